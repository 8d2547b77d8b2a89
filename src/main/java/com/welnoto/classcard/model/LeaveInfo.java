/*
 * Leave request record with start and stop times, applicant and approver details, type and status.
 * As the field notes say, several fields are filled only for certain list views.
 */
package com.welnoto.classcard.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class LeaveInfo implements Serializable {
    /**
     * Status codes are strings matched against stats, so compare them with equals, not ==.
     */
    public static final String STATS_WAIT = "1";
    public static final String STATS_PASS = "2";
    public static final String STATS_REJECT = "3";

    /**
     * Time range choices for filtering. This enum is separate from PersonalAttend.TimeType, which
     * has no TIME_YEAR.
     */
    public enum TimeType {
        TIME_MONTH,
        TIME_WEEK,
        TIME_YEAR,
        TIME_ALL
    }

    public String id;
    @SerializedName("start")
    public String startTime;
    @SerializedName("stop")
    public String stopTime;
    public String name; //用户名称（家长非点赞列表属性）
    public String type;//类型
    public String typeTxt; //请假类型（家长非点赞列表属性）
    public String stats;  //状态 1待审核 2已通过 3不通过
    @SerializedName("audit_time")
    public String auditTime; //审批时间
    @SerializedName("audit_msg")
    public String auditMsg;
    public String auditName;//审批人 （老师点赞列表）
    public String auditAvatar; //审批人头像 (老师点赞列表)
    @SerializedName("apply_time")
    public String applyTime; //申请时间 （老师点赞列表）
    @SerializedName("apply_msg")
    public String applyMsg;
    public String avatar; //用户头像 (家长非点赞列表)
    public String applyName; //(班主任点赞列表)
    public String applyAvatar;//(班主任点赞列表)
    /**
     * userType is a string, so compare it with "1" or "0" as text.
     */
    public String userType;//1是老师，0是学生 (老師)


}
