/*
 * Shared constants for notification categories, type strings and bundle keys, plus two
 * Serializable payload classes that can be passed in bundles.
 */
package com.welnoto.classcard.util;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ISUSDeclare {

    // 类别
    public static final int CATEGORY_COURSE = 1;
    public static final int CATEGORY_EMERGENCY = 2;
    public static final int CATEGORY_EXAM = 3;
    public static final int CATEGORY_ATTEND = 4;
    public static final int CATEGORY_IN_OUT = 5;

    // 考勤推送 KidsRemind
    public static final String TYPE_KIDS = "kidscarev2_notify";

    public static final String TYPE = "billboard_notify";
    public static final String BUNDLE_TYPE = "type";
    public static final String BUNDLE_CONTENT = "content";

    /**
     * Payload for the kidscare notify type, with public fields set directly; it is Serializable so
     * it can be stored in a Bundle or an Intent extra.
     */
    public static class KidsInfo implements Serializable {
        public String tts;
        public long ts;
        public String avatar;
        public String pic;
    }

    public static class Category implements Serializable {
        /**
         * Gson reads the JSON key "category" into this field.
         */
        @SerializedName("category")
        public int type;
    }
}
