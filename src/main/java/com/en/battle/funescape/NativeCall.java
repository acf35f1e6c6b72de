/*
 * Static bridge that the game's native side calls for analytics setup, network and version
 * queries, local reminder scheduling, device identification and opening an update link. Most
 * methods read the shared MyGame.activity, so it has to be set before they are called. Reminders
 * are AlarmManager alarms whose PendingIntents broadcast to NotificationReceiver, with the text
 * under "msg" and the id under "nid". The id is also the PendingIntent request code, which is how
 * cancelNotification and noticeOff later find the same alarm. switchNotice maps four reminder
 * kinds onto those ids and texts.
 */
package com.en.battle.funescape;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.tendcloud.tenddata.TalkingDataGA;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.UUID;

public class NativeCall {
	
	private static final String TAG = MyGame.class.getSimpleName();

	/**
	 * Reminder texts, indexed by switchNotice's idx: kinds 0 and 1 are repeating reminders, kinds
	 * 2 and 3 are one-shot timers.
	 */
	public static List<String> noticeText=new ArrayList<String>();
	/**
	 * Must hold every alarm id switchNotice can schedule, because noticeOff cancels only the ids
	 * in this list; the seven here match the ids used in its four cases.
	 */
	public static List<Integer> noticeId=new ArrayList<Integer>();//通知id

	static {
		noticeText.add("Help Chief! Tailed Beast is attacking the village now!");
		noticeText.add("Hello chief! It's time to enjoy your ramen and acquire the stamina.");
		noticeText.add("The stamina is fully recovered. Let's prepare for the fight!");
		noticeText.add("The cooldown is already finished. Now you can freely enhance the equipments freely.");
		noticeId.add(1020);
		noticeId.add(1615);
		noticeId.add(1715);
		noticeId.add(2012);
		noticeId.add(2018);
		noticeId.add(3001);
		noticeId.add(4001);
	}
	
	public static void initTalkingData(String appId, String channel) {
		TalkingDataGA.init(MyGame.activity, appId, channel);
	}

    /**
     * The argument is ignored; the result of Network.checkNetwork is turned into a String by
     * concatenating it with an empty string.
     */
    public static String checkNetwork(String what) {
        return "" + Network.checkNetwork(MyGame.activity);
    }

