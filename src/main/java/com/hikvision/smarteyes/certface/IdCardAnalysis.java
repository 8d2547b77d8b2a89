package com.hikvision.smarteyes.certface;

import android.graphics.BitmapFactory;

import java.nio.charset.StandardCharsets;

/**
 * Splits the reader's 2304-byte card record: 256 bytes of UTF-16LE text (name 30, sex 2, nation
 * 4, birthday 16, address 70, id number 36, authority 30, valid from 16, valid to 16), 1024 bytes
 * of photo, 1024 bytes of fingerprint.
 */
public class IdCardAnalysis {

    public static Record analysisIdCardInfo(byte[] info, Record record) {
        int offset = 0;
        record.name = text(info, offset, 30);
        offset += 30;
        String sexCode = text(info, offset, 2);
        record.sex = "1".equals(sexCode) ? "男" : "2".equals(sexCode) ? "女" : sexCode;
        offset += 2;
        record.nation = text(info, offset, 4);
        offset += 4;
        record.birthday = text(info, offset, 16);
        offset += 16;
        record.address = text(info, offset, 70);
        offset += 70;
        record.idNumber = text(info, offset, 36);
        offset += 36;
        record.issuingAuthority = text(info, offset, 30);
        offset += 30;
        record.validStart = text(info, offset, 16);
        offset += 16;
        record.validEnd = text(info, offset, 16);
        record.photoData = new byte[1024];
        System.arraycopy(info, 256, record.photoData, 0, 1024);
        // readers that deliver a decoded picture give a bitmap here; a raw card photo stays null
        record.cardBitmap = BitmapFactory.decodeByteArray(record.photoData, 0, record.photoData.length);
        return record;
    }

    private static String text(byte[] buf, int offset, int len) {
        return new String(buf, offset, len, StandardCharsets.UTF_16LE).trim();
    }
}
