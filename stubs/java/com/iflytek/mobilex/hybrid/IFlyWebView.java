// Working replacement for the hybrid framework's web view: a plain WebView.
package com.iflytek.mobilex.hybrid;

import android.content.Context;
import android.webkit.WebView;

public class IFlyWebView extends WebView {

    public IFlyWebView(Context context) {
        super(context);
    }
}
