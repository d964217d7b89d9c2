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

    public void setStatus(boolean status) {
        this.status = status;
    }

    public JsonElement getData() {
        return data;
    }

    public void setData(JsonElement data) {
        this.data = data;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }
}
