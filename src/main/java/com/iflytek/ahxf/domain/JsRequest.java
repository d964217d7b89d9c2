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
    private Map<String, String> params;
    private String waitFlag;
    private String showFlag;
    private String content;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public void setJumpUrl(String jumpUrl) {
        this.jumpUrl = jumpUrl;
    }

    public String getPageType() {
        return pageType;
    }

    public void setPageType(String pageType) {
        this.pageType = pageType;
    }

    public String getIsAuth() {
        return isAuth;
    }

    public void setIsAuth(String isAuth) {
        this.isAuth = isAuth;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public void setParams(Map<String, String> params) {
        this.params = params;
    }

    public String getWaitFlag() {
        return waitFlag;
    }

    public void setWaitFlag(String waitFlag) {
        this.waitFlag = waitFlag;
    }

    public String getShowFlag() {
        return showFlag;
    }

    public void setShowFlag(String showFlag) {
        this.showFlag = showFlag;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
