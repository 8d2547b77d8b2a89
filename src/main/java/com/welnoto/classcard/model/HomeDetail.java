/*
 * Homework detail with an id, subject, content, the teacher's avatar and name, a date string, and
 * attachments. Each attachment gives an id, file name, file path and thumbnail path.
 */
package com.welnoto.classcard.model;

import java.io.Serializable;
import java.util.List;

/**
 * 作业详情
 */
public class HomeDetail implements Serializable {

    /**
     * 附件信息
     */
    public static class Attachment implements Serializable {
        public String id;

        public String filename;

        public String filesrc; //文件路径

        public String thumb; //缩略图路径
    }

    public long id;

    public String subject; //课程科目

    public String content; //作业详情

    public String avatar; //老师头像地址

    public String username; //老师用户名

    /**
     * The date stays a string here, unlike the long date in HomeWorkModel.
     */
    public String date; //日期

    public List<Attachment> attachment;

}
