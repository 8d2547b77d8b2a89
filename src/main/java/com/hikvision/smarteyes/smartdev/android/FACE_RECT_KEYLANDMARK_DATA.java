/*
 * Holds the detection results for up to a fixed number of faces as parallel arrays, where index i
 * in every array describes the same face and nFaceTargetNum says how many leading slots are valid.
 * The default constructor allocates 30 slots per array. writeToParcel and the Parcel constructor
 * move the count and then each array in one fixed order, and CREATOR hands parcels to that
 * constructor. print walks the valid slots and logs one line per face.
 */
package com.hikvision.smarteyes.smartdev.android;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

public class FACE_RECT_KEYLANDMARK_DATA implements Parcelable {
    /**
     * Count of valid leading slots. Nothing clamps it to the array length, so print and any reader
     * of index i need it to be no larger than the shortest array.
     */
    public int nFaceTargetNum = 0;
    public float[] fXLeftFR;
    public float[] fYTopFR;
    public float[] fWidthFR;
    public float[] fHeightFR;
    public float[] fBoxConfidene;
    /**
     * The only int array; it is written with writeIntArray and read back with createIntArray, so
     * its type must stay the same in both places.
     */
    public int[] nOrientation;
    public float[] fLeftEyeX;
    public float[] fLeftEyeY;
    public float[] fRightEyeX;
    public float[] fRightEyeY;
    public float[] fNoseTipX;
    public float[] fNoseTipY;
    public float[] fLeftMouseX;
    public float[] fLeftMouseY;
    public float[] fRightMouseX;
    public float[] fRightMouseY;

    public FACE_RECT_KEYLANDMARK_DATA() {
        // Every array gets 30 slots. After unparcelling, the lengths are whatever the sender wrote
        // instead.
        fXLeftFR = new float[30];
        fYTopFR = new float[30];
        fWidthFR = new float[30];
        fHeightFR = new float[30];
        fBoxConfidene = new float[30];
        nOrientation = new int[30];
        fLeftEyeX = new float[30];
        fLeftEyeY = new float[30];
        fRightEyeX = new float[30];
        fRightEyeY = new float[30];
        fNoseTipX = new float[30];
        fNoseTipY = new float[30];
        fLeftMouseX = new float[30];
        fLeftMouseY = new float[30];
        fRightMouseX = new float[30];
        fRightMouseY = new float[30];
    }

    public void print(String tag) {
        // Runs over indexes 0 to nFaceTargetNum-1. A count of 0 logs nothing, and a count above an
        // array's length throws ArrayIndexOutOfBoundsException partway through.
        for (int i = 0; i < nFaceTargetNum; i++) {
            // The total count is repeated at the start of every face's line.
            String nFaceTargetNumPart = "[nFaceTargetNum = " + nFaceTargetNum + ",";
            String fXLeftFRPart = "fXLeftFR = " + fXLeftFR[i] + ",";
            String fYTopFRPart = "fYTopFR = " + fYTopFR[i] + ",";
            String fWidthFRPart = "fWidthFR = " + fWidthFR[i] + ",";
            String fHeightFRPart = "fHeightFR = " + fHeightFR[i] + ",";
            String fBoxConfidenePart = "fBoxConfidene = " + fBoxConfidene[i] + ",";
            String nOrientationPart = "nOrientation = " + nOrientation[i] + ",";
            String fLeftEyeXPart = "fLeftEyeX = " + fLeftEyeX[i] + ",";
            String fLeftEyeYPart = "fLeftEyeY = " + fLeftEyeY[i] + ",";
            String fRightEyeXPart = "fRightEyeX = " + fRightEyeX[i] + ",";
            String fRightEyeYPart = "fRightEyeY = " + fRightEyeY[i] + ",";
            String fNoseTipXPart = "fNoseTipX = " + fNoseTipX[i] + ",";
            String fNoseTipYPart = "fNoseTipY = " + fNoseTipY[i] + ",";
            String fLeftMouseXPart = "fLeftMouseX = " + fLeftMouseX[i] + ",";
            String fLeftMouseYPart = "fLeftMouseY = " + fLeftMouseY[i] + ",";
            String fRightMouseXPart = "fRightMouseX = " + fRightMouseX[i] + ",";
            String fRightMouseYPart = "fRightMouseY = " + fRightMouseY[i] + ",";
            Log.i(tag, "FACE_RECT_KEYLANDMARK_DATA " + i + " = " + (nFaceTargetNumPart + fXLeftFRPart + fYTopFRPart
                    + fWidthFRPart + fHeightFRPart + fBoxConfidenePart + nOrientationPart + fLeftEyeXPart + fLeftEyeYPart
                    + fRightEyeXPart + fRightEyeYPart + fNoseTipXPart + fNoseTipYPart + fLeftMouseXPart + fLeftMouseYPart
                    + fRightMouseXPart + fRightMouseYPart));
        }
    }

