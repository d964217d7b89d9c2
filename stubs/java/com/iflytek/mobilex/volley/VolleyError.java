// Working replacement for the hybrid framework's network error type.
package com.iflytek.mobilex.volley;

public class VolleyError extends Exception {

    public VolleyError() {
    }

    public VolleyError(String message) {
        super(message);
    }
}
