package com.iflytek.ahxf;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.iflytek.ahxf.activity.CrossActivity;
import com.iflytek.mobilex.hybrid.base.BaseWebActivity;

import java.util.concurrent.Callable;

import mserver.StandInServer;

/** Shared test helpers: the stand-in server, waiting on background work, playing a page's script. */
public final class TestSupport {

    private TestSupport() {
    }

    /** Starts the stand-in server on an ephemeral loopback port and points the app at it. */
    public static StandInServer startServer() throws java.io.IOException {
        StandInServer server = StandInServer.start(0);
        System.setProperty("serverapi.url", server.getUrl());
        return server;
    }

    /** Runs the main looper until the condition holds; background work posts its answers there. */
    public static void waitUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in 10 s");
            }
            Thread.sleep(20);
        }
    }

    /** The web view of a page. */
    public static WebView webView(CrossActivity page) {
        return (WebView) ((ViewGroup) page.findViewById(R.id.cross_container)).getChildAt(0);
    }

    /** Calls a plugin through the page's script bridge, as the page's script would. */
    public static void callPlugin(CrossActivity page, String plugin, String action, String rawArgs,
            String callbackId) {
        BaseWebActivity.JavascriptBridge bridge = (BaseWebActivity.JavascriptBridge)
                shadowOf(webView(page)).getJavascriptInterface("mobilex");
        bridge.exec(plugin, action, rawArgs, callbackId);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The last script or page the web view was asked to load. */
    public static String lastLoaded(CrossActivity page) {
        return shadowOf(webView(page)).getLastLoadedUrl();
    }
}
