/*
 * Carries request fields with getters only. With no setters or constructor, values come from
 * whatever fills the fields directly, such as the JSON parser, and a missing key leaves its field
 * null. Flag-like fields (isAuth, waitFlag, showFlag) are strings, not booleans.
 */
package com.iflytek.ahxf.domain;

import java.util.Map;

/**
 * The JSON arguments a page passes to a native plugin.
 */
public class JsRequest {

    private String type;
    private String jumpUrl;
    private String pageType;
    private String isAuth;
    /**
     * Only string values are expected; nested objects in this part of the JSON do not fit this map
     * type.
     */
    private Map<String, String> params;
    private String waitFlag;
    private String showFlag;
    private String content;

    public String getType() {
        return type;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public String getPageType() {
        return pageType;
    }

    public String getIsAuth() {
        return isAuth;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public String getWaitFlag() {
        return waitFlag;
    }

    public String getShowFlag() {
        return showFlag;
    }

    public String getContent() {
        return content;
    }
}
