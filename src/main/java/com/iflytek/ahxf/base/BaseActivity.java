/*
 * Base screen that builds its title bar in code. onCreate sets the status bar colour from
 * getStatuBgColor and registers the screen on the Otto bus, and onDestroy unregisters it.
 * initActionBar must run before setAbContentView, addLeftView, addRightView or
 * setTitleLayoutBackground, because each of these uses views it creates and would throw on null
 * before it. Subclasses change the look by setting the colour fields before the call that reads
 * them.
 */
package com.iflytek.ahxf.base;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.iflytek.ahxf.R;
import com.iflytek.ahxf.util.MessageBus;
import com.squareup.otto.Bus;

/**
 * Screen with a title bar: left views, centred title views and right views on top, the content
 * below. The screen is registered on the shared bus from create to destroy.
 */
public class BaseActivity extends RootActivity {

    protected LayoutInflater mInflater;
    protected RelativeLayout titleLayout;
    protected LinearLayout titleTextLayout;
    private LinearLayout leftLayout;
    private LinearLayout rightLayout;

    protected int text_color_id = R.color.white;
    protected int top_bar_bg = R.color.purple_top;
    /**
     * Read once in onCreate via getStatuBgColor, so a subclass changes it by overriding that
     * method, not by assigning the field later.
     */
    protected int statusbar_color = R.color.purple_top;

    public Bus mBus = MessageBus.getBusInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mInflater = LayoutInflater.from(this);
        setStatusBarColor(getStatuBgColor());
        // Registration makes the screen's subscriber methods receive bus events; unregistering
        // before super.onDestroy stops delivery to a destroyed screen.
        mBus.register(this);
    }

    @Override
    protected void onDestroy() {
        mBus.unregister(this);
        super.onDestroy();
    }

    public int getStatuBgColor() {
        return statusbar_color;
    }

    public void initActionBar() {
        titleLayout = new RelativeLayout(this);
        // top_bar_bg is read here, so a subclass must set it before calling initActionBar for the
        // change to show.
        titleLayout.setBackgroundResource(top_bar_bg);
        leftLayout = addBarPart(RelativeLayout.ALIGN_PARENT_LEFT, Gravity.CENTER_VERTICAL);
        titleTextLayout = addBarPart(RelativeLayout.CENTER_IN_PARENT, Gravity.CENTER);
        rightLayout = addBarPart(RelativeLayout.ALIGN_PARENT_RIGHT, Gravity.CENTER_VERTICAL);
    }

    /**
     * Each part wraps its content in width and fills the bar's height; the rule places it left,
     * centre or right in the bar.
     */
    private LinearLayout addBarPart(int rule, int gravity) {
        LinearLayout part = new LinearLayout(this);
        part.setGravity(gravity);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.addRule(rule);
        titleLayout.addView(part, params);
        return part;
    }

    /**
     * Sets the title bar on top and the given layout below it as the content.
     */
    public void setAbContentView(int layoutResID) {
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        // Converts 48 dp to pixels; at a display density of 2.0 the bar is 96 px high.
        int barHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48,
                getResources().getDisplayMetrics());
        root.addView(titleLayout, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, barHeight));
        // Inflated with root for its layout parameters but not attached, so it is added only once,
        // below, with explicit parameters.
        View content = mInflater.inflate(layoutResID, root, false);
        // Zero height with weight 1 makes the content take all the height left under the bar.
        root.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
    }

    public void addLeftView(View view) {
        leftLayout.addView(view);
    }

    public void addRightView(View view) {
        rightLayout.addView(view);
    }

    public void setTitleLayoutBackground(int colorRes) {
        // Takes a colour resource id and replaces the background drawable set from top_bar_bg.
        titleLayout.setBackgroundColor(getResources().getColor(colorRes));
    }
}
