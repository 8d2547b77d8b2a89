/*
 * Face detection result holding every match from the match_all key.
 */
package com.welnoto.classcard.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class FaceDetectInfo implements Serializable {
    @SerializedName("match_all")
    public List<FaceMatchInfo> matches;
}
