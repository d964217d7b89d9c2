// Stand-in for the base library's application class (working replacement): a plain Application.
package com.iflytek.android.framework.base;

import android.app.Application;

public class BaseApplication extends Application {
}
