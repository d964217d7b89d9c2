/*
 * Runs the update download service against local HTTP servers and checks its progress
 * notification, saved file, toasts and install intent. start builds the service with an optional
 * url extra and delivers one start command. The download runs in the background and posts its
 * finish to the main looper. Tests therefore wait on the static UpdateService.ISRUNING flag
 * through TestSupport.waitUntil, which keeps idling that looper. Notification id 0 carries the
 * progress text that progress reads.
 */
package com.iflytek.ahxf;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import com.iflytek.ahxf.service.UpdateService;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.time.Duration;

import mserver.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UpdateServiceTest {

    private StandInServer server;
    private String files;
    private Application app;
    private NotificationManager nm;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        // Base URL for files placed in the server's files directory.
        files = "http://127.0.0.1:" + server.getPort() + "/files/";
        app = RuntimeEnvironment.getApplication();
        nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Storage counts as mounted unless a test unmounts it.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The flag is static and outlives a test, so it is reset here.
        UpdateService.ISRUNING = false;
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void start(String url) {
        Intent intent = new Intent(app, UpdateService.class);
        if (url != null) {
            intent.putExtra("url", url);
        }
        // Start flags 0, start id 1.
        Robolectric.buildService(UpdateService.class, intent).create().startCommand(0, 1);
    }

    private String progress() {
        Notification n = shadowOf(nm).getNotification(0);
        // Null when no progress notification is showing.
        return n == null ? null : n.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
    }

    @Test
    public void downloadsWithProgressThenAsksToInstall() throws Exception {
        byte[] apk = new byte[50000];
        // One non-zero byte makes the comparison check content as well as length.
        apk[7] = 42;
        Files.write(new File(server.getFilesDir(), "app.apk").toPath(), apk);
        start(files + "app.apk");

        File saved = new File(Environment.getExternalStorageDirectory(),
                "ExampleVendor_App/download/ExampleApp.apk");
        // The finish is posted to the main looper, so the last progress stays up until it idles.
        long end = System.currentTimeMillis() + 10000;
        // Sleeping without idling keeps the finish queued, so 100% can be seen before the
        // notification goes.
        while (!"下载进度：100%".equals(progress()) && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertEquals("下载进度：100%", progress());

        // Idling runs the finish: the notification is cancelled, the installer is started for the
        // saved file and the finish toast shows.
        TestSupport.waitUntil(() -> !UpdateService.ISRUNING);
        assertArrayEquals(apk, Files.readAllBytes(saved.toPath()));
        assertNull(shadowOf(nm).getNotification(0));
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals(Uri.fromFile(saved), install.getData());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(app.getString(R.string.download_finish), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void downloadOfUnknownLengthSucceeds() throws Exception {
        HttpServer chunked = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        chunked.createContext("/", exchange -> {
            // Length 0 makes the JDK server send chunked encoding, so the service gets no content
            // length and must still save all 22,000,000 bytes.
            exchange.sendResponseHeaders(200, 0);
            exchange.getResponseBody().write(new byte[22000000]);
            exchange.close();
        });
        chunked.start();
        start("http://127.0.0.1:" + chunked.getAddress().getPort() + "/app.apk");
        TestSupport.waitUntil(() -> !UpdateService.ISRUNING);
        chunked.stop(0);
        assertEquals(app.getString(R.string.download_finish), ShadowToast.getTextOfLatestToast());
        assertEquals(22000000, new File(Environment.getExternalStorageDirectory(),
                "ExampleVendor_App/download/ExampleApp.apk").length());
    }

    @Test
    public void missingFileOrServerToastsFailure() throws Exception {
        // A missing file gives the failure toast and starts no installer.
        start(files + "none.apk");
        TestSupport.waitUntil(() -> !UpdateService.ISRUNING);
        assertEquals(app.getString(R.string.download_fail), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());

        int closedPort;
        // Binds an ephemeral port and closes it again, leaving a port with no listener so the
        // connection is refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // Clears the recorded toasts so the assert below sees only this run's failure.
        ShadowToast.reset();
        start("http://127.0.0.1:" + closedPort + "/files/app.apk");
        TestSupport.waitUntil(() -> !UpdateService.ISRUNING);
        assertEquals(app.getString(R.string.download_fail), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void noUrlOrNoStorageDownloadsNothing() {
        // With no url nothing runs and no toast shows.
        start(null);
        assertFalse(UpdateService.ISRUNING);
        assertNull(ShadowToast.getLatestToast());

        // With storage unmounted the service refuses with a toast before it starts running.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        start(files + "app.apk");
        assertFalse(UpdateService.ISRUNING);
        assertEquals("SD卡不可用", ShadowToast.getTextOfLatestToast());
    }
}
