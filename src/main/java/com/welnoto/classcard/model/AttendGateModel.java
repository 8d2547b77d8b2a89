/*
 * Gate attendance record for one person: a uid, a real name, an image, an event code and an update
 * time. getEventDisplay turns an event code into a Chinese label.
 */
package com.welnoto.classcard.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AttendGateModel implements Serializable {
    /**
     * Event codes 0 to 7. They are package-private, so only code in this package can name them.
     */
    static final int EVENT_UNKNOW = 0;
    static final int EVENT_ENTRY = 1;
    static final int EVENT_EXIT = 2;
    static final int EVENT_ARRIVE = 3;
    static final int EVENT_SUSPICIOUS = 4;
    static final int EVENT_DUPLEX = 5;
    static final int EVENT_BYPASS = 6;
    static final int EVENT_CLOSE = 7;
    public long uid;
    public String realname;
    public String image;
    public int event;
    /**
     * The JSON key is uptime, but the field is named update.
     */
    @SerializedName("uptime")
    public long update;

    /**
     * Reads its argument, not the event field, so callers pass event themselves. Any code outside
     * 1 to 7, including 0, falls through the switch and returns the default 未知; for example, 6
     * returns 通道开放.
     */
    public String getEventDisplay(int event) {
        String text = "未知";
        switch (event) {
            case EVENT_ENTRY:
                text = "进校";
                break;
            case EVENT_EXIT:
                text = "出校";
                break;
            case EVENT_ARRIVE:
                text = "到达";
                break;
            case EVENT_SUSPICIOUS:
                text = "可疑";
                break;
            case EVENT_DUPLEX:
                text = "双向";
                break;
            case EVENT_BYPASS:
                text = "通道开放";
                break;
            case EVENT_CLOSE:
                text = "通道关闭";
                break;

        }
        return text;
    }
}
