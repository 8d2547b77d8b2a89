package com.welnoto.classcard.base;

import android.content.Context;
import android.content.res.ColorStateList;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import org.xml.sax.XMLReader;

/**
 * Html.fromHtml tag handler for span: the text up to a closing span takes the given colour (none
 * when the colour is null). Other unknown tags are left out.
 */
public class CustomTagHandler implements Html.TagHandler {

    private final ColorStateList mColor;
    private int mStart = 0;

    public CustomTagHandler(Context context, ColorStateList color) {
        mColor = color;
    }

    @Override
    public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
        if (!"span".equalsIgnoreCase(tag)) {
            return;
        }
        if (opening) {
            mStart = output.length();
        } else if (mColor != null && output.length() > mStart) {
            output.setSpan(new ForegroundColorSpan(mColor.getDefaultColor()), mStart, output.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }
}
