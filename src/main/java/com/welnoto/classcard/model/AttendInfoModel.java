/*
 * Plain holder for one attendee's avatar address, name and attendance status code, all set by the
 * constructor.
 */
package com.welnoto.classcard.model;

public class AttendInfoModel {
    public String avatarUrl;
    public String name;
    public int status; //出勤状态

    public AttendInfoModel(String avatarUrl, String name, int status) {
        this.avatarUrl = avatarUrl;
        this.name = name;
        this.status = status;
    }
}
