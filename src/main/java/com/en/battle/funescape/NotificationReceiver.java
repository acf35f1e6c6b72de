/*
 * Receives the alarm broadcasts that NativeCall schedules and turns them into status-bar
 * notifications. onReceive reads the text from "msg" and the id from "nid", and posts only when
 * this app's package is not at the top of the most recent task, so a player inside the game sees
 * nothing. The posted notification opens MyGame when tapped and uses the same id for its
 * PendingIntent and for notify.
 */
package com.en.battle.funescape;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.List;

public class NotificationReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		String msg = intent.getStringExtra("msg");
		// Defaults to 0 if the intent carries no id.
		int nid = intent.getIntExtra("nid",0);
		if(isTopActivity(context)){
			Log.d("NOTICE", "在前台运行，不推通知");
		}else{
			showNotification(context, msg, nid);
		}
	}

	public void showNotification(Context context,String msg,int id)
	{
		Log.d("NOTICE", "弹出通知 id="+id + "  msg="+msg);

		// The receiver's context posts it, so it is shown after the game's activity is gone too.
		if(context!=null) {
			NotificationManager notificationManager = (NotificationManager) context.
					getSystemService(Context.NOTIFICATION_SERVICE);
			String title=context.getResources().getString(R.string.app_name);

			Notification notification = new Notification(
					R.drawable.icon,
					title,
					System.currentTimeMillis());

			// Auto-cancel removes the notification once it is tapped; DEFAULT_ALL adds the default
			// sound, vibration and lights.
			notification.flags = Notification.FLAG_AUTO_CANCEL;
			notification.defaults = Notification.DEFAULT_ALL;

			Intent intent=new Intent(context,MyGame.class);
			PendingIntent pi = PendingIntent.getActivity(
					context,
					id,
					intent,
					PendingIntent.FLAG_UPDATE_CURRENT);
			notification.setLatestEventInfo(context,title, msg, pi);

			// Posting again under the same id replaces the notification already shown for it.
			notificationManager.notify(id, notification);
		}
	}

	private static boolean isTopActivity(Context context){
		String packageName=context.getPackageName();
		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> tasksInfo = activityManager.getRunningTasks(1);

		if(tasksInfo.size() > 0){
			if(packageName.equals(tasksInfo.get(0).topActivity.getPackageName())){
				return true;
			}
		}
		return false;
	}

}
