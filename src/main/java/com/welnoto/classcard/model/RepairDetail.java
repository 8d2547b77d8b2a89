/*
 * Repair request detail with an id, name, content, images, reason, feedback, cost, serial number,
 * add time, and audit and repair status.
 */
package com.welnoto.classcard.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class RepairDetail implements Serializable {
    /**
     * Reason codes are ints but the reason field is a string, so comparing them needs a
     * conversion; for example, "1" matches REASON_MAN_MADE.
     */
    public static final int REASON_MAN_MADE = 1;
    public static final int REASON_NATURAL = 2;
    public static final int REASON_OTHER = 3;
    /**
     * Audit and repair status codes both use the strings "1" to "3". Match them against
     * auditStatus and repairStatus with equals.
     */
    public static final String AUDIT_STATUS_WAITING_VERIFY = "1";
    public static final String AUDIT_STATUS_VERIFIED = "2";
    public static final String AUDIT_STATUS_REJECT = "3";
    public static final String REPAIR_STATUS_WAITING_REPAIR = "1";
    public static final String REPAIR_STATUS_REPAIRING = "2";
    public static final String REPAIR_STATUS_REPAIRED = "3";
    public String id;
    public String name;
    public String content;
    public List<String> image;
    public String reason; //报修原因
    public String feedback; //反馈内容
    /**
     * Cost is a string and holds "0" when there is none.
     */
    public String cost; //修理费用（如果没有填0）
    @SerializedName("serial_num")
    public String sn; //报修编号
    @SerializedName("add_time")
    public String time; //添加时间
    @SerializedName("audit_status")
    public String auditStatus;
    @SerializedName("repair_status")
    public String repairStatus; //维修状态

}
