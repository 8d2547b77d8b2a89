/*
 * Replaces YuvImage.compressToJpeg under Robolectric for NV21 data. It converts the requested
 * rectangle of the real image's luma plane and interleaved chroma plane to ARGB pixels with
 * integer BT.601 arithmetic, builds a Bitmap from them and lets Bitmap.compress write the JPEG.
 */
package com.welnoto.classcard;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.YuvImage;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.io.OutputStream;

/** YuvImage.compressToJpeg for NV21 under Robolectric (its native part is not in Robolectric). */
@Implements(YuvImage.class)
public class ShadowYuvImageJpeg {
    @RealObject
    private YuvImage real;

    @Implementation
    protected boolean compressToJpeg(Rect rect, int quality, OutputStream stream) {
        byte[] yuv = real.getYuvData();
        int w = real.getWidth(), h = real.getHeight();
        // Holds one pixel per cell of the rectangle, in row order. The rectangle's coordinates are
        // absolute within the image, so it must lie inside the image or the indexing below throws.
        int[] argb = new int[rect.width() * rect.height()];
        for (int j = 0; j < rect.height(); j++) {
            for (int i = 0; i < rect.width(); i++) {
                int x = rect.left + i, y = rect.top + j;
                int Y = (yuv[y * w + x] & 0xFF) - 16;
                // The chroma plane starts after w*h luma bytes, and each chroma row serves two
                // image rows. x & ~1 picks the even column of the pair; for example, w=640, x=5,
                // y=3 gives 307200 + 640 + 4.
                int uv = w * h + (y / 2) * w + (x & ~1);
                // NV21 stores V before U in each pair.
                int V = (yuv[uv] & 0xFF) - 128, U = (yuv[uv + 1] & 0xFF) - 128;
                // The coefficients are scaled by 256, and the added 128 rounds before the shift.
                // The clamp is needed because the results can fall outside 0..255.
                int r = clamp((298 * Y + 409 * V + 128) >> 8), g = clamp((298 * Y - 100 * U - 208 * V + 128) >> 8), b = clamp((298 * Y + 516 * U + 128) >> 8);
                argb[j * rect.width() + i] = 0xFF000000 | (r << 16) | (g << 8) | b;
            }
        }
        return Bitmap.createBitmap(argb, rect.width(), rect.height(), Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, quality, stream);
    }

    private static int clamp(int v) {
        return Math.max(0, Math.min(255, v));
    }
}
