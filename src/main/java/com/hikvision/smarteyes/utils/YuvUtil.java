package com.hikvision.smarteyes.utils;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;

/**
 * NV21 helpers: full-size Y plane, then interleaved V/U at half resolution.
 */
public class YuvUtil {

    public static class YuvBean {
        public byte[] data;
        public int width;
        public int height;
    }

    /**
     * Converts the bitmap (cut to even size) to NV21 with the BT.601 integer formulas.
     */
    public static YuvBean bitmapToNV21(Bitmap bitmap) {
        int w = bitmap.getWidth() & ~1;
        int h = bitmap.getHeight() & ~1;
        int[] argb = new int[w * h];
        bitmap.getPixels(argb, 0, w, 0, 0, w, h);
        byte[] nv21 = new byte[w * h * 3 / 2];
        int uv = w * h;
        for (int j = 0; j < h; j++) {
            for (int i = 0; i < w; i++) {
                int c = argb[j * w + i];
                int r = (c >> 16) & 0xFF, g = (c >> 8) & 0xFF, b = c & 0xFF;
                int y = ((66 * r + 129 * g + 25 * b + 128) >> 8) + 16;
                nv21[j * w + i] = (byte) Math.max(0, Math.min(255, y));
                if (j % 2 == 0 && i % 2 == 0) {
                    int u = ((-38 * r - 74 * g + 112 * b + 128) >> 8) + 128;
                    int v = ((112 * r - 94 * g - 18 * b + 128) >> 8) + 128;
                    nv21[uv++] = (byte) Math.max(0, Math.min(255, v));
                    nv21[uv++] = (byte) Math.max(0, Math.min(255, u));
                }
            }
        }
        YuvBean bean = new YuvBean();
        bean.data = nv21;
        bean.width = w;
        bean.height = h;
        return bean;
    }

    public static Bitmap mirrorConvert(Bitmap bitmap) {
        Matrix matrix = new Matrix();
        matrix.preScale(-1, 1);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);
    }

    /**
     * Cuts rect out of an NV21 frame of width x height. Origin and size are taken down to even
     * values; null when the rect is not inside the frame.
     */
    public static byte[] cropFrame(byte[] nv21, int width, int height, Rect rect) {
        int left = rect.left & ~1, top = rect.top & ~1;
        int w = (rect.right - rect.left) & ~1, h = (rect.bottom - rect.top) & ~1;
        if (left < 0 || top < 0 || w <= 0 || h <= 0 || left + w > width || top + h > height) return null;
        byte[] out = new byte[w * h * 3 / 2];
        for (int j = 0; j < h; j++) {
            System.arraycopy(nv21, (top + j) * width + left, out, j * w, w);
        }
        int uvSrc = width * height, uvDst = w * h;
        for (int j = 0; j < h / 2; j++) {
            System.arraycopy(nv21, uvSrc + (top / 2 + j) * width + left, out, uvDst + j * w, w);
        }
        return out;
    }
}
