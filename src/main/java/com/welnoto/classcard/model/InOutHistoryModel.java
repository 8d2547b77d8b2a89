/*
 * Entry and exit history made of a list of time windows and a list of daily records, one per
 * person. Each record has its own window strings and an Ext with nine fields. Those fields split
 * into child events (ChildrenInOut: picture, time and correction data) and accompanying-person
 * events (ParentInOut: picture, time and the person's identity). Any Ext field is null when its
 * key is missing.
 */
package com.welnoto.classcard.model;

import java.io.Serializable;
import java.util.List;

/**
 * 出入查询的列表
 */
public class InOutHistoryModel implements Serializable {

    public static class ChildrenInOut implements Serializable {
        public String pic;

        public long time;

        /**
         * status_free and is_corrected are ints, so their JSON values must be numeric rather than
         * booleans.
         */
        public int status_free;

        public int is_corrected;

        public long correction_time;
    }

    public static class ParentInOut implements Serializable {
        public String pic;

        public long time;

        public String avatar;

        public String username;

        public long uid;
    }

    /**
     * Field names match the JSON keys directly, so renaming one breaks parsing unless a
     * SerializedName is added.
     */
    public static class Ext implements Serializable {
        public ParentInOut in_p_room;

        public ChildrenInOut in_room;

        public ChildrenInOut in_school;

        public ParentInOut in_p_school;

        public ParentInOut out_p_room;

        public ParentInOut out_p_school_in;

        public ParentInOut out_p_school_out;

        public ChildrenInOut out_school;

        public ParentInOut in_p_school_out;
    }

    /**
     * 出入记录时间段
     */
    public static class Times implements Serializable {

        public String in_time_start;

        public String in_time_end;

        public String out_time_start;

        public String out_time_end;
    }

    /**
     * 出入子项
     */
    public static class InfoList implements Serializable {
        /**
         * uid is a string here but a long in ParentInOut.
         */
        public String uid;

        public String username;

        public String avatar;

        public String date;

        public String in_time_start; //当天进校开始时间

        public String in_time_end; //当天进校结束时间

        public String out_time_start; //当天出校开始时间

        public String out_time_end; //当天出校结束时间

        public Ext ext;
    }

    public List<Times> times;

    public List<InfoList> list;

}
