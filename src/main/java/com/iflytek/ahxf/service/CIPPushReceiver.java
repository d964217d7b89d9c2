/*
 * Receives push-client callbacks and turns each incoming message payload into a system
 * notification. onMessage decodes the bytes, parses them as JSON into a PushMessage and hands it
 * to showNotifycation. showNotifycation re-serializes the message into a broadcast intent whose
 * action NotificationClickReceiver listens for, so tapping the notification routes there. The
 * other callbacks do no more than log or store the application object.
 */
package com.iflytek.ahxf.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.gson.Gson;
import com.iflytek.ahxf.R;
import com.iflytek.ahxf.application.RootApplication;
import com.iflytek.ahxf.domain.PushMessage;
import com.iflytek.pushclient.PushReceiver;

/**
 * 接收推送消息的处理。
 * 
 */
public class CIPPushReceiver extends PushReceiver {
	
	private RootApplication application;

	@Override
	protected void onBind(Context context, String did, String info, int code) {
		Log.d("CIPPushReceiver", "did = " + did);
		application = (RootApplication) context.getApplicationContext();
	}

	@Override
	protected void onUnBind(Context context, String did, String info, int code) {
	}

	@Override
	protected void onMessage(Context context, String did, byte[] data) {

		application = (RootApplication) context.getApplicationContext();
		// Decoded with the platform default charset; the payload is expected to be JSON text.
		String message = new String(data);
		Log.d("CIPPushReceiver", "推送结果: " + message);

		try {
			PushMessage pm = new Gson().fromJson(message, PushMessage.class);
			// Gson returns null for empty input, so an empty payload shows nothing; malformed JSON
			// throws and lands in the catch below.
			if (pm != null) {
				// The fixed id 1001 means each new message replaces the previous notification
				// instead of stacking.
				showNotifycation(context, 1001, pm);
			}
		} catch (Exception e) {
			Log.d("CIPPushReceiver", "推送数据解析失败！");
		}
	}

	@Override
	protected void onClickNotification(Context context, String first, String second, String third, String fourth) {
		Log.d("CIPPushReceiver", "onClickNotification : s1 " + first
				+ "   s2:" + second+"    s3: "+third+"   s4:"+fourth);
	}

	@Override
	protected void onTags(Context context, String did, String tag, int code) {
	}

	@Override
	protected void onStateChanged(Context context, int state) {
	}
	
	/***
	 * 显示通知提示用户收到新的消息。
	 * 
	 * @param context
	 *            上下文内容。
	 * @param notificationId
	 *            通知编号，唯一的一个值。
	 * @param pm
	 *            通知的消息。
	 */
	private void showNotifycation(Context context, int notificationId, PushMessage pm) {

		if (application == null) {
			application = (RootApplication) context.getApplicationContext();
		}

		Intent intent = new Intent();
		intent.setAction(NotificationClickReceiver.CLICK);
		intent.putExtra("PushMessage",new Gson().toJson(pm));

		// Using the notification id as request code with FLAG_CANCEL_CURRENT cancels the earlier
		// PendingIntent, so a tap always carries the latest message's JSON.
		PendingIntent pi = PendingIntent.getBroadcast(context, notificationId,
				intent, PendingIntent.FLAG_CANCEL_CURRENT);

		Notification notification = new NotificationCompat.Builder(context)
				.setSmallIcon(R.drawable.app_icon)
				.setTicker("智慧养老")
				.setContentTitle(pm.getTitle())
				.setContentText(pm.getContent())
				.setContentIntent(pi)
				.setAutoCancel(true)
				.setDefaults(Notification.DEFAULT_ALL).build();

		notification.flags = Notification.FLAG_AUTO_CANCEL;

		NotificationManager nm = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);

		nm.notify(notificationId, notification);
	}
}
