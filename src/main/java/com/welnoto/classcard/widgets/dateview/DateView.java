/*
 * Builds a row of seven day buttons once, in the constructor, oldest day first. Each TextView's
 * click listener keeps its own DateEntity. select tracks the single highlighted view in mSelected.
 * The listener, set later, hears only taps.
 */
package com.welnoto.classcard.widgets.dateview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Day picker: the last seven days up to today in a row; tapping a day selects it and reports it.
 */
public class DateView extends LinearLayout {

    private static final int DAYS = 7;

    public interface OnSelectListener {
        void onSelected(DateEntity entity);
    }

    private OnSelectListener mListener;
    private TextView mSelected;

    public DateView(Context context) {
        this(context, null);
    }

    public DateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        Calendar day = Calendar.getInstance();
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        // Steps back six days from today's midnight, so with DAYS at 7 the row runs from six days
        // ago through today; on 03-18, for example, it starts at 03-12.
        day.add(Calendar.DAY_OF_MONTH, 1 - DAYS);
        SimpleDateFormat format = new SimpleDateFormat("MM-dd", Locale.CHINA);
        for (int i = 0; i < DAYS; i++) {
            final TextView dayView = new TextView(context);
            // The entity is taken before the day advances at the end of the loop, so each view
            // reports its own midnight.
            final DateEntity entity = new DateEntity(day.getTimeInMillis());
            dayView.setText(format.format(day.getTime()));
            dayView.setTextColor(Color.GRAY);
            dayView.setGravity(Gravity.CENTER);
            dayView.setPadding(12, 8, 12, 8);
            dayView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    select(dayView);
                    if (mListener != null) {
                        mListener.onSelected(entity);
                    }
                }
            });
            addView(dayView);
            day.add(Calendar.DAY_OF_MONTH, 1);
        }
        // The last child, today, starts highlighted. This goes through select directly, so no
        // listener hears of it, and none can be set yet anyway.
        select((TextView) getChildAt(DAYS - 1));
    }

    private void select(TextView dayView) {
        if (mSelected != null) {
            mSelected.setTextColor(Color.GRAY);
        }
        dayView.setTextColor(Color.parseColor("#2D8CF0"));
        mSelected = dayView;
    }

    public void setOnSelectListener(OnSelectListener listener) {
        mListener = listener;
    }
}
