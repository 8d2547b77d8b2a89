/*
 * Holds face-recognition settings (similarity, score and liveness thresholds, eye distance, two
 * mode codes, mirroring and an optional detection rectangle). configCheck tests them in a fixed
 * order and returns the code of the first failing test, or 0 when all pass. Setters store values
 * without checking them, so a config must go through configCheck before its values can be relied
 * on.
 */
package com.hikvision.smarteyes.smartdev.data;

import android.graphics.Rect;
import android.util.Log;

public class FaceConfig {
    /**
     * Mirroring is not examined by configCheck.
     */
    private boolean isMirror = false;
    private float faceSim;
    private float faceScore;
    private Rect detectRect;
    private float liveThreshold;
    private int eyeDistance;
    private int nDecType;
    private int nFaceSelectType;

    public float getFaceSim() {
        return faceSim;
    }

    public void setFaceSim(float faceSim) {
        this.faceSim = faceSim;
    }

    public float getFaceScore() {
        return faceScore;
    }

    public void setFaceScore(float faceScore) {
        this.faceScore = faceScore;
    }

    public float getLiveThreshold() {
        return liveThreshold;
    }

    public void setLiveThreshold(float liveThreshold) {
        this.liveThreshold = liveThreshold;
    }

    public int getEyeDistance() {
        return eyeDistance;
    }

    public void setEyeDistance(int eyeDistance) {
        this.eyeDistance = eyeDistance;
    }

    public int getnDecType() {
        return nDecType;
    }

    public void setnDecType(int nDecType) {
        this.nDecType = nDecType;
    }

    public int getnFaceSelectType() {
        return nFaceSelectType;
    }

    public void setnFaceSelectType(int nFaceSelectType) {
        this.nFaceSelectType = nFaceSelectType;
    }

    public boolean isMirror() {
        return isMirror;
    }

    public void setMirror(boolean mirror) {
        isMirror = mirror;
    }


    /**
     * 配置参数检查，返回0表示通过，否则返回错误码
     */
    public int  configCheck(int sdkType){

            // faceSim must lie in [0.5, 1.0]. Because it defaults to 0, a freshly built config
            // fails here with 1210 before any other test runs.
            if ((getFaceSim() < 0.5 ) || getFaceSim() > 1.0f) {
                return  1210;
            }
            // faceScore 0.0 is accepted as a special case; any other value must lie in [0.2, 1.0].
            // For example, 0.1 returns 1211 and 0.0 passes.
            if((getFaceScore() < 0.2||getFaceScore() > 1.0f)&& getFaceScore() != 0.0f){
                return 1211;
            }

        // liveThreshold must be within [0, 1]. Unlike faceScore, it has no special value.
        if(getLiveThreshold() < 0 ||getLiveThreshold() > 1.0f){
            return 1212;
        }
        // eyeDistance must fit in 0..255.
        if(getEyeDistance() < 0 || getEyeDistance() > 255){
            return 1213;
        }
        // nDecType must be 0, 1 or 2.
        if (getnDecType() < 0 || getnDecType() > 2){
            return 1214;
        }
        // Only 0, 1 and 3 are accepted, so 2 returns 1215.
        if (getnFaceSelectType() != 0 && getnFaceSelectType() != 1 && getnFaceSelectType() != 3){
            return 1215;
        }
        // With no rectangle set, all region checks are skipped and the config can pass.
        if (detectRect != null){

            Log.e("detectRect","detectRect.top =" + detectRect.top +  " detectRect.left = " + detectRect.left+" detectRect.right = " + detectRect.right + "detectRect.bottom = " + detectRect.bottom);

            // Every edge must be non-negative; the next test caps every edge at 1920. Both
            // failures share code 1216.
            if (detectRect.top < 0 ||detectRect.left < 0||detectRect.right<0||detectRect.bottom < 0){
                return 1216;
            }
            if (detectRect.top > 1920 ||detectRect.left > 1920||detectRect.right > 1920||detectRect.bottom > 1920){
                return 1216;
            }

            // Rejects the rectangle only when right and bottom both exceed 1080. For example,
            // right 1200 with bottom 1200 fails, but right 1900 with bottom 1000 passes this test.
            if(detectRect.right > 1080&&detectRect.bottom>1080)
                return 1216;

            // Width and height come from the edge differences. A right edge left of the left edge
            // gives a negative width, which the minimum-size tests below then reject.
            int faceW = detectRect.right - detectRect.left;
            int faceH = detectRect.bottom - detectRect.top;
            // sdkType 1 needs only 64x64, while every other sdkType uses the stricter bounds
            // below. For example, (0,0,200,200) passes only with sdkType 1, and (0,0,320,320)
            // passes with either.
            if(sdkType == 1){
                if(faceW < 64 || faceH < 64){
                    return 1216;
                }
            }else {

                //ROI区域宽高最小300，高度最大1080
                if(faceW < 300 || faceH < 300||faceH > 1080 ){
                    return 1216;
                }
            }



        }
        // 0 means every check passed.
        return 0;
    }

    public Rect getDetectRect() {
        return detectRect;
    }

    /**
     * Stores the reference without validating it and always returns 0; range checks happen only in
     * configCheck.
     */
    public int  setDetectRect(Rect detectRect) {
        this.detectRect = detectRect;
        return 0;
    }

    @Override
    public String toString() {
        return "FaceConfig{" +
                "detectRect=" + detectRect +
                ", isMirror=" + isMirror +
                ", faceSim=" + faceSim +
                ", faceScore=" + faceScore +

                ", liveThreshold=" + liveThreshold +
                ", eyeDistance=" + eyeDistance +
                ", nDecType=" + nDecType +
                ", nFaceSelectType=" + nFaceSelectType +
                '}';
    }
}
