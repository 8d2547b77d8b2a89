/*
 * Serializable list of class notices, each with a numeric id, title, content, image address and
 * date string.
 */
package com.welnoto.classcard.model;

import java.io.Serializable;
import java.util.List;

/**
 * 班级通知的列表
 */
public class NoticeInfoList implements Serializable {
    public static class NoticeInfo implements Serializable {
        public long id;

        public String title;

        public String content;

        public String image;

        public String date;
    }

    public List<NoticeInfo> list;
}
