// Stand-in for the speech SDK's entry point (plain stand-in): records the parameters it is given.
package com.iflytek.cloud;

import android.content.Context;
import android.util.Log;

public class SpeechUtility {

    private static final String TAG = "SpeechUtility";

    private SpeechUtility() {
    }

    public static SpeechUtility createUtility(Context context, String params) {
        Log.d(TAG, "createUtility " + params);
        return new SpeechUtility();
    }
}
