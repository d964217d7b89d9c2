/*
 * Plain value holder with accessors only. Nothing is checked or derived, so any field is null
 * until a setter fills it.
 */
package com.iflytek.ahxf.domain;

import java.util.Map;

/**
 * A route target parsed from a page's jump URL, with what the opened screen is handed.
 */
public class AppInfo {

    private String app;
    private String service;
    private String type;
    private String url;
    private String params;
    private String pageName;
    /**
     * Integer rather than int, so an unset request code stays null and differs from 0.
     */
    private Integer requestCode;
    private String callbackMethod;
    /**
     * The getter returns the stored map itself, so changes made through it change this object.
     */
    private Map<String, String> intnetParams;

    public String getApp() {
        return app;
    }

    public void setApp(String app) {
        this.app = app;
    }

    public String getService() {
        return service;
    }

    public void setService(String service) {
        this.service = service;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getParams() {
        return params;
    }

    public void setParams(String params) {
        this.params = params;
    }

    public String getPageName() {
        return pageName;
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    public Integer getRequestCode() {
        return requestCode;
    }

    public void setRequestCode(Integer requestCode) {
        this.requestCode = requestCode;
    }

    public String getCallbackMethod() {
        return callbackMethod;
    }

    public void setCallbackMethod(String callbackMethod) {
        this.callbackMethod = callbackMethod;
    }

    public Map<String, String> getIntnetParams() {
        return intnetParams;
    }

    public void setIntnetParams(Map<String, String> intnetParams) {
        this.intnetParams = intnetParams;
    }
}
