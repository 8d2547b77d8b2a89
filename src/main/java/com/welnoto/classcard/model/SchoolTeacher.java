/*
 * Serializable list of school teachers, each with an id, name, avatar, introduction and duties,
 * but without ClassTeacher's master flag and subjects.
 */
package com.welnoto.classcard.model;

import java.io.Serializable;
import java.util.List;

public class SchoolTeacher implements Serializable {
    public static class SchoolTeachers implements Serializable {
        public int id;

        public String username;

        public String avatar;

        public String content; //教师个人介绍

        public List<String> duty; //分工
    }
    public List<SchoolTeachers> list;
}
