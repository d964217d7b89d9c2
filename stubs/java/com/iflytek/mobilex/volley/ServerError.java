// Working replacement for the hybrid framework's network error: the server answered HTTP 5xx.
package com.iflytek.mobilex.volley;

public class ServerError extends VolleyError {

    public ServerError() {
    }

    public ServerError(String message) {
        super(message);
    }
}
