/*
 * Gson-mapped snapshot of a class sign-in session: its name, the head teacher's name, the members
 * who signed in, the session's start and end times and a tts_on flag. Snake_case JSON keys map to
 * camelCase fields.
 */
package com.welnoto.classcard.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class AttendClassModel implements Serializable {
    public static class SignMember implements Serializable {
        public String avatar;
        public String username;
        public int normal;
        public int cardless;
        @SerializedName("arrive_time")
        public long arriveTime;
    }
    @SerializedName("sign_name")
    public String signName;
    @SerializedName("class_head_name")
    public String classHeadName;
    @SerializedName("sign_members")
    public List<SignMember> signMembers;
    @SerializedName("sign_produce_end")
    public long signProduceEnd;
    @SerializedName("sign_produce_start")
    public long signProduceStart;
    /**
     * This is an int rather than a boolean, so the tts_on value in the JSON must be numeric for
     * Gson to parse it.
     */
    @SerializedName("tts_on")
    public int ttsOn;
}
