/*
 * Packs a face JPEG and its id and size into one buffer for the board; the id later identifies
 * which picture a returned model belongs to.
 */
package com.hikvision.smarteyes.smartdev.smartboard.data;

import com.hikvision.smarteyes.utils.BytesUtils;

import java.util.Arrays;

/**
 * A JPEG sent to the board for model building: a 32-byte header (magic, header length, width,
 * height, JPEG length, id, reserved) followed by the JPEG.
 */
public class FacePicBean {
    private static final int HEADER_SIZE = 32;
    private int id;
    private int width;
    private int height;
    private byte[] picData;

    public FacePicBean(int id, int width, int height, byte[] picData) {
        this.id = id;
        this.width = width;
        this.height = height;
        this.picData = picData;
    }

    /**
     * Total packet size, e.g. a 1000-byte JPEG gives 1032; a null picData makes this throw a
     * NullPointerException.
     */
    public int getAllSize() {
        return HEADER_SIZE + picData.length;
    }

    public byte[] createCfgBuff() {
        byte[] buf = new byte[getAllSize()];
        BytesUtils.intToSendBuffer(buf, DevCons.FACE_PICTURE_MAGIC, 0, 4);
        // The header length field tells the receiver that the JPEG starts at offset 32.
        BytesUtils.intToSendBuffer(buf, HEADER_SIZE, 4, 4);
        BytesUtils.intToSendBuffer(buf, width, 8, 4);
        BytesUtils.intToSendBuffer(buf, height, 12, 4);
        BytesUtils.intToSendBuffer(buf, picData.length, 16, 4);
        BytesUtils.intToSendBuffer(buf, id, 20, 4);
        System.arraycopy(picData, 0, buf, HEADER_SIZE, picData.length);
        return buf;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof FacePicBean)) return false;
        FacePicBean that = (FacePicBean) o;
        // Only id and the JPEG bytes count, so two beans that differ only in width or height
        // compare equal.
        return id == that.id && Arrays.equals(picData, that.picData);
    }

    @Override
    public int hashCode() {
        // Hashes the same two fields as equals, keeping the two consistent.
        return 31 * id + Arrays.hashCode(picData);
    }
}
