// Working replacement for the hybrid framework's web page activity: web view, script bridge and plugins.
package com.iflytek.mobilex.hybrid.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.iflytek.mobilex.hybrid.ActivityInterface;
import com.iflytek.mobilex.hybrid.CallbackContext;
import com.iflytek.mobilex.hybrid.ConfigParser;
import com.iflytek.mobilex.hybrid.IFlyWebView;
import com.iflytek.mobilex.hybrid.plugin.AbsPlugin;

import org.json.JSONException;

import java.util.HashMap;
import java.util.Map;

public abstract class BaseWebActivity extends Activity implements ActivityInterface {

    private static final String TAG = "BaseWebActivity";

    protected IFlyWebView mAppView;

    private final Map<String, AbsPlugin> plugins = new HashMap<String, AbsPlugin>();
    private final Map<Integer, AbsPlugin> resultPlugins = new HashMap<Integer, AbsPlugin>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    protected abstract ViewGroup buildWebContainer();

    protected void loadUrl(String url) {
        if (mAppView == null) {
            mAppView = new IFlyWebView(this);
            mAppView.getSettings().setJavaScriptEnabled(true);
            mAppView.setWebViewClient(new WebViewClient() {
                @Override
                public void onReceivedError(WebView view, int errorCode, String description,
                        String failingUrl) {
                    BaseWebActivity.this.onReceivedError(errorCode, description, failingUrl);
                }
            });
            mAppView.addJavascriptInterface(new JavascriptBridge(), "mobilex");
            buildWebContainer().addView(mAppView, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        mAppView.loadUrl(url);
    }

    public void refresh() {
        if (mAppView != null) {
            mAppView.reload();
        }
    }

    public void onReceivedError(int errorCode, String description, String failingUrl) {
        displayError("Application Error", description, "OK", true);
    }

    public void displayError(String title, String message, String button, final boolean exit) {
        new AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(button, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (exit) {
                            finish();
                        }
                    }
                })
                .show();
    }

    public Object onMessage(String id, Object data) {
        return null;
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void startActivityForResult(AbsPlugin plugin, Intent intent, int requestCode) {
        resultPlugins.put(requestCode, plugin);
        startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        AbsPlugin plugin = resultPlugins.remove(requestCode);
        if (plugin != null) {
            plugin.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        for (AbsPlugin plugin : plugins.values()) {
            plugin.onDestroy();
        }
    }

    private void execPlugin(String pluginName, String action, String rawArgs, String callbackId) {
        AbsPlugin plugin = getPlugin(pluginName);
        if (plugin == null) {
            return;
        }
        try {
            if (!plugin.execute(action, rawArgs, new CallbackContext(callbackId, mAppView))) {
                Log.w(TAG, "Plugin " + pluginName + " did not take action " + action);
            }
        } catch (JSONException e) {
            Log.e(TAG, "Plugin " + pluginName + " failed on action " + action, e);
        }
    }

    private AbsPlugin getPlugin(String pluginName) {
        AbsPlugin plugin = plugins.get(pluginName);
        if (plugin != null) {
            return plugin;
        }
        String className = ConfigParser.getPluginClassName(pluginName);
        if (className == null) {
            Log.w(TAG, "Unknown plugin " + pluginName);
            return null;
        }
        try {
            plugin = (AbsPlugin) Class.forName(className).newInstance();
        } catch (Exception e) {
            Log.e(TAG, "Cannot load plugin " + pluginName + " (" + className + ")", e);
            return null;
        }
        plugin.initialize(this, mAppView);
        plugins.put(pluginName, plugin);
        return plugin;
    }

    /** Reached from page script as window.mobilex. */
    public class JavascriptBridge {

        @JavascriptInterface
        public void exec(final String pluginName, final String action, final String rawArgs,
                final String callbackId) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    execPlugin(pluginName, action, rawArgs, callbackId);
                }
            });
        }
    }
}
