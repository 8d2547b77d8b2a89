/*
 * Holds a time zone string and a formatted time and packs them into a 52-byte buffer. Type code
 * 0x21 goes at offset 0, the zone from offset 4 and the time from offset 20.
 */
package com.hikvision.smarteyes.smartdev.smartboard.configbean;

import android.util.Log;

import com.hikvision.smarteyes.utils.BytesUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class HiboardTiming extends BaseParam {
    protected static String TAG = "HiboardTiming";
    public static final String rtcTimeFormat = "yyyy-MM-dd HH:mm:ss";
    private String timeZone = "GMT+08:00";
    private String time = "";

    public String getTimeZone() {
        return timeZone;
    }

    public void setTimeZone(String timeZone) {
        // Null or empty input is ignored, so the previous zone, initially GMT+08:00, stays in
        // place.
        if(timeZone != null && !timeZone.isEmpty()){this.timeZone = timeZone;}
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setMillisTime(long millis) {
        Date date = new Date();
        date.setTime(millis);
        // SimpleDateFormat formats in the device's default time zone here, not in the timeZone
        // field, so the two can disagree.
        time = new SimpleDateFormat(rtcTimeFormat).format(date);
    }

    public static String getCurrentTimeZone(){
        // Returns the default zone's short name in its standard-time form, since daylight saving
        // is passed as false.
        return TimeZone.getDefault().getDisplayName(false , TimeZone.SHORT);
    }

    @Override
    public byte[] createCfgBuff() {
        Log.i(TAG, TAG + " createCfgBuff");
        byte[] body = new byte[52];
        BytesUtils.intToSendBuffer(body, 0x21,0, 4);
        BytesUtils.stringToSendBuffer(body, timeZone,4);
        BytesUtils.stringToSendBuffer(body, time,20);
        return body;
    }

    @Override
    public String toString() {
        return "HiboardTiming{" +
                "timeZone=" + timeZone +
                ", time='" + time + '\'' +
                '}';
    }
}
