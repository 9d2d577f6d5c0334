/*
 * Posts a single system notification and cancels all of them. The title comes from one of two
 * string resources, depending on VersionDefine.isParentVersion(). A tap either relaunches the
 * calling context's class as a launcher activity or sends the caller's intent as a broadcast.
 */
package torvafen.android.libary.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;

import java.util.UUID;

import torvafen.android.libary.R;
import torvafen.android.libary.types.VersionDefine;

/**
 * 通知栏管理类
 *
 */
public class SysNotificationBuilder {

	/**
	 * 初始化并显示通知
	 */
	public static void showNotification(Context context,String message,
			int notifyId,Intent intent) {
		boolean isParentVersion = VersionDefine.isParentVersion();
		String title = null;
		//当前使用版本是家长端
		if (isParentVersion) {
			title = context.getResources().getString(R.string.notification_title);
		} else {
			title = context.getResources().getString(R.string.notification_title_teacher);
		}
		// when starts at 0, so the check below always replaces it with the current time.
		long when = 0;
		if (when <= 0) {
			when = System.currentTimeMillis();
		}
		PendingIntent contentIntent = null;
		if(intent == null){
			// Without an intent, the tap brings the class of the passed context back as a
			// MAIN/LAUNCHER activity. With SINGLE_TOP, a running instance on top is reused rather
			// than stacked.
			Intent launchIntent = new Intent(context, context.getClass());
			launchIntent.setAction("android.intent.action.MAIN");
			launchIntent.addCategory("android.intent.category.LAUNCHER");
			launchIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			// A random request code makes each PendingIntent distinct. FLAG_UPDATE_CURRENT
			// therefore does not overwrite the extras held by another notification's pending
			// intent.
			contentIntent = PendingIntent.getActivity(context, UUID.randomUUID().hashCode(), launchIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		}
		else{
			contentIntent = PendingIntent.getBroadcast(
					context, UUID.randomUUID().hashCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
		}
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context)  
		        .setTicker(message)  
		        .setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS)  
		        .setAutoCancel(true)  
		        .setContentTitle(title)  
		        .setContentText(message)
				.setContentIntent(contentIntent)
				.setSmallIcon(R.drawable.notification_icon)
				.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher_app_list))
				.setWhen(when)
				.setStyle(new NotificationCompat.BigTextStyle().bigText(message));
		// Posting again with the same notifyId replaces that notification. A different id adds a
		// new one.
		nm.notify(notifyId, builder.build());
		
	}

	/**
	 * 取消所有通知
	 */
	public static void cancelNotifications(Context context) {
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// Cancels every notification this app has posted, including those from other callers.
		nm.cancelAll();
	}

}
