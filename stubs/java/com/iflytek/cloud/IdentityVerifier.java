// Stand-in for the speech SDK's identity verifier (plain stand-in): records its creation and destruction.
package com.iflytek.cloud;

import android.content.Context;
import android.util.Log;

public class IdentityVerifier {

    private static final String TAG = "IdentityVerifier";

    private IdentityVerifier() {
    }

    public static IdentityVerifier createVerifier(Context context, InitListener listener) {
        Log.d(TAG, "createVerifier");
        return new IdentityVerifier();
    }

    public void destroy() {
        Log.d(TAG, "destroy");
    }
}
