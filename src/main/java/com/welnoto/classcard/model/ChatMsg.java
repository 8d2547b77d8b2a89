/*
 * Chat message between two user ids, with a timestamp, raw text and a read state. fillContent must
 * run after msg is set: it looks for image or audio markup through Ubb and then sets contentType
 * and mediaContent. MediaContent holds the remote address, the audio length and an optional local
 * file.
 */
package com.welnoto.classcard.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.welnoto.classcard.util.ubb.Ubb;

import java.io.File;
import java.io.Serializable;

public class ChatMsg implements Serializable {
    public long id;
    public String to; //接收用户的id
    public String from; //发送用户的id
    public long ts;
    public String msg;

    public int stats;
    public int contentType;
    public MediaContent mediaContent;

    public static final int CONTENT_TYPE_TEXT = 0;
    public static final int CONTENT_TYPE_IMAGE = 1;
    public static final int CONTENT_TYPE_AUDIO = 2;
    public static final int STATS_UNREAD = 0;
    public static final int STATS_READ = 1;

    /**
     * When both the image and the audio result are non-empty, the image wins. A text message
     * returns early and leaves any earlier mediaContent in place.
     */
    public void fillContent() {
        String imageUrl = Ubb.fromImageUbb(msg);
        String audioUrl = Ubb.fromAudioUbb(msg);
        if(!TextUtils.isEmpty(imageUrl)) {
            contentType = CONTENT_TYPE_IMAGE;
        }else if(!TextUtils.isEmpty(audioUrl)) {
            contentType = CONTENT_TYPE_AUDIO;
        } else {
            contentType = CONTENT_TYPE_TEXT;
        }
        if(contentType == CONTENT_TYPE_TEXT) return;
        mediaContent = new MediaContent();
        if(contentType == CONTENT_TYPE_AUDIO) {
            // The audio data must split into exactly url,duration; for example, "a.amr,12" gives
            // url a.amr and duration 12. Any other count leaves url null and duration 0, and a
            // non-numeric duration throws NumberFormatException.
            String[] dataList = audioUrl.split(",");
            if(dataList.length == 2) {
                mediaContent.url = dataList[0];
                mediaContent.duration = Integer.valueOf(dataList[1]);
            }
        } else if (contentType == CONTENT_TYPE_IMAGE){
            mediaContent.url = imageUrl;
        }
    }

    public static class MediaContent implements Serializable {
        public String url;
        public int duration;
        public String filePath;

        /**
         * True only when filePath is non-empty and a file exists at that path.
         */
        public boolean hasLocalCache() {
            return !(TextUtils.isEmpty(filePath) || !new File(filePath).exists());
        }
    }

    public static class ChatMsgWrapper implements Serializable {
        public int t;
        public long v;
        @SerializedName("d")
        public ChatMsg message;
    }
}
