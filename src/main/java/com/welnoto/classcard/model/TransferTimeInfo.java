/*
 * Serializable holder of four long time bounds that Gson reads from snake_case keys such as
 * in_time_start. The @SerializedName names must match the incoming JSON, or the fields keep their
 * default of 0.
 */
package com.welnoto.classcard.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class TransferTimeInfo implements Serializable {
    /**
     * 进入学校开始时间
     */
    @SerializedName("in_time_start")
    public long inStartTime;
    /**
     * 进入学校结束时间
     */
    @SerializedName("in_time_end")
    public long inEndTime;
    /**
     * 离开学校开始时间
     */
    @SerializedName("out_time_start")
    public long outStartTime;
    /**
     * 离开学校结束时间
     */
    @SerializedName("out_time_end")
    public long outEndTime;
}
