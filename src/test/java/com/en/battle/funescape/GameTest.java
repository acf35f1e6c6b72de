package com.en.battle.funescape;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWifiInfo;

public class GameTest extends GameTestBase {

    /**
     * Returns the "nid" extra of every scheduled alarm. Sorting makes the check independent of
     * scheduling order.
     */
    private List<Integer> alarmIds() {
        AlarmManager alarms = (AlarmManager) game.getSystemService(Context.ALARM_SERVICE);
        List<Integer> ids = new ArrayList<>();
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
            ids.add(shadowOf(alarm.operation).getSavedIntent().getIntExtra("nid", 0));
        }
        Collections.sort(ids);
        return ids;
    }

    @Test
    public void reminderGroupAlarmsFireAsNotificationInTheBackground() {
        NativeCall.switchNotice(0, 1, 0);
        // Turning group 0 on schedules three alarms.
        assertEquals(List.of(1020, 1615, 1715), alarmIds());

        AlarmManager alarms = (AlarmManager) game.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm daily = shadowOf(alarms).peekNextScheduledAlarm();
        Intent fired = shadowOf(daily.operation).getSavedIntent();
        MyGame.activity = null; // the game's process was gone when the alarm fired
        // The receiver gets only the application context, since no activity is alive.
        new NotificationReceiver().onReceive(game.getApplication(), fired);

        NotificationManager notices = (NotificationManager) game.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notice = shadowOf(notices).getNotification(fired.getIntExtra("nid", 0));
        assertNotNull(notice);
        assertEquals(R.drawable.icon, notice.icon);
        assertEquals("Fun Escape", shadowOf(notice).getContentTitle());
        // The text is the first entry of NativeCall.noticeText.
        assertEquals(NativeCall.noticeText.get(0), shadowOf(notice).getContentText());

        MyGame.activity = game; // the game runs again and turns the group off
        NativeCall.switchNotice(0, 0, 0);
        // Turning the group off cancels all three of its alarms.
        assertEquals(List.of(), alarmIds());
    }

    @Test
    public void reminderIsNotPostedWhileTheGameIsOnTop() {
        ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
        top.topActivity = new ComponentName(game, MyGame.class);
        // The game's activity is reported as the top task.
        shadowOf((ActivityManager) game.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(List.of(top));
        NativeCall.switchNotice(2, 1, 30);
        AlarmManager alarms = (AlarmManager) game.getSystemService(Context.ALARM_SERVICE);
        new NotificationReceiver().onReceive(game, shadowOf(shadowOf(alarms).peekNextScheduledAlarm().operation).getSavedIntent());
        // Nothing is posted while the game is in front.
        assertEquals(0, shadowOf((NotificationManager) game.getSystemService(Context.NOTIFICATION_SERVICE)).size());
    }

    @Test
    public void reminderGroupsAndNoticeOff() {
        long before = System.currentTimeMillis();
        NativeCall.switchNotice(1, 1, 0);
        // A group turned on with 90 makes one alarm, 4001, that fires 90 s from now. The 5 s
        // window allows for a slow test run.
        NativeCall.switchNotice(3, 1, 90);
        NativeCall.switchNotice(7, 1, 0);
        assertEquals(List.of(2012, 2018, 4001), alarmIds());
        AlarmManager alarms = (AlarmManager) game.getSystemService(Context.ALARM_SERVICE);
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
            if (shadowOf(alarm.operation).getSavedIntent().getIntExtra("nid", 0) == 4001) {
                assertTrue(alarm.getTriggerAtMs() >= before + 90000 && alarm.getTriggerAtMs() < before + 95000);
            } else {
                // Every other reminder repeats daily: 86400000 ms = 24 h.
                assertEquals(86400000L, alarm.getIntervalMs());
            }
        }
        NativeCall.switchNotice(3, 0, 0);
        // Turning one group off leaves the other groups' alarms.
        assertEquals(List.of(2012, 2018), alarmIds());
        NativeCall.noticeOff();
        // noticeOff cancels all remaining groups.
        assertEquals(List.of(), alarmIds());
    }

    @Test
    public void deviceCalls() {
        assertEquals("true", NativeCall.checkNetwork(""));
        shadowOf((ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // The answer is the text "true" or "false". A null active network gives "false".
        assertEquals("false", NativeCall.checkNetwork(""));

        assertEquals("1.0.3", NativeCall.getClientVersion());

        NativeCall.toUpdateClient("http://www.offers.example/update");
        Intent opened = shadowOf(game.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("http://www.offers.example/update", opened.getDataString());

        NativeCall.initTalkingData("td-app", "channel-7");
        // The TalkingData call is checked through the line it logs with the app id and channel.
        assertTrue(ShadowLog.getLogsForTag("TalkingDataGA").get(0).msg.contains("appId=td-app channel=channel-7"));
    }

    @Test
    public void deviceIdFallsBackFromMacToDeviceIdToSimSerialToRandom() {
        WifiManager wifi = (WifiManager) game.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        TelephonyManager phone = (TelephonyManager) game.getSystemService(Context.TELEPHONY_SERVICE);
        android.net.wifi.WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setMacAddress("3c:5a:b4:01:02:03");
        shadowOf(wifi).setConnectionInfo(info);
        assertEquals("3c:5a:b4:01:02:03", NativeCall.getDeviceId(game));

        shadowOf(info).setMacAddress("00:00:00:00:00:00");
        shadowOf(phone).setDeviceId("358240051111110");
        shadowOf(phone).setSimSerialNumber("8991101200003204510");
        assertEquals("358240051111110", NativeCall.getDeviceId(game));
        shadowOf(info).setMacAddress("02:00:00:00:00:00");
        assertEquals("358240051111110", NativeCall.getDeviceId(game));

        shadowOf(phone).setDeviceId(null);
        assertEquals("8991101200003204510", NativeCall.getDeviceId(game));

        shadowOf(phone).setSimSerialNumber("");
        String random = NativeCall.getDeviceId(game);
        assertEquals(36, random.length());
        assertNotEquals(random, NativeCall.getDeviceId(game));
    }
}
