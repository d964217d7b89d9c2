// Working replacement for the hybrid framework's network error: the request timed out.
package com.iflytek.mobilex.volley;

public class TimeoutError extends VolleyError {

    public TimeoutError() {
    }

    public TimeoutError(String message) {
        super(message);
    }
}
