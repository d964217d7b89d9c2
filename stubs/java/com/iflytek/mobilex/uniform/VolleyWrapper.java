// Working replacement for the hybrid framework's request wrapper: holds the answer listener type.
package com.iflytek.mobilex.uniform;

import com.iflytek.mobilex.volley.VolleyError;

public class VolleyWrapper {

    public interface IResponseListener {

        void onResponse(String content);

        void onError(VolleyError error);
    }
}
