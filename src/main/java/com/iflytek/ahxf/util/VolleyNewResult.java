/*
 * Read-only holder for the server's JSON reply. It has no setters or constructor arguments, so its
 * fields can only be filled reflectively, as Gson does. data stays a raw JsonElement for the
 * caller to map to a type.
 */
package com.iflytek.ahxf.util;

import com.google.gson.JsonElement;

/**
 * The server's answer: {"status":bool,"data":...,"msg":...,"result":...}.
 */
public class VolleyNewResult {

    private boolean status;
    private JsonElement data;
    private String msg;
    private String result;

    public boolean isStatus() {
        return status;
    }

    public JsonElement getData() {
        return data;
    }

    public String getMsg() {
        return msg;
    }

    public String getResult() {
        return result;
    }
}
