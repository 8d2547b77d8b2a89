/*
 * Plain holder for a decoded face picture and its size; width and height are stored apart from the
 * Bitmap, and nothing here keeps them equal to its real dimensions.
 */
package com.hikvision.smarteyes.smartdev.data;

import android.graphics.Bitmap;

/**
 * One captured face picture.
 */
public class FaceCaptureData {
    private Bitmap bmpPic;
    private int width;
    private int height;

    public Bitmap getBmpPic() {
        return bmpPic;
    }

    public void setBmpPic(Bitmap bmpPic) {
        this.bmpPic = bmpPic;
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
