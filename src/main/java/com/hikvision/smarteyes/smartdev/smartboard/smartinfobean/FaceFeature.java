/*
 * Decodes a face modeling record: an 80-byte picture header read by FacePicHeader, followed by the
 * model bytes, which are copied into an array of their own. It sets dataType to 4 to match the
 * feature upload kind.
 */
package com.hikvision.smarteyes.smartdev.smartboard.smartinfobean;

import android.util.Log;

import com.hikvision.smarteyes.smartdev.smartboard.data.FacePicHeader;

/**
 * @Introduction: 人脸建模信息
 */
public class FaceFeature extends BaseSmartInfo {
    private FacePicHeader facePicHeader;
    private byte[] faceModel;

    @Override
    public String toString() {
        return "FaceFeature[" + "(" + super.toString() + ")" +
                "facePicHeader = " + facePicHeader +
                ",faceModel = " + faceModel +
                "," + "]";
    }

    public static FaceFeature createFormBuf(byte[] buf, int offset) {
        FaceFeature feature = new FaceFeature();
        feature.dataType = 4;
        feature.facePicHeader = FacePicHeader.createFormBuf(buf, offset);
        // Skips the 80-byte picture header to reach the model bytes.
        offset += 80;
        // The length is measured from the start of the buffer. For example, a 352-byte buffer
        // gives a 272-byte model.
        int modelLen = buf.length - 80;
        // If the buffer holds 80 bytes or fewer, faceModel stays null and only a log line is
        // written.
        if (modelLen > 0) {
            feature.faceModel = new byte[modelLen];
            // The copy keeps the model apart from the receive buffer.
            System.arraycopy(buf, offset, feature.faceModel, 0, modelLen);
        } else {
            Log.i(TAG, "createFormBuf: model failed. len is 0.");
        }
        return feature;
    }

    public FacePicHeader getFacePicHeader() {
        return facePicHeader;
    }

    public void setFacePicHeader(FacePicHeader facePicHeader) {
        this.facePicHeader = facePicHeader;
    }

    public byte[] getFaceModel() {
        return faceModel;
    }

    public void setFaceModel(byte[] faceModel) {
        this.faceModel = faceModel;
    }
}
