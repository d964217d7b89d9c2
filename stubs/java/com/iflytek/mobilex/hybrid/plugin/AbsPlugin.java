// Working replacement for the hybrid framework's plugin base class.
package com.iflytek.mobilex.hybrid.plugin;

import android.content.Intent;

import com.iflytek.mobilex.hybrid.ActivityInterface;
import com.iflytek.mobilex.hybrid.CallbackContext;
import com.iflytek.mobilex.hybrid.IFlyWebView;

import org.json.JSONException;

public abstract class AbsPlugin {

    protected ActivityInterface activityInterface;
    protected IFlyWebView webView;

    /** Called once by the page that creates the plugin. */
    public final void initialize(ActivityInterface activityInterface, IFlyWebView webView) {
        this.activityInterface = activityInterface;
        this.webView = webView;
        pluginInitialize();
    }

    protected void pluginInitialize() {
    }

    public abstract boolean execute(String action, String rawArgs, CallbackContext callbackContext)
            throws JSONException;

    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
    }

    public void onDestroy() {
    }
}
