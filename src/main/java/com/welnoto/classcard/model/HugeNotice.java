/*
 * Activity notice with an id from ls_id, a title, start, end and add times, a booking id, content
 * and a status code.
 */
package com.welnoto.classcard.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class HugeNotice implements Serializable {
    /**
     * Status codes 1 to 4 for the status field. A status that is absent parses as 0, which matches
     * none of them.
     */
    public static final int STATUS_WAITING = 1;
    public static final int STATUS_START = 2;
    public static final int STATUS_CANCEL = 3;
    public static final int STATUS_END = 4;
    @SerializedName("ls_id")
    public String id;
    public String title;
    @SerializedName("time_start")
    public long startTime;
    @SerializedName("time_end")
    public long endTime;
    @SerializedName("add_time")
    public long addTime;
    public String sid; //预约id
    public String content; //活动内容
    public int status; //状态

}
