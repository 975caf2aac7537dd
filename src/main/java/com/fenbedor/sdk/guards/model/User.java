/*
 * Each field carries a JsonKey naming the JSON key it maps to. There are no setters; values are
 * read through getters, and toString prints all three for logging.
 */
package com.fenbedor.sdk.guards.model;

import com.fenbedor.sdk.guards.util.JsonKey;

/**
 * 用户信息, as user/get returns it under "userInfo".
 */
public class User {

    @JsonKey(name = "userName")
    private String userName; //用户手机号

    @JsonKey(name = "nickName")
    private String nickName; //用户姓名

    @JsonKey(name = "sex")
    private int sex; //1 男，0 女

    public String getUserName() {
        return userName;
    }

    public String getNickName() {
        return nickName;
    }

    public int getSex() {
        return sex;
    }

    /**
     * String fields are printed in quotes, so null shows as 'null'.
     */
    @Override
    public String toString() {
        return "User{" +
                "userName='" + userName + '\'' +
                ", nickName='" + nickName + '\'' +
                ", sex=" + sex +
                '}';
    }
}
