/*
 * Timetable data as a list of lists of course entries. Each entry gives the subject, the teacher's
 * avatar, name and phone, start and end times, and the class name.
 */
package com.welnoto.classcard.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * 课程表的tab
 */
public class CourseTab implements Serializable {


    /**
     * 老师的信息
     */

    public static class Course implements Serializable {
        public String subject;

        public String avatar;

        public String username;

        public String mobile;

        /**
         * Times stay as the server's strings and are not parsed, so callers format or compare them
         * themselves.
         */
        @SerializedName("start_time")
        public String start;

        @SerializedName("end_time")
        public String end;

        @SerializedName("class_name")
        public String className;
    }

    public List<List<Course>> list;
}
