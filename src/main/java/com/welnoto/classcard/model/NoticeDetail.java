/*
 * Notice detail with a title, content, a date string and attachments. Each attachment gives an id,
 * file name, file path and thumbnail path; it mirrors HomeDetail.Attachment but is a separate
 * type.
 */
package com.welnoto.classcard.model;

import java.io.Serializable;
import java.util.List;

/**
 * 通知详情
 */
public class NoticeDetail implements Serializable {
    public static class Attachment implements Serializable {
        public String id;

        public String filename;

        public String filesrc; //文件路径

        public String thumb; //缩略图路径
    }
    public String title;

    public String content;

    public String date;

    public List<Attachment> attachment;
}
