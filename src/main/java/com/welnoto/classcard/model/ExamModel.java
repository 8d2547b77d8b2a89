/*
 * One exam entry pairs the exam itself with a single subject's details, which arrive under the
 * detail JSON key. Both nested types keep their times as strings mapped from snake_case keys.
 */
package com.welnoto.classcard.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ExamModel implements Serializable, IModelMetadata {

    /**
     * 考试信息，包含考试以及考试科目
     */
    public static class Exam implements Serializable {
        public String id;

        /**
         * displayTime, start, stop and examTime are separate server strings; nothing here parses
         * them or checks how they relate.
         */
        @SerializedName("display_time")
        public String displayTime;

        @SerializedName("start_time")
        public String start;

        @SerializedName("stop_time")
        public String stop;

        @SerializedName("exam_time")
        public String examTime;

        public String title;
    }

    /**
     * 科目信息
     */
    public static class Subject implements Serializable {
        public String id;

        @SerializedName("start_time")
        public String start;

        @SerializedName("stop_time")
        public String stop;

        /**
         * This field is named display here but displayTime in Exam, although both read
         * display_time.
         */
        @SerializedName("display_time")
        public String display;

        /**
         * amount is kept as a string, so any numeric use needs parsing first.
         */
        public String amount;

        public String subject;

        public String teacher;

        @SerializedName("serial_num")
        public String serialNum;
    }

    @SerializedName("detail")
    public Subject subject;

    public Exam exam;

}
