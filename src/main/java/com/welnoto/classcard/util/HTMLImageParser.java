/*
 * An Html.ImageGetter that returns an empty placeholder drawable at once and loads the image
 * source with Glide in the background. When the bitmap arrives, the placeholder takes it and sizes
 * its bounds to it, and the TextView's text is set again so the spans are laid out with the real
 * image size.
 */
package com.welnoto.classcard.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.widget.TextView;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.welnoto.classcard.GlideApp;

public class HTMLImageParser implements Html.ImageGetter {
    private TextView mTextView;
    private Context mContext;

    public HTMLImageParser(TextView textView, Context context) {
        this.mTextView = textView;
        this.mContext = context;
    }

    @Override
    public Drawable getDrawable(String source) {
        // Returned before loading ends; its bounds stay empty until the bitmap arrives, so it
        // takes no space at first.
        final URLDrawable urlDrawable = new URLDrawable();

        // get the actual source
        GlideApp.with(mContext).
                asBitmap().
                load(source).
                into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                        urlDrawable.bitmap = bitmap;
                        urlDrawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
                        // force android to check again our textView
                        mTextView.invalidate();
                        // Setting the same text again makes the TextView rebuild its layout and
                        // read the placeholder's new bounds.
                        mTextView.setText(mTextView.getText());
                    }
                });

        return urlDrawable;
    }

    /**
     * Draws the loaded bitmap at the top-left corner of its bounds with the drawable's paint, and
     * draws nothing while no bitmap is set yet.
     */
    class URLDrawable extends BitmapDrawable {
        protected Bitmap bitmap;

        @Override
        public void draw(Canvas canvas) {
            if (bitmap != null) {
                canvas.drawBitmap(bitmap, 0, 0, getPaint());
            }
        }
    }
}
