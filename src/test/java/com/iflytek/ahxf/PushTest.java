/*
 * Sends push-message and notification-click broadcasts to the app's receivers and checks what they
 * post or start. push delivers the JSON as a byte array and idles the main looper so the receiver
 * runs. click does the same for a click and returns the activity it started, or null.
 * RootApplication.sessionid is the shared state: setUp blanks it, and the click path reads it when
 * it builds the page URL.
 */
package com.iflytek.ahxf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.iflytek.ahxf.activity.CrossActivity;
import com.iflytek.ahxf.application.RootApplication;
import com.iflytek.ahxf.service.NotificationClickReceiver;
import com.iflytek.pushclient.PushReceiver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

    private Application app;
    private NotificationManager nm;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // A blank session counts as logged out, which the click path refuses.
        RootApplication.sessionid = "";
    }

    private void push(String json) {
        app.sendBroadcast(new Intent(PushReceiver.ACTION_MESSAGE).putExtra("did", "d1")
                .putExtra("data", json.getBytes()));
        // Broadcasts are delivered on the main looper, so idling runs the receiver before the
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Intent click(String json) {
        app.sendBroadcast(new Intent(NotificationClickReceiver.CLICK).putExtra("PushMessage", json));
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void pushNotifiesAndItsClickOpensThePage() throws Exception {
        push("{\"title\":\"新回复\",\"content\":\"您的信访件已受理\",\"isAction\":\"1\","
                + "\"actionParam\":{\"goPath\":\"http://h/p.html\",\"type\":\"2\"}}");
        // Pushes post under notification id 1001 with the app icon.
        Notification n = shadowOf(nm).getNotification(1001);
        assertEquals("新回复", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("您的信访件已受理", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(R.drawable.app_icon, n.getSmallIcon().getResId());

        // The session is set only after posting, yet the URL carries s1, so the URL is built at
        // click time as goPath?sessionid=…&type=….
        RootApplication.sessionid = "s1";
        n.contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(CrossActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("http://h/p.html?sessionid=s1&type=2", opened.getStringExtra("extra_url"));
    }

    @Test
    public void malformedPushPostsNothingAndIsLogged() {
        // Truncated JSON posts nothing, and the parse failure is logged under the receiver's tag.
        push("{\"title\":");
        assertNull(shadowOf(nm).getNotification(1001));
        boolean logged = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("CIPPushReceiver")) {
            logged |= item.msg.contains("推送数据解析失败");
        }
        assertTrue(logged);
    }

    @Test
    public void clickNeedsLoginAndHonoursNamedComponent() {
        String json = "{\"isAction\":\"1\",\"actionParam\":{\"packageName\":\"com.other@x\","
                + "\"activity\":\"com.other.Main@y\",\"goPath\":\"p.html\",\"type\":\"3\"}}";
        // Logged out, the click starts nothing and shows a login prompt toast.
        assertNull(click(json));
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());

        RootApplication.sessionid = "s2";
        Intent opened = click(json);
        // Text from '@' on is dropped from the package and activity names. A named component gets
        // the URL under "url" rather than "extra_url", and isAction 0 falls back to CrossActivity.
        assertEquals("com.other", opened.getComponent().getPackageName());
        assertEquals("com.other.Main", opened.getComponent().getClassName());
        assertEquals("p.html?sessionid=s2&type=3", opened.getStringExtra("url"));
        assertFalse(opened.hasExtra("extra_url"));
        assertEquals(CrossActivity.class.getName(), click("{\"isAction\":\"0\"}").getComponent().getClassName());
    }
}
