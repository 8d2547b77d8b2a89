/*
 * Decodes a face capture record. It reads a 16-byte header through FaceCaptureHeader, then a
 * 4-byte start marker, then the header's dataLen bytes of image, which it decodes into a Bitmap.
 * The start marker and the last four bytes of the whole buffer are compared with the picture
 * marker constants. A mismatch is only logged, and the record is returned either way with dataType
 * 3.
 */
package com.hikvision.smarteyes.smartdev.smartboard.smartinfobean;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.hikvision.smarteyes.smartdev.smartboard.data.DevCons;
import com.hikvision.smarteyes.smartdev.smartboard.data.FaceCaptureHeader;
import com.hikvision.smarteyes.utils.BytesUtils;

/**
 * @Introduction: 人脸抓拍信息
 */
public class FaceCapture extends BaseSmartInfo {
    private FaceCaptureHeader faceCaptureHeader;
    private Bitmap facePic;
    private int width;
    private int height;

    @Override
    public String toString() {
        return "FaceCapture[" + "(" + super.toString() + ")" +
                "faceCaptureHeader = " + faceCaptureHeader +
                ",facePic = " + facePic +
                "," + "]";
    }

    public static FaceCapture createFormBuf(byte[] buf, int offset) {
        FaceCapture capture = new FaceCapture();
        capture.dataType = 3;
        capture.faceCaptureHeader = FaceCaptureHeader.createFormBuf(buf, offset);
        // The capture header takes the first 16 bytes of the record.
        offset += 16;
        // The start marker sits right after the header, and the image bytes begin 4 bytes further
        // on.
        int start_pic = BytesUtils.recvBufToInt2(buf, offset, 4);
        int pictureLen = capture.faceCaptureHeader.getDataLen();
        // decodeByteArray writes the decoded size into outWidth and outHeight. The header's sizes
        // are also kept in the width and height fields.
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.outWidth = capture.faceCaptureHeader.getWidth();
        opts.outHeight = capture.faceCaptureHeader.getHeight();
        capture.width = capture.faceCaptureHeader.getWidth();
        capture.height = capture.faceCaptureHeader.getHeight();
        // decodeByteArray returns null when the bytes cannot be decoded, so facePic can be null.
        capture.facePic = BitmapFactory.decodeByteArray(buf, offset + 4, pictureLen,
                opts);
        // The end marker comes from the last four bytes of the whole buffer. The check therefore
        // holds only when the capture record runs to the end of the buffer.
        int end_pic = BytesUtils.recvBufToInt2(buf, buf.length - 4, 4);
        // On a mismatch, both marker values are logged in hex, and parsing still returns the
        // capture object.
        if (start_pic != DevCons.JPG_PICTURE_START || end_pic != DevCons.JPG_PICTURE_END) {
            Log.i(TAG, "FaceCapture data error,pic start or end error."
                    + "PIC_START = " + Integer.toHexString(start_pic));
            Log.i(TAG, "FaceCapture data error,pic start or end error."
                    + "PIC_END = " + Integer.toHexString(end_pic));
        }

        return capture;
    }

    public FaceCaptureHeader getFaceCaptureHeader() {
        return faceCaptureHeader;
    }

    public void setFaceCaptureHeader(FaceCaptureHeader faceCaptureHeader) {
        this.faceCaptureHeader = faceCaptureHeader;
    }

    public Bitmap getFacePic() {
        return facePic;
    }

    public void setFacePic(Bitmap facePic) {
        this.facePic = facePic;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
