/*
 * Read-only view of a push payload: getters only, with fields filled by whatever parses the JSON
 * into it. isAction is text, not a boolean.
 */
package com.iflytek.ahxf.domain;

import java.util.Map;

/**
 * A push message as its JSON text arrives.
 */
public class PushMessage {

    private String title;
    private String content;
    private String isAction;
    private String actionType;
    private String businessType;
    /**
     * Values are typed Object, so callers must check each value's runtime type before casting.
     */
    private Map<String, Object> actionParam;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getIsAction() {
        return isAction;
    }

    public String getActionType() {
        return actionType;
    }

    public String getBusinessType() {
        return businessType;
    }

    public Map<String, Object> getActionParam() {
        return actionParam;
    }
}