    /**
     * Falls back to "1.0.0" only when the lookup of this app's own package throws
     * NameNotFoundException.
     */
    public static String getClientVersion() {
        String versionName = "1.0.0";
        try {
            PackageInfo pi = MyGame.activity.getPackageManager().getPackageInfo(
                    MyGame.activity.getPackageName(),
                    0);
            System.out.println(pi.versionName);
            versionName = pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

	/**
	 * idx picks the reminder kind, and on==1 schedules it while any other value cancels it; second
	 * is used only by kinds 2 and 3, as the delay. An idx outside 0..3 does nothing. Example: idx
	 * 1 with on 1 sets daily alarms 2012 at 12:00 and 2018 at 18:00, both with noticeText.get(1).
	 */
	public static void switchNotice(int idx,int on,int second){
		switch (idx){
			case 0:
				if(on==1){
					Log.d("NOTICE", "增加尾兽通知");
					addDayRepeatNotification(1020,20, noticeText.get(idx));
					// Weekday 7 is Calendar.SATURDAY and 1 is Calendar.SUNDAY, so kind 0 fires
					// every day at 20:00 and also on Saturdays and Sundays at 15:00.
					addWeekRepeatNotification(1615,15,noticeText.get(idx),7);
					addWeekRepeatNotification(1715, 15, noticeText.get(idx), 1);
				}else{
					Log.d("NOTICE", "删除尾兽通知");
					cancelNotification(1020);
					cancelNotification(1615);
					cancelNotification(1715);
				}
				break;
			case 1:
				if(on==1){
					Log.d("NOTICE", "增加领体力通知");
					addDayRepeatNotification(2012,12, noticeText.get(idx));
					addDayRepeatNotification(2018,18, noticeText.get(idx));
				}else{
					Log.d("NOTICE", "删除领体力通知");
					cancelNotification(2012);
					cancelNotification(2018);
				}
				break;
			case 2:
				if(on==1){
					Log.d("NOTICE", "增加体力回满通知");
					addNotification(3001, second, noticeText.get(idx));
				}else{
					Log.d("NOTICE", "删除体力回满通知");
					cancelNotification(3001);
				}
				break;
			case 3:
				if(on==1){
					Log.d("NOTICE", "增加CD结束通知");
					addNotification(4001,second, noticeText.get(idx));
				}else{
					Log.d("NOTICE", "删除CD结束通知");
					cancelNotification(4001);
				}
				break;
			default:
				break;
		}
	}

	public static void noticeOff(){
		// The bare Intent has no extras, but PendingIntent matching ignores extras, so the same
		// component and request code still find each alarm that was set with extras.
		Intent intent = new Intent(MyGame.activity, NotificationReceiver.class);
		AlarmManager alarmManager = (AlarmManager) MyGame.activity.getSystemService(Context.ALARM_SERVICE);
		for(Integer id:noticeId){
			PendingIntent pendingIntent =PendingIntent.getBroadcast(MyGame.activity,
					id,
					intent,
					PendingIntent.FLAG_UPDATE_CURRENT);
			alarmManager.cancel(pendingIntent);
		}
	}
	public static void cancelNotification(int id){
		Intent intent = new Intent(MyGame.activity, NotificationReceiver.class);
		PendingIntent pendingIntent =PendingIntent.getBroadcast(MyGame.activity,
				id,
				intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager alarmManager = (AlarmManager) MyGame.activity.getSystemService(Context.ALARM_SERVICE);
		alarmManager.cancel(pendingIntent);
	}

	/**
	 * Sets a one-shot alarm second seconds from now, and RTC_WAKEUP wakes the device for it.
	 * Scheduling again with the same id reuses the PendingIntent (FLAG_UPDATE_CURRENT updates its
	 * extras), and AlarmManager replaces the earlier alarm instead of adding a second one.
	 */
	public static void addNotification(int id, int second, String msg){
		Intent intent = new Intent(MyGame.activity, NotificationReceiver.class);
		intent.putExtra("msg",msg);
		intent.putExtra("nid",id);

		PendingIntent pi =PendingIntent.getBroadcast(MyGame.activity,
				id,
				intent,
				PendingIntent.FLAG_UPDATE_CURRENT);

		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(System.currentTimeMillis());
		calendar.add(Calendar.SECOND, second);

		AlarmManager am = (AlarmManager) MyGame.activity.getSystemService(Context.ALARM_SERVICE);
		am.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pi);
	}


	public static void addDayRepeatNotification(int id,int hour,String msg){
		Intent intent = new Intent(MyGame.activity, NotificationReceiver.class);
		intent.putExtra("msg",msg);
		intent.putExtra("nid",id);
		PendingIntent pi =PendingIntent.getBroadcast(MyGame.activity, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		long nowtime=System.currentTimeMillis();
		Calendar calendar= Calendar.getInstance();
		calendar.setTimeInMillis(nowtime);
		calendar.set(Calendar.HOUR_OF_DAY, hour);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		// Moves to tomorrow only when the hour has already passed today. At 14:30 with hour 12,
		// today's 12:00 is past, so the first alarm is tomorrow at 12:00; at 09:00 it is today at
		// 12:00.
		if(nowtime>calendar.getTimeInMillis()){
			calendar.add(Calendar.HOUR, 24);
		}
		AlarmManager am = (AlarmManager) MyGame.activity.getSystemService(Context.ALARM_SERVICE);
		am.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),AlarmManager.INTERVAL_DAY, pi);
	}

	public static void addWeekRepeatNotification(int id,int hour,String msg,int weekday){
		Intent intent = new Intent(MyGame.activity, NotificationReceiver.class);
		intent.putExtra("msg",msg);
		intent.putExtra("nid",id);
		PendingIntent pi =PendingIntent.getBroadcast(MyGame.activity, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		long nowtime=System.currentTimeMillis();
		Calendar calendar= Calendar.getInstance();
		calendar.setTimeInMillis(nowtime);
		// Setting DAY_OF_WEEK picks that day within the calendar's current week, which may fall
		// before today; the check below then pushes it one week ahead.
		calendar.set(Calendar.DAY_OF_WEEK, weekday);
		calendar.set(Calendar.HOUR_OF_DAY, hour);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);

		if(nowtime>calendar.getTimeInMillis()){
			calendar.add(Calendar.HOUR, 168);
		}
		AlarmManager am = (AlarmManager) MyGame.activity.getSystemService(Context.ALARM_SERVICE);
		// repeats once a week
		am.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),AlarmManager.INTERVAL_DAY * 7, pi);
	}


	 /**
	  * Tries the Wi-Fi MAC, then the telephony device id, then the SIM serial, and returns the
	  * first usable one. If all three fail it returns a fresh random UUID, so on such devices the
	  * result differs between calls.
	  */
	 public static String getDeviceId(Context context){

		    WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);

		    WifiInfo info = wifi.getConnectionInfo();

		    String wifiMac = info.getMacAddress();

		    // An all-zero MAC, or the placeholder the system gives for a hidden MAC, counts as no MAC.
		    if(!isEmpty(wifiMac) && !"00:00:00:00:00:00".equals(wifiMac) && !"02:00:00:00:00:00".equals(wifiMac))
		    {

		        return wifiMac;

		    }

		    TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		    String deviceId = tm.getDeviceId();

		    if(!isEmpty(deviceId))
		    {

		        return deviceId;

		    }

		    deviceId = tm.getSimSerialNumber();

		    if(!isEmpty(deviceId))
		    {

		        return deviceId;

		    }

		    return UUID.randomUUID().toString();
		}

		/**
		 * Null and zero-length strings count as empty; whitespace does not.
		 */
		public static boolean isEmpty(String str)
		{

		    if(str == null || str.length() == 0)
		    {

		        return true;

		    }

		    else
		    {

		        return false;

		    }

		}


	  public static String getDeviceInfo() { 
		  	return ""; 
   } 



   
    /**
     * Implemented in native code bound through JNI; calling it before the native library is loaded
     * throws UnsatisfiedLinkError.
     */
    public static native void onPressExit();

	
	/**
	 * Hands the parsed URI to whichever app handles ACTION_VIEW for it.
	 */
	public static void toUpdateClient(String url) {
		Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
	
		MyGame.getContext().startActivity(it);


	}

}
