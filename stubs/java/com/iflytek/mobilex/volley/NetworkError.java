// Working replacement for the hybrid framework's network error: the server could not be reached.
package com.iflytek.mobilex.volley;

public class NetworkError extends VolleyError {

    public NetworkError() {
    }

    public NetworkError(String message) {
        super(message);
    }
}
