package com.hikvision.smarteyes.smartdev.data;

import java.util.Arrays;

/**
 * The face rects of one frame, in fractions of the frame, and the mode they were found in.
 */
public class FaceLocationData {
    private FaceRectF[] faceRectFS;
    private int mode;

    public FaceRectF[] getFaceRectFS() {
        return faceRectFS;
    }

    public void setFaceRectFS(FaceRectF[] faceRectFS) {
        this.faceRectFS = faceRectFS;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    @Override
    public String toString() {
        return "FaceLocationData{" +
                "faceRectFS=" + Arrays.toString(faceRectFS) +
                ", mode=" + mode +
                '}';
    }
}
