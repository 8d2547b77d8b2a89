/*
 * Holds the Parcelable structures passed to and from the face algorithm service: a face library
 * for download, one built model, a set of thresholds and an empty compare result. Each class has
 * its Parcel constructor read fields in the exact order writeToParcel writes them.
 * FACE_MODEL_LIB_DATA can also flatten itself into a single little-endian byte array, with each
 * model in a fixed 1024-byte slot.
 */
package com.hikvision.smarteyes.smartdev.android;

import android.os.Parcel;
import android.os.Parcelable;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Data structures exchanged with the remote face algorithm service.
 */
public class Recognition {

    /**
     * One model slot per face in byFaceModelInputData.
     */
    public static final int MODEL_SLOT_SIZE = 1024;

    /**
     * A face library for download: face i has id nFaceId[i] and its model in slot i (1024 bytes,
     * nFaceModelInputDataLen[i] of them used).
     */
    public static class FACE_MODEL_LIB_DATA implements Parcelable {
        /**
         * The constructor sizes the arrays below from this count, and getData walks exactly this
         * many entries.
         */
        public int nFaceNum;
        public int[] nFaceId;
        public int[] nFaceModelInputDataLen;
        public byte[] byFaceModelInputData;

        public FACE_MODEL_LIB_DATA(int num) {
            nFaceNum = num;
            nFaceId = new int[num];
            nFaceModelInputDataLen = new int[num];
            // Slot i spans bytes i*1024 up to (i+1)*1024; with num 3 the buffer is 3072 bytes and
            // face 2 starts at byte 2048.
            byFaceModelInputData = new byte[num * MODEL_SLOT_SIZE];
        }

        /**
         * Flat form sent through shared memory, little-endian: nFaceNum, then nFaceId and
         * nFaceModelInputDataLen per face, then the model slots.
         */
        public byte[] getData() {
            // 4 bytes for the count, 8 per face for id and length, then all slots: for 2 faces
            // that is 4 + 16 + 2048 = 2068 bytes.
            ByteBuffer buffer = ByteBuffer.allocate(4 + nFaceNum * 8 + byFaceModelInputData.length).order(ByteOrder.LITTLE_ENDIAN);
            buffer.putInt(nFaceNum);
            // Ids and lengths interleave per face (id0, len0, id1, len1, ...), so a reader finds
            // face i's pair at byte 4 + 8*i.
            for (int i = 0; i < nFaceNum; i++) {
                // nFaceId and nFaceModelInputDataLen must hold at least nFaceNum entries, or this
                // loop throws ArrayIndexOutOfBoundsException.
                buffer.putInt(nFaceId[i]);
                buffer.putInt(nFaceModelInputDataLen[i]);
            }
            buffer.put(byFaceModelInputData);
            // allocate creates a heap buffer, so array() returns its backing array, which the puts
            // above filled to its full size.
            return buffer.array();
        }

        protected FACE_MODEL_LIB_DATA(Parcel in) {
            // Arrays come back at the lengths they were written with; nothing here checks them
            // against nFaceNum.
            nFaceNum = in.readInt();
            nFaceId = in.createIntArray();
            nFaceModelInputDataLen = in.createIntArray();
            byFaceModelInputData = in.createByteArray();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(nFaceNum);
            dest.writeIntArray(nFaceId);
            dest.writeIntArray(nFaceModelInputDataLen);
            dest.writeByteArray(byFaceModelInputData);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<FACE_MODEL_LIB_DATA> CREATOR = new Creator<FACE_MODEL_LIB_DATA>() {
            @Override
            public FACE_MODEL_LIB_DATA createFromParcel(Parcel in) {
                return new FACE_MODEL_LIB_DATA(in);
            }

            @Override
            public FACE_MODEL_LIB_DATA[] newArray(int size) {
                return new FACE_MODEL_LIB_DATA[size];
            }
        };
    }

    /**
     * A built face model: the first nFaceModelDataLen bytes of byFaceModelData.
     */
    public static class FACE_MODEL_DATA implements Parcelable {
        public int nFaceModelDataLen;
        public byte[] byFaceModelData;

        public FACE_MODEL_DATA() {
            // One slot's worth of bytes; nFaceModelDataLen starts at 0 and tells how many of them
            // count.
            byFaceModelData = new byte[MODEL_SLOT_SIZE];
        }

        protected FACE_MODEL_DATA(Parcel in) {
            // Reads the length first, then the array, matching writeToParcel.
            nFaceModelDataLen = in.readInt();
            byFaceModelData = in.createByteArray();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(nFaceModelDataLen);
            dest.writeByteArray(byFaceModelData);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<FACE_MODEL_DATA> CREATOR = new Creator<FACE_MODEL_DATA>() {
            @Override
            public FACE_MODEL_DATA createFromParcel(Parcel in) {
                return new FACE_MODEL_DATA(in);
            }

            @Override
            public FACE_MODEL_DATA[] newArray(int size) {
                return new FACE_MODEL_DATA[size];
            }
        };
    }

    /**
     * Placeholder of a compare call; the results themselves come through IFaceCompareListener.
     */
    public static class FACE_COMPARE_RESULT implements Parcelable {

        public FACE_COMPARE_RESULT() {
        }

        protected FACE_COMPARE_RESULT(Parcel in) {
        }

        /**
         * Writes nothing, so the parcel carries no bytes for this object and its Parcel
         * constructor reads none.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<FACE_COMPARE_RESULT> CREATOR = new Creator<FACE_COMPARE_RESULT>() {
            @Override
            public FACE_COMPARE_RESULT createFromParcel(Parcel in) {
                return new FACE_COMPARE_RESULT(in);
            }

            @Override
            public FACE_COMPARE_RESULT[] newArray(int size) {
                return new FACE_COMPARE_RESULT[size];
            }
        };
    }

    /**
     * Algorithm thresholds set by FrFaceConfig.
     */
    public static class FACE_COMPARE_CONFIG implements Parcelable {
        public float fLiveThreshold;
        public float fQuality;
        public float fSimilarity;
        public int nEyeDistance;
        public int nDecType;
        public int nFaceSelectType;

        public FACE_COMPARE_CONFIG() {
        }

        protected FACE_COMPARE_CONFIG(Parcel in) {
            // Three floats, then three ints; changing the order on one side only would shift every
            // value that follows.
            fLiveThreshold = in.readFloat();
            fQuality = in.readFloat();
            fSimilarity = in.readFloat();
            nEyeDistance = in.readInt();
            nDecType = in.readInt();
            nFaceSelectType = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Must stay in step with the Parcel constructor above.
            dest.writeFloat(fLiveThreshold);
            dest.writeFloat(fQuality);
            dest.writeFloat(fSimilarity);
            dest.writeInt(nEyeDistance);
            dest.writeInt(nDecType);
            dest.writeInt(nFaceSelectType);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<FACE_COMPARE_CONFIG> CREATOR = new Creator<FACE_COMPARE_CONFIG>() {
            @Override
            public FACE_COMPARE_CONFIG createFromParcel(Parcel in) {
                return new FACE_COMPARE_CONFIG(in);
            }

            @Override
            public FACE_COMPARE_CONFIG[] newArray(int size) {
                return new FACE_COMPARE_CONFIG[size];
            }
        };
    }
}
