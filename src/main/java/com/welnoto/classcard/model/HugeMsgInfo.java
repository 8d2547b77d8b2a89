/*
 * Message summary with an avatar, a user id, a real name, a title read from the upper-case TITLE
 * key, and a time read from ts.
 */
package com.welnoto.classcard.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class HugeMsgInfo implements Serializable {
    public String avatar;
    public long uid;
    public String bj; //班级
    @SerializedName("realname")
    public String name; //用户姓名
    public String nj; //年级
    @SerializedName("TITLE")
    public String title; //消息摘要
    @SerializedName("ts")
    public long time;
}
