package com.iflytek.ahxf.domain;

/**
 * The logged-in user, built from the JSON texts UserInfoDto keeps in its user and userDetail columns.
 */
public class UserInfo {

    private User user;
    private UserDetail userDetail;

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public UserDetail getUserDetail() {
        return userDetail;
    }

    public void setUserDetail(UserDetail userDetail) {
        this.userDetail = userDetail;
    }

    public static class User {

        private String loginName;

        public String getLoginName() {
            return loginName;
        }
    }

    public static class UserDetail {

        private String mobilePhone;

        public String getMobilePhone() {
            return mobilePhone;
        }
    }
}
