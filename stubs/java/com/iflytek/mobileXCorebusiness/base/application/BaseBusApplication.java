// Stand-in for the business library's application class: only declared, the app never creates one.
package com.iflytek.mobileXCorebusiness.base.application;

import android.app.Application;

public class BaseBusApplication extends Application {
}
