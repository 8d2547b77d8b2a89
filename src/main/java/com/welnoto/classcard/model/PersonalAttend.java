/*
 * One person's attendance over a period: daily details, two summary counts, and an enum of time
 * range choices.
 */
package com.welnoto.classcard.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class PersonalAttend implements Serializable {
    public static class PersonalAttendDetail implements Serializable {

        public long uid;

        /**
         * std_in_time and std_out_time map to periodInTime and periodOutTime and sit beside the
         * actual inTime.
         */
        @SerializedName("std_in_time")
        public long periodInTime;

        @SerializedName("std_out_time")
        public long periodOutTime;

        @SerializedName("in_time")
        public long inTime;

        public int normal;

        public int cardless;

        public long date;

        /**
         * ask_for_leave is read into an int named leave, so the JSON value must be numeric.
         */
        @SerializedName("ask_for_leave")
        public int leave;
    }

    public List<PersonalAttendDetail> list;

    public int normal;
    public int mutilated;

    public enum TimeType {
        TIME_MONTH,
        TIME_WEEK,
        TIME_ALL
    }
}
