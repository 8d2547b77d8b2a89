/*
 * Emergency notice with an id, title, content, sound flag, and start and stop time strings.
 */
package com.welnoto.classcard.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 紧急通知
 */
public class EmergencyModel implements Serializable, IModelMetadata {
    static final String NEED_PLAY = "1";

    public String id;

    public String title;

    public String content; //内容

    public String sound; //是否播放声音 0不播放 1播放

    @SerializedName("start_time")
    public String start;

    @SerializedName("stop_time")
    public String stop;

    /**
     * True only when sound equals "1"; any other value, such as "0", means silent. A null sound
     * throws NullPointerException.
     */
    public boolean needPlaySound() {
        return sound.equals(NEED_PLAY);
    }
}
