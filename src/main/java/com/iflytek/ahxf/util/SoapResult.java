/*
 * Holds one request's outcome as a plain mutable bean with no logic. Callers fill flag, errorCode,
 * errorName, data and jsMethod through setters. Nothing keeps the fields consistent with each
 * other; for example, flag can be true while an errorCode is also set.
 */
package com.iflytek.ahxf.util;

/**
 * The outcome of one server request, handed to the screen in Message.obj.
 */
public class SoapResult {

    private boolean flag;
    private String errorCode;
    private String errorName;
    private String data;
    private String jsMethod;

    public boolean isFlag() {
        return flag;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorName() {
        return errorName;
    }

    public void setErrorName(String errorName) {
        this.errorName = errorName;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setJsMethod(String jsMethod) {
        this.jsMethod = jsMethod;
    }
}
