/*
 * Attendance summary for a class: a total count, normal and abnormal counts, and a per-user list
 * of avatar, status text, id and name.
 */
package com.welnoto.classcard.model;

import java.io.Serializable;
import java.util.List;

    /**
     * 考勤信息
     */
public class ClassAction implements Serializable {
        public static class ClassActionInfos implements Serializable {
            public String avatar;

            public String status; //考勤状态

            public int user_id;

            public String username;
        }

        public int amount;

        public int normal_amount;

        public int unnormal_amount;

        public List<ClassActionInfos> list;
}
