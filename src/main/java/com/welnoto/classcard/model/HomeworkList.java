/*
 * Homework listing response that carries subject filters and homework items.
 */
package com.welnoto.classcard.model;

import java.io.Serializable;
import java.util.List;

/**
 * 作业
 */
public class HomeworkList implements Serializable {

    /**
     * 作业列表子项
     */
    public static class HomeworkListItems implements Serializable {
        public long id;

        /**
         * tagBgResId defaults to 0 and isSelected to false unless the JSON has keys with those
         * exact names.
         */
        public int tagBgResId;

        public String avatar;

        public String subject; //课程科目

        public String content; //作业内容

        public String username; //老师用户名

        public String date;

        public boolean isSelected;
    }

    /**
     * 学科
     */
    public static class SubjectListItems implements Serializable {
        public String id;

        public String name;

        /**
         * isSelected defaults to false after parsing, so no subject starts selected unless the
         * JSON says so.
         */
        public boolean isSelected;
    }

    //科目
    public List<SubjectListItems> subjects;

    public List<HomeworkListItems> list;

}
