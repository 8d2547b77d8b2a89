package com.hikvision.smarteyes.utils;

import android.graphics.BitmapFactory;

public class PicUtils {

    public static byte[] getPicData(String path) {
        return FileUtils.readByteFile(path);
    }

    /**
     * True for data starting with the JPEG start-of-image marker.
     */
    public static boolean isJpg(byte[] data) {
        return data != null && data.length > 2 && (data[0] & 0xFF) == 0xFF && (data[1] & 0xFF) == 0xD8;
    }

    /**
     * {width, height} from the picture's header, or null when it cannot be decoded.
     */
    public static int[] getPicOptions(byte[] data) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) return null;
        return new int[]{options.outWidth, options.outHeight};
    }
}
