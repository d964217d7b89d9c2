/*
 * Handles taps on push notifications by opening a screen chosen from the tapped message.
 * Logged-out users get a toast instead. Otherwise the PushMessage JSON that CIPPushReceiver placed
 * in the intent is parsed, and the target defaults to CrossActivity in this app's package. When
 * isAction is "1", the message's action parameters may replace the package and the activity and
 * add a URL extra before the activity starts.
 */
package com.iflytek.ahxf.service;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;
import com.iflytek.ahxf.activity.CrossActivity;
import com.iflytek.ahxf.application.RootApplication;
import com.iflytek.ahxf.domain.PushMessage;
import com.iflytek.ahxf.util.SysCode;
import com.iflytek.android.framework.toast.BaseToast;

import java.util.Map;

/**
 * 处理通知栏点击事件.
 * 
 */
public class NotificationClickReceiver extends BroadcastReceiver {

	private RootApplication application;
	private Gson gson = new Gson();
	/**
	 * Must match the action CIPPushReceiver sets on the notification's broadcast intent.
	 */
	public static final String CLICK = "com.iflytek.pushclient.action.CLICK";
	
	@Override
	public void onReceive(Context context, Intent i) {
		String action = i.getAction();

		if (CLICK.equals(action)) {
			
			application = (RootApplication) context.getApplicationContext();
			if (!application.isLogin()) {
				BaseToast.showToastNotRepeat(context.getApplicationContext(), "请先登录", SysCode.TOAST_TIME);
			} else {
				Intent intent = new Intent();
				PushMessage pm = gson.fromJson(i.getStringExtra("PushMessage"), PushMessage.class);
				String packageName = application.getPackageName();
				String activity = CrossActivity.class.getName();
				if ("1".equals(pm.getIsAction())) {
					
					Map<String, Object> paramMap = pm.getActionParam();
					
					if (paramMap != null) {
						
						if (paramMap.get("packageName") != null) {
							// Only text before the first '@' is used, e.g. "com.a.b@x" gives
							// "com.a.b"; a lone "@" splits to an empty array, so the length check
							// keeps the default.
							if (((String) paramMap.get("packageName")).split("@").length > 0) {
								packageName = ((String) paramMap.get("packageName")).split("@")[0];
							}
						}
						if (paramMap.get("activity") != null) {
							if (((String) paramMap.get("activity")).split("@").length > 0) {
								activity = ((String) paramMap.get("activity")).split("@")[0];
							}
						}
						if (paramMap.get("type") != null) {
							String typeStr = paramMap.get("type").toString();
							String httpStr = "";
							Object goPath = paramMap.get("goPath");
							String urlStr = goPath != null ? goPath.toString() : null;

							if (urlStr != null) {
								// CrossActivity reads the link as "extra_url", other targets as
								// "url"; e.g. goPath "page/list" and type "2" give
								// "page/list?sessionid=<session>&type=2".
								if (CrossActivity.class.getName().equals(activity)) {
									intent.putExtra("extra_url",
											httpStr + urlStr + "?sessionid="
													+ RootApplication.sessionid + "&" + "type="
													+ typeStr);
								} else {
									intent.putExtra("url",
											httpStr + urlStr + "?sessionid="
													+ RootApplication.sessionid + "&" + "type="
													+ typeStr);
								}
								
							}
						}
						
					}
					
					if ("0".equals(pm.getActionType())) {
						
					}else if ("1".equals(pm.getActionType())) {
						
					}
				}
				if ("".equals(pm.getBusinessType())) {
					
				}
				if ("".equals(pm.getIsAction())) {
					
				}
				
				intent.setComponent(new ComponentName(packageName, activity));
				// Required because the activity is started from a receiver's non-activity context.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			}

		}
	}

}
