/*
 * Holds one recognition result: the matched face record's fields as ContentValues, a similarity
 * score and a captured bitmap, exposed through plain getters and setters.
 */
package com.hikvision.smarteyes.smartdev.data;

import android.content.ContentValues;
import android.graphics.Bitmap;

/*
  Description：SDK上报的识别结果数据
 */
public class IdentifyResultData {
    private ContentValues faceInfo;
    /**
     * Similarity score as a float; the class imposes no range on it.
     */
    private float sim;
    private Bitmap capBitmap;

    public ContentValues getFaceInfo() {
        return faceInfo;
    }

    public void setFaceInfo(ContentValues faceInfo) {
        this.faceInfo = faceInfo;
    }

    public float getSim() {
        return sim;
    }

    public void setSim(float sim) {
        this.sim = sim;
    }

    public Bitmap getCapBitmap() {
        return capBitmap;
    }

    public void setCapBitmap(Bitmap capBitmap) {
        this.capBitmap = capBitmap;
    }

    /**
     * Leaves the bitmap out of the text, so logging a result prints only the face info and score.
     */
    @Override
    public String toString() {
        return "IdentifyResultData{" +
                "faceInfo=" + faceInfo +
                ", sim=" + sim +
                '}';
    }
}
