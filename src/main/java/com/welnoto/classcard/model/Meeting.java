/*
 * Meeting with a room, date, name, start and end times, QR code, status and member list. Each
 * member has a uid, avatar, registration flag and time, and a real name.
 */
package com.welnoto.classcard.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class Meeting implements Serializable {

    public static class MeetingMember implements Serializable {

        public long uid;

        public String avatar;

        /**
         * isRegisted is an int flag, so the is_registed value in the JSON must be numeric.
         */
        @SerializedName("is_registed")
        public int isRegisted;

        @SerializedName("registe_time")
        public long registeTime;

        @SerializedName("realname")
        public String realName;
    }

    /**
     * Status codes 0 to 5 for the status field. A missing status parses as 0, which is
     * STATUS_INIT.
     */
    public static final int STATUS_INIT = 0;
    public static final int STATUS_NOT_START = 1;
    public static final int STATUS_ING = 2;
    public static final int STATUS_END = 3;
    public static final int STATUS_CANCEL = 4;
    public static final int STATUS_TERMINATION = 5;
    @SerializedName("room_name")
    public String roomName;
    public long date; //会议日期
    public String name; //会议名称
    public long start; //开始时间
    public long end; //结束时间
    @SerializedName("qr_code")
    public String qrCode; //二维码
    public int status; //状态
    public List<MeetingMember> members;

}
