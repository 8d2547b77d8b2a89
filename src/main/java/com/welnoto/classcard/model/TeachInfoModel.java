/*
 * Plain holder for one entry with status, subject, avatar URL, name, phone number and the long
 * field tiem.
 */
package com.welnoto.classcard.model;

public class TeachInfoModel {

    public long tiem;
    public int status;
    public String subject;
    public String avatarUrl;
    public String name;
    public String phoneNum;
    /**
     * Arguments come in a different order from the field declarations, with tiem last, so callers
     * must follow this order.
     */
    public TeachInfoModel(int status,String subject,String avatarUrl,String name,String phoneNum,long tiem){
        this.status = status;
        this.subject = subject;
        this.avatarUrl = avatarUrl;
        this.name = name;
        this.phoneNum = phoneNum;
        this.tiem = tiem;
    }
}
