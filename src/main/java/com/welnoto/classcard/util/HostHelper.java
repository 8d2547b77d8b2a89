/*
 * Holds host settings in static fields and builds the base URL from the protocol and domain,
 * falling back to a default host when no domain is set.
 */
package com.welnoto.classcard.util;

public class HostHelper {
    private static String mProtocal = "";
    private static String mDomain = "";
    private static String mSid = "";
    private static int mNum;

    private final static String URL_HEAD_APP_NEW = "http://cdn.campus.example";

    /**
     * Appends "/schoollocal" to the host chosen by getCdnHost.
     */
    public static String getHead() {
        return getCdnHost() + "/schoollocal";
    }

    public static String getCdnHost() {
        if (mDomain.isEmpty()) {
            return URL_HEAD_APP_NEW;
        } else if (mProtocal.isEmpty()) {
            return "http://" + mDomain;
        } else {
            return mProtocal + "://" + mDomain;
        }
    }

    public static void setDomain(String domain) {
        mDomain = domain;
    }

    public static void setProtocal(String protocal) {
        mProtocal = protocal;
    }

    public static void setSid(String sid) {
        mSid = sid;
    }

    public static void setNum(int num) {
        mNum = num;
    }

}
