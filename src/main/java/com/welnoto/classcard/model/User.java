/*
 * Serializable user record where Gson fills uid, name and icon from the user_id, username and
 * avatar keys. lastTs and unreadCount have no annotation, so they are read only from keys with
 * exactly those names.
 */
package com.welnoto.classcard.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class User implements Serializable {
    public long lastTs; // 最后一次接收消息的时间

    /**
     * 用户id
     */
    @SerializedName("user_id")
    public String uid;
    /**
     * 用户姓名
     */
    @SerializedName("username")
    public String name;
    /**
     * 用户头像url
     */
    @SerializedName("avatar")
    public String icon;
    /**
     * 未读消息数
     */
    public int unreadCount;
}
