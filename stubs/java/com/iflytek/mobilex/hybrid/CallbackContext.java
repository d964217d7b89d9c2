// Working replacement for the hybrid framework's plugin callback: answers the page through script.
package com.iflytek.mobilex.hybrid;

import org.json.JSONObject;

public class CallbackContext {

    private final String callbackId;
    private final IFlyWebView webView;

    public CallbackContext(String callbackId, IFlyWebView webView) {
        this.callbackId = callbackId;
        this.webView = webView;
    }

    public String getCallbackId() {
        return callbackId;
    }

    public void success(String message) {
        webView.loadUrl("javascript:mobilex.callback(" + JSONObject.quote(callbackId) + ","
                + JSONObject.quote(message) + ")");
    }
}
