// Working replacement for the hybrid framework's server request: a method name and its parameters.
package com.iflytek.mobilex.uniform.domain;

import android.content.Context;

import com.google.gson.JsonObject;

public class RequestData {

    private final String method;
    private final JsonObject params;

    private RequestData(String method, JsonObject params) {
        this.method = method;
        this.params = params;
    }

    public static RequestData createRequestData(Context context, String method, JsonObject params) {
        return new RequestData(method, params);
    }

    public String getMethod() {
        return method;
    }

    public JsonObject getParams() {
        return params;
    }

    public String toJson() {
        JsonObject body = new JsonObject();
        body.addProperty("method", method);
        body.add("params", params == null ? new JsonObject() : params);
        return body.toString();
    }
}
