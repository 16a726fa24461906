package com.exam.hnxny.enterprise.entity;

/** A user of the app, as the server's sign-in answers it. */
public class User {
    private Integer userId;
    private String userName;
    private String userMobile;

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    /** The same id, under the name that the question bank service's callers use. */
    public int getUid() {
        return userId == null ? 0 : userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserMobile() {
        return userMobile;
    }

    public void setUserMobile(String userMobile) {
        this.userMobile = userMobile;
    }
}
