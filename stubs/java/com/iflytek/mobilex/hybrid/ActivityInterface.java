// Working replacement for the hybrid framework's view of the page's activity, as plugins see it.
package com.iflytek.mobilex.hybrid;

import android.app.Activity;
import android.content.Intent;

import com.iflytek.mobilex.hybrid.plugin.AbsPlugin;

public interface ActivityInterface {

    Activity getActivity();

    void startActivityForResult(AbsPlugin plugin, Intent intent, int requestCode);
}
