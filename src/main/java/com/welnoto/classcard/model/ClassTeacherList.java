/*
 * Serializable list of class teachers. Each has an id, name and avatar, a master flag marking the
 * head teacher, an introduction, taught subjects and duties.
 */
package com.welnoto.classcard.model;

import java.io.Serializable;
import java.util.List;

/**
 * 班级老师
 */
public class ClassTeacherList implements Serializable {

    public static class ClassTeacher implements Serializable {

        public int id;

        public String username;

        public String avatar;

        // 是否班主任
        public boolean master;

        public String content; //教师个人介绍

        public List<String> subject; //任教科目

        public List<String> duty; //分工
    }

    public List<ClassTeacher> list;
}
