package com.iflytek.ahxf.domain;

/**
 * A user name offered again on the login screen.
 */
public class AutoUserName {

    private String userName;

    public AutoUserName() {
    }

    public AutoUserName(String userName) {
        this.userName = userName;
    }

    public String getUserName() {
        return userName;
    }

    /** The text the login name field takes when this name is picked. */
    @Override
    public String toString() {
        return userName;
    }
}
