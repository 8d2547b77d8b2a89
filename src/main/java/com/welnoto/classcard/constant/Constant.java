/*
 * Holds app-wide constants: an album save limit of 30, two cache key strings, and a leave-record
 * page address made by adding a path to the CDN host once, when the class is first loaded.
 */
package com.welnoto.classcard.constant;

import com.welnoto.classcard.util.HostHelper;

public class Constant {
    public static final int SAVE_ALBUM_MAX = 30;
    public final static String CACHE_KEY = "com.welnoto.classcard.AlbumInfo_CACHE_KEY";
    public final static String SIZE_KEY = "com.welnoto.classcard.AlbumInfo_SIZE_KEY";
    //请假记录
    public static final String LEAVE_URL = HostHelper.getCdnHost() + "/webview/webview_login/leaveBp/index/leaveBp";
}
