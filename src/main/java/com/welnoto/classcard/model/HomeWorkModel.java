/*
 * Plain homework holder set by the constructor. Its date is a long, while the list and detail
 * models keep dates as strings.
 */
package com.welnoto.classcard.model;

public class HomeWorkModel {
    public String avatar;
    public String subject;
    public String content; //作业内容
    public String teacher;
    public long date;

    public HomeWorkModel(String avatar, String subject, String content, String teacher, long date) {
        this.avatar = avatar;
        this.subject = subject;
        this.content = content;
        this.teacher = teacher;
        this.date = date;
    }
}
