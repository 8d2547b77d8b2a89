/*
 * Plain holder for a content string and a date string, set by the constructor.
 */
package com.welnoto.classcard.model;

public class InfoModel {
    public String content;
    public String date;

    public InfoModel(String content, String date) {
        this.content = content;
        this.date = date;
    }
}
