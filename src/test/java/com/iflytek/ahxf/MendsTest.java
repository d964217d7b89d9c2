package com.iflytek.ahxf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.widget.EditText;

import com.iflytek.ahxf.activity.CrossActivity;
import com.iflytek.ahxf.activity.LoginActivity;
import com.iflytek.ahxf.application.RootApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileWriter;

import mserver.StandInServer;

/** The mends in the first commit's files (RootApplication, DownLoadPlugin); the notification click is in PushTest. */
@RunWith(RobolectricTestRunner.class)
public class MendsTest {

    private StandInServer server;
    private RootApplication app;
    private CrossActivity page;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        app = (RootApplication) RuntimeEnvironment.getApplication();
        RootApplication.sessionid = "";
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        page = Robolectric.buildActivity(CrossActivity.class,
                new Intent().putExtra("extra_url", "http://127.0.0.1/index.html")).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void baseLocalRouteOpensTheUnpackedLocalPage() {
        TestSupport.callPlugin(page, "CIPRoutePlugin", "action",
                "{\"type\":\"1\",\"jumpUrl\":\"ct://LocalService@app@BaseLocal@page=list.html\"}", "cb1");
        Intent opened = shadowOf(page).getNextStartedActivity();
        assertEquals(CrossActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(RootApplication.prefixUrl + "list.html", opened.getStringExtra("extra_url"));
        assertTrue(opened.getStringExtra("extra_url").startsWith("file://" + app.getFilesDir()));
    }

    @Test
    public void userPluginAnswersTheLoggedInUser() throws Exception {
        login("zhangsan", "abc123");
        TestSupport.callPlugin(page, "UserPlugin", "getUser", "{}", "cb2");
        assertTrue(TestSupport.lastLoaded(page).contains("13800000001"));
    }

    @Test
    public void deepLinkPluginOpensTheUrl() {
        TestSupport.callPlugin(page, "PluginDeepLink", "openExternal", "{\"url\":\"http://example.com/a\"}", "cb3");
        Intent opened = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("http://example.com/a", opened.getDataString());
    }

    @Test
    public void downloadInfoReportsAFileAlreadyDownloaded() throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), "iFlytek_AHXF/attach/7/a.txt");
        file.getParentFile().mkdirs();
        new FileWriter(file).append("done").close();
        TestSupport.callPlugin(page, "DownLoadPlugin", "download", "{\"params\":{\"downloadUrl\":\""
                + server.getUrl() + "\",\"fileName\":\"a.txt\",\"id\":\"7\"}}", "cb4");
        TestSupport.callPlugin(page, "DownLoadPlugin", "downloadInfo", "{\"fileList\":[\"7\"]}", "cb5");
        assertEquals("javascript:showProgress({\"progress\":\"100\",\"id\":\"7\"})", TestSupport.lastLoaded(page));
    }

    private void login(String name, String password) throws Exception {
        final LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        ((EditText) login.findViewById(R.id.login_name)).setText(name);
        ((EditText) login.findViewById(R.id.login_password)).setText(password);
        login.findViewById(R.id.login_btn).performClick();
        TestSupport.waitUntil(() -> login.isFinishing());
    }
}
