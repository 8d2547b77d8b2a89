/*
 * Repair request list in which each item has an id, name, add time and audit status string, a
 * subset of RepairDetail's fields.
 */
package com.welnoto.classcard.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class RepairList implements Serializable {
    public static class RepairInfo implements Serializable {
        public String id;
        public String name;
        @SerializedName("add_time")
        public String time;
        @SerializedName("audit_status")
        public String auditStatus;
    }

    public List<RepairInfo> list;
}
