// Stand-in for the push SDK's receiver (plain stand-in): hands each broadcast to the callback its action names.
package com.iflytek.pushclient;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class PushReceiver extends BroadcastReceiver {

    public static final String ACTION_BIND = "com.iflytek.pushclient.action.BIND";
    public static final String ACTION_UNBIND = "com.iflytek.pushclient.action.UNBIND";
    public static final String ACTION_MESSAGE = "com.iflytek.pushclient.action.MESSAGE";
    public static final String ACTION_NOTIFICATION_CLICK = "com.iflytek.pushclient.action.NOTIFICATION_CLICK";
    public static final String ACTION_TAGS = "com.iflytek.pushclient.action.TAGS";
    public static final String ACTION_STATE = "com.iflytek.pushclient.action.STATE";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        String did = intent.getStringExtra("did");
        if (ACTION_BIND.equals(action)) {
            onBind(context, did, intent.getStringExtra("info"), intent.getIntExtra("code", 0));
        } else if (ACTION_UNBIND.equals(action)) {
            onUnBind(context, did, intent.getStringExtra("info"), intent.getIntExtra("code", 0));
        } else if (ACTION_MESSAGE.equals(action)) {
            onMessage(context, did, intent.getByteArrayExtra("data"));
        } else if (ACTION_NOTIFICATION_CLICK.equals(action)) {
            onClickNotification(context, intent.getStringExtra("s1"), intent.getStringExtra("s2"),
                    intent.getStringExtra("s3"), intent.getStringExtra("s4"));
        } else if (ACTION_TAGS.equals(action)) {
            onTags(context, did, intent.getStringExtra("tag"), intent.getIntExtra("code", 0));
        } else if (ACTION_STATE.equals(action)) {
            onStateChanged(context, intent.getIntExtra("state", 0));
        }
    }

    protected abstract void onBind(Context context, String did, String info, int code);

    protected abstract void onUnBind(Context context, String did, String info, int code);

    protected abstract void onMessage(Context context, String did, byte[] data);

    protected abstract void onClickNotification(Context context, String first, String second, String third,
            String fourth);

    protected abstract void onTags(Context context, String did, String tag, int code);

    protected abstract void onStateChanged(Context context, int state);
}
