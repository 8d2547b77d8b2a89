package com.hikvision.smarteyes.utils;

import android.graphics.PointF;
import android.graphics.Rect;

import com.hikvision.smarteyes.smartdev.data.FaceRectF;

/**
 * Horizontal mirror of the camera frame (1920 wide); applying it twice gives the input back.
 */
public class MirrorUtil {
    private static final int FRAME_WIDTH = 1920;

    public static Rect getRectRuleMirror(int left, int top, int right, int bottom) {
        return new Rect(FRAME_WIDTH - right, top, FRAME_WIDTH - left, bottom);
    }

    /**
     * Mirror of a rect given in fractions of the frame, with its key points.
     */
    public static FaceRectF getRectFMirror(FaceRectF rectF) {
        FaceRectF mirror = new FaceRectF(rectF.getFaceSeq(), 1 - rectF.getX() - rectF.getWidth(),
                rectF.getY(), rectF.getWidth(), rectF.getHeight());
        if (rectF.getLeftEye() != null) {
            mirror.setFeaturePoint(mirror(rectF.getLeftEye()), mirror(rectF.getRightEye()), mirror(rectF.getNose()),
                    mirror(rectF.getLeftMouse()), mirror(rectF.getRightMouse()));
        }
        return mirror;
    }

    private static PointF mirror(PointF p) {
        return p == null ? null : new PointF(1 - p.x, p.y);
    }
}
