package com.hikvision.smarteyes.certface;

import android.graphics.Bitmap;

/**
 * The content of a resident ID card as read by the card reader.
 */
public class Record {
    String name;
    String sex;
    String nation;
    String birthday;
    String address;
    String idNumber;
    String issuingAuthority;
    String validStart;
    String validEnd;
    byte[] photoData;
    Bitmap cardBitmap;

    /**
     * The card photo, null when it could not be decoded.
     */
    public Bitmap getCardBitmap() {
        return cardBitmap;
    }

    @Override
    public String toString() {
        return "Record{" +
                "name='" + name + '\'' +
                ", sex='" + sex + '\'' +
                ", nation='" + nation + '\'' +
                ", birthday='" + birthday + '\'' +
                ", address='" + address + '\'' +
                ", idNumber='" + idNumber + '\'' +
                ", issuingAuthority='" + issuingAuthority + '\'' +
                ", validity='" + validStart + "-" + validEnd + '\'' +
                ", cardBitmap=" + cardBitmap +
                '}';
    }
}
