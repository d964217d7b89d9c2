// Working replacement for the hybrid framework's deep link plugin: opens a URL in another app.
package com.iflytek.mobilex.hybrid.plugin;

import android.content.Intent;
import android.net.Uri;

import com.iflytek.mobilex.hybrid.CallbackContext;

import org.json.JSONException;
import org.json.JSONObject;

public class CrossDeepLink extends AbsPlugin {

    @Override
    public boolean execute(String action, String rawArgs, CallbackContext callbackContext)
            throws JSONException {
        if ("openExternal".equals(action)) {
            openExternal(new JSONObject(rawArgs).getString("url"));
            return true;
        }
        return false;
    }

    public void openExternal(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        activityInterface.getActivity().startActivity(intent);
    }
}
