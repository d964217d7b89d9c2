/*
 * Activity base that picks a gradient top-bar drawable and a purple status-bar colour before the
 * parent's setup runs.
 */
package com.iflytek.ahxf.base;

import android.os.Bundle;
import android.util.Log;

import com.iflytek.ahxf.R;

public class CircleBaseActivity extends BaseActivity {
    private static final String TAG = "SocialBaseActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned ahead of super.onCreate so the parent's onCreate already sees both values.
        top_bar_bg=R.drawable.shape_action_bar_gradient;
        statusbar_color=R.color.purple_top;
        super.onCreate(savedInstanceState);;
    }

    protected void updateLoginInfo() {
        Log.d(TAG, "---update---");
    }
}