    /**
     * Reads in exactly the order writeToParcel writes: the count, five arrays, the int orientation
     * array, then ten landmark arrays. Reordering either side shifts every later field.
     * createFloatArray yields an array of the written length, or null if null was written.
     */
    protected FACE_RECT_KEYLANDMARK_DATA(Parcel in) {
        this.nFaceTargetNum = in.readInt();
        this.fXLeftFR = in.createFloatArray();
        this.fYTopFR = in.createFloatArray();
        this.fWidthFR = in.createFloatArray();
        this.fHeightFR = in.createFloatArray();
        this.fBoxConfidene = in.createFloatArray();
        this.nOrientation = in.createIntArray();
        this.fLeftEyeX = in.createFloatArray();
        this.fLeftEyeY = in.createFloatArray();
        this.fRightEyeX = in.createFloatArray();
        this.fRightEyeY = in.createFloatArray();
        this.fNoseTipX = in.createFloatArray();
        this.fNoseTipY = in.createFloatArray();
        this.fLeftMouseX = in.createFloatArray();
        this.fLeftMouseY = in.createFloatArray();
        this.fRightMouseX = in.createFloatArray();
        this.fRightMouseY = in.createFloatArray();
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written into the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The count goes first so that the Parcel constructor can read it back with its first
        // readInt.
        dest.writeInt(this.nFaceTargetNum);
        dest.writeFloatArray(this.fXLeftFR);
        dest.writeFloatArray(this.fYTopFR);
        dest.writeFloatArray(this.fWidthFR);
        dest.writeFloatArray(this.fHeightFR);
        dest.writeFloatArray(this.fBoxConfidene);
        dest.writeIntArray(this.nOrientation);
        dest.writeFloatArray(this.fLeftEyeX);
        dest.writeFloatArray(this.fLeftEyeY);
        dest.writeFloatArray(this.fRightEyeX);
        dest.writeFloatArray(this.fRightEyeY);
        dest.writeFloatArray(this.fNoseTipX);
        dest.writeFloatArray(this.fNoseTipY);
        dest.writeFloatArray(this.fLeftMouseX);
        dest.writeFloatArray(this.fLeftMouseY);
        dest.writeFloatArray(this.fRightMouseX);
        dest.writeFloatArray(this.fRightMouseY);
    }

    /**
     * The Parcelable framework uses this static CREATOR to rebuild instances, and it delegates to
     * the protected Parcel constructor.
     */
    public static final Creator<FACE_RECT_KEYLANDMARK_DATA> CREATOR = new Creator<FACE_RECT_KEYLANDMARK_DATA>() {
        @Override
        public FACE_RECT_KEYLANDMARK_DATA createFromParcel(Parcel in) {
            return new FACE_RECT_KEYLANDMARK_DATA(in);
        }

        @Override
        public FACE_RECT_KEYLANDMARK_DATA[] newArray(int size) {
            // The returned array holds only null elements; callers fill it.
            return new FACE_RECT_KEYLANDMARK_DATA[size];
        }
    };
}
