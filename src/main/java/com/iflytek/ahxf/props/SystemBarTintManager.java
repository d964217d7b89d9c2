/*
 * Places a full-width view, as tall as the status bar, at the top of the window's decor view and
 * colours it, so the colour shows through a translucent status bar. The view starts hidden and
 * shows only after setStatusBarTintEnabled(true).
 */
package com.iflytek.ahxf.props;

import android.app.Activity;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Tints the area behind a translucent status bar with a view of the status bar's height laid
 * over the top of the window.
 */
public class SystemBarTintManager {

    private final View mStatusBarTintView;

    public SystemBarTintManager(Activity activity) {
        ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
        Resources res = activity.getResources();
        // getIdentifier returns 0 when the system dimension is absent, and the tint view then gets
        // height 0.
        int resId = res.getIdentifier("status_bar_height", "dimen", "android");
        int height = resId > 0 ? res.getDimensionPixelSize(resId) : 0;
        mStatusBarTintView = new View(activity);
        mStatusBarTintView.setVisibility(View.GONE);
        // The decor view is a FrameLayout, so FrameLayout parameters with top gravity pin the view
        // to the top edge.
        decorView.addView(mStatusBarTintView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, height, Gravity.TOP));
    }

    public void setStatusBarTintColor(int color) {
        // Takes a colour value, not a resource id.
        mStatusBarTintView.setBackgroundColor(color);
    }

    public void setStatusBarTintEnabled(boolean enabled) {
        mStatusBarTintView.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }
}
