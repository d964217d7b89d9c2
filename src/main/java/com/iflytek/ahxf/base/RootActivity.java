/*
 * Base activity that adds an opt-in tinted status bar on top of the framework activity. Subclasses
 * enable it by overriding openStatusBar and then call setStatusBarColor with a colour resource id.
 * That method resolves the id and hands the colour to the tinting path; when tinting is off, the
 * window title is removed instead.
 */
package com.iflytek.ahxf.base;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.iflytek.ahxf.props.SystemBarTintManager;

public class RootActivity extends com.iflytek.android.framework.base.BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }


    @TargetApi(Build.VERSION_CODES.KITKAT)
    protected void setStatusBarColor(int colorInt) {
        // Boxing with Integer.valueOf selects the Integer overload; passing the raw int would call
        // this same method again.
        setStatusBarColor(Integer.valueOf(getResources().getColor(colorInt)));
    }

    protected boolean isSpecPhone() {
        String phoneModel = android.os.Build.MODEL.trim();
        return "Redmi Note 2".equals(phoneModel);
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    protected void setStatusBarColor(Integer color) {
        if (openStatusBar() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                && !isSpecPhone()) {
            getWindow()
                    .addFlags(
                            WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);//状态栏透明
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintColor(color);
            tintManager.setStatusBarTintEnabled(true);
        } else {
            // requestWindowFeature only takes effect before content is set, so callers must run
            // this before setContentView.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
    }

    protected int getStatusBarColor() {
        return android.R.color.transparent;
    }

    protected boolean openStatusBar() {
        return false;
    }

}
