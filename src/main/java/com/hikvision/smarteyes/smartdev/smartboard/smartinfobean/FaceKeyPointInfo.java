/*
 * Parses one face's five landmark points from a board buffer; the fixed order of the points fixes
 * which getter returns which landmark.
 */
package com.hikvision.smarteyes.smartdev.smartboard.smartinfobean;

import android.graphics.PointF;

import com.hikvision.smarteyes.utils.BytesUtils;

/**
 * @Introduction: 人脸关键点信息
 * face id, then left eye, right eye, nose tip, left and right mouth corner as x/y fractions.
 */
public class FaceKeyPointInfo extends BaseSmartInfo {
    private int faceId;
    private PointF[] points = new PointF[5];

    public static FaceKeyPointInfo createFormBuf(byte[] buf, int offset) {
        FaceKeyPointInfo info = new FaceKeyPointInfo();
        // Sets the inherited dataType to 9 so consumers can tell this result kind apart.
        info.dataType = 9;
        info.faceId = BytesUtils.recvBufToInt2(buf, offset, 4);
        offset += 4;
        // Five x/y float pairs follow the id at 8 bytes each, so the record spans 4 + 40 = 44
        // bytes from offset.
        for (int i = 0; i < 5; i++) {
            info.points[i] = new PointF(BytesUtils.recvBufToFloat(buf, offset, 4), BytesUtils.recvBufToFloat(buf, offset + 4, 4));
            offset += 8;
        }
        return info;
    }

    public int getFaceId() {
        return faceId;
    }

    public PointF getLeftEye() {
        return points[0];
    }

    public PointF getRightEye() {
        return points[1];
    }

    public PointF getNoseTip() {
        return points[2];
    }

    public PointF getLeftMouth() {
        return points[3];
    }

    public PointF getRightMouth() {
        return points[4];
    }
}
