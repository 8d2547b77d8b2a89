/*
 * Draws a weekly timetable grid. init reads the height of one row, registers the five weekday
 * columns and asks the presenter for courses; the presenter calls back showCourseInfo with one
 * list of courses per day. That callback adds the sixth and seventh columns when those days have
 * courses, builds a header with a date cell plus one label per column, stacks course blocks in
 * each column using top margins, and finally numbers the rows down the side. mWeekViews is the
 * shared state: its size sets the header widths and caps how many days are drawn.
 */
package com.welnoto.classcard.ui.table;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.welnoto.classcard.R;
import com.welnoto.classcard.base.ActivityBase;
import com.welnoto.classcard.base.CustomTagHandler;
import com.welnoto.classcard.util.ScreenUtil;
import com.welnoto.classcard.util.TimeUtil;
import com.welnoto.classcard.util.ToastyUtil;
import com.welnoto.classcard.widgets.table.CornerTextView;
import com.welnoto.classcard.widgets.table.CourseModel;
import com.welnoto.classcard.widgets.view.TitleView;

import java.util.ArrayList;
import java.util.List;

public class CourseTableActivity extends ActivityBase implements CourseTableContract.View {

    @BindView(R.id.weekPanel_1)
    LinearLayout linearLayout1;
    @BindView(R.id.weekPanel_2)
    LinearLayout linearLayout2;
    @BindView(R.id.weekPanel_3)
    LinearLayout linearLayout3;
    @BindView(R.id.weekPanel_4)
    LinearLayout linearLayout4;
    @BindView(R.id.weekPanel_5)
    LinearLayout linearLayout5;
    @BindView(R.id.weekPanel_6)
    LinearLayout linearLayout6;
    @BindView(R.id.weekPanel_7)
    LinearLayout linearLayout7;
    @BindView(R.id.titleView)
    TitleView mTitleView;
    /**
     * Pixel height of one section row; course blocks and row labels both use it, so they line up
     * vertically.
     */
    private int itemHeight;
    private CourseTableContract.Presenter mPresenter;
    private LinearLayout weekNames;
    private LinearLayout sections;
    private List<LinearLayout> mWeekViews = new ArrayList<>();
    /**
     * Index 0 is the header's weightSum, index 1 the weight of the date cell, and index 2 the
     * weight of each day cell; for five days 0.6 + 5 × 1.04 = 5.8, which fills the row.
     */
    private static final float[] FIVE_DIMEN = new float[]{5.8f, 0.6f, 1.04f};
    private static final float[] SIX_DIMEN = new float[]{6.8f, 0.55f, 1.04f};
    private static final float[] SEVEN_DIMEN = new float[]{7.8f, 0.5f, 1.04f};

    @Override
    protected int getLayoutID() {
        return R.layout.activity_course_table;
    }

    @Override
    protected TitleView getTitleView() {
        return mTitleView;
    }

    @Override
    protected boolean isHideVirtualKey() {
        return true;
    }

    @Override
    protected boolean translucentStatusBar() {
        return true;
    }

    @Override
    protected void init(Bundle bundle) {
        itemHeight = getResources().getDimensionPixelSize(R.dimen.x180);
        initView();
        mPresenter = new CourseTablePresenter(this);
        mPresenter.getCourseInfo();
    }

    private void initView() {
        weekNames = findViewById(R.id.weekNames);
        sections = findViewById(R.id.sections);

        // Only the five weekday panels are registered here; showCourseInfo appends panels 6 and 7
        // once it knows those days have courses.
        mWeekViews = new ArrayList<>();
        mWeekViews.add(linearLayout1);
        mWeekViews.add(linearLayout2);
        mWeekViews.add(linearLayout3);
        mWeekViews.add(linearLayout4);
        mWeekViews.add(linearLayout5);
    }

    /**
     * 初始化表格周头部
     */
    private void initWeekNameView() {
        // Reads the column count from mWeekViews, so this must run after showCourseInfo has added
        // any weekend panels; counts outside 5 to 7 fall back to the five-column widths.
        int weekSize = mWeekViews.size();
        float[] floatWidth = null;
        switch (weekSize) {
            case 5:
                floatWidth = FIVE_DIMEN;
                break;
            case 6:
                floatWidth = SIX_DIMEN;
                break;
            case 7:
                floatWidth = SEVEN_DIMEN;
                break;
            default:
                floatWidth = FIVE_DIMEN;
                break;
        }
        weekNames.setWeightSum(floatWidth[0]);

        // Builds weekSize + 1 cells: cell 0 shows the date, and cells 1 to weekSize show day
        // labels made from intToZH(i). The cell whose index equals TimeUtil.getWeekDay() is
        // coloured red.
        for (int i = 0; i < weekSize + 1; i++) {
            TextView textView = new TextView(this);
            textView.setTextSize(ScreenUtil.px2sp(this, 20.0f));
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER;
            if (i == 0) {
                params.weight = floatWidth[1];
                textView.setText(TimeUtil.getCourseDate());
            } else {

                params.weight = floatWidth[2];
                textView.setText(getString(R.string.class_day, intToZH(i)));
                if (i == TimeUtil.getWeekDay()) {
                    textView.setTextColor(Color.parseColor("#FF0000"));
                } else {
                    textView.setTextColor(Color.parseColor("#4A4A4A"));
                }
            }
            textView.setGravity(Gravity.CENTER);
            textView.setLayoutParams(params);
            weekNames.addView(textView);
        }
    }

    /**
     * Adds labels "1" to maxSections, each itemHeight tall, so row numbers line up with the course
     * blocks; if maxSections is 0, nothing is added.
     */
    private void initSectionView(int maxSections) {
        for (int i = 1; i <= maxSections; i++) {
            TextView textView = new TextView(this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, itemHeight);
            params.gravity = Gravity.CENTER;
            textView.setGravity(Gravity.CENTER);
            textView.setTextSize(ScreenUtil.px2sp(this, 20.0f));
            textView.setText(String.valueOf(i));
            textView.setLayoutParams(params);
            sections.addView(textView);
        }

    }

    /**
     * 初始化wPanel
     *
     * @param panel
     * @param courseModels
     */
    public void initWeekPanel(final LinearLayout panel, final List<CourseModel> courseModels) {
        // Returns without drawing on a null panel or list, and on an empty list.
        if (panel == null || courseModels == null || courseModels.size() < 1) {
            return;
        }
        CourseModel previousCourse = courseModels.get(0);
        for (int i = 0; i < courseModels.size(); i++) {
            final CourseModel course = courseModels.get(i);
            // The first course with section 0 or span 0 ends drawing for the whole day, and later
            // entries are ignored. showCourseInfo uses the same stop rule when it counts rows.
            if (course.getSection() == 0 || course.getSectionSpan() == 0) {
                break;
            }
            FrameLayout frameLayout = new FrameLayout(this);
            CornerTextView cornerTextView = new CornerTextView(this, getRandomColor(), dip2px(this, 3));
            //设置TextView
            final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, course.getSectionSpan() * itemHeight);
            LinearLayout.LayoutParams textViewParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // Blocks are placed by their top margin, counted in empty rows. The first block is
            // pushed down by section − 1 rows. Each later block is pushed down by the gap after
            // the previous one: a previous course at section 1 with span 2 ends after row 2, so a
            // course at section 4 gets 4 − (1 + 2) = 1 row of margin. The list is expected in
            // ascending section order.
            if (i == 0) {
                params.setMargins(0, (course.getSection() - 1) * itemHeight, 0, 0);
            } else {
                int preSection = previousCourse.getSection();
                int preSectionSpan = previousCourse.getSectionSpan();
                params.setMargins(0, (course.getSection() - (preSection + preSectionSpan)) * itemHeight, 0, 0);
            }
            cornerTextView.setLayoutParams(textViewParams);
            cornerTextView.setGravity(Gravity.CENTER);
            cornerTextView.setTextSize(ScreenUtil.px2sp(this, 26.0f));
            cornerTextView.setTextColor(Color.parseColor("#FFFFFF"));
            // Course name, teacher and class appear on three lines, parsed as HTML with
            // CustomTagHandler handling tags.
            cornerTextView.setText(Html.fromHtml(course.getCourseName() + "<br>" + course.getTeacherName() + "</span>" + "<br>" + course.getClassName(), null, new CustomTagHandler(this, null)));

            frameLayout.setLayoutParams(params);
            frameLayout.addView(cornerTextView);
            //设置间隙
            frameLayout.setPadding(dip2px(this, 2), dip2px(this, 2), dip2px(this, 2), dip2px(this, 2));
            panel.addView(frameLayout);

            cornerTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });

            previousCourse = course;
        }
    }

    /**
     * Math.random() * 6 + 1 lies in [1, 7), so the cast yields 1 to 6. Each block picks one of six
     * colours on its own, and colours change every time the table is drawn.
     */
    private int getRandomColor() {
        int num = (int) (Math.random() * 6 + 1);
        switch (num) {
            case 1:
                return getResources().getColor(R.color.course_table_01);
            case 2:
                return getResources().getColor(R.color.course_table_02);
            case 3:
                return getResources().getColor(R.color.course_table_03);
            case 4:
                return getResources().getColor(R.color.course_table_04);
            case 5:
                return getResources().getColor(R.color.course_table_05);
            case 6:
                return getResources().getColor(R.color.course_table_06);
        }
        return 0;
    }

    private void showToast(String info) {
        if (TextUtils.isEmpty(info)) {
            return;
        }
        ToastyUtil.showInfo(info);
    }

    /**
     * Converts dp to pixels and rounds to the nearest whole pixel: 3dp at density 1.5 gives 3 ×
     * 1.5 + 0.5 = 5.0, which is 5px.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Writes a non-negative integer in Chinese numerals. It reverses the digit string and walks
     * from the lowest digit upward, putting each digit and its unit in front of the result. For
     * 12, the reversed string is "21": digit 2 gives "二", then digit 1 at position 1 gives "一十二".
     * Here it is only called with 1 to 7.
     */
    public static String intToZH(int ins) {
        String[] num = {"零", "一", "二", "三", "四", "五", "六", "七", "八", "九"};
        String[] unit = {"", "十", "百", "千", "万", "十", "百", "千", "亿", "十"};

        String outs = "";
        int unitPos = 0;
        int tempIns;
        StringBuffer sb = new StringBuffer(String.valueOf(ins));
        sb = sb.reverse();
        int length = sb.length();
        for (int i = 0; i < length; i++) {
            unitPos = Integer.valueOf(sb.substring(i, i + 1));
            if (i != 0)
                tempIns = Integer.valueOf(sb.substring(i - 1, i));
            else tempIns = 0;
            if (i == 0) {
                // A zero units digit is dropped unless the number has one digit, so 0 becomes "零"
                // and 10 becomes "一十".
                if (unitPos != 0 || sb.length() == 1) {
                    outs = num[unitPos];
                }
            } else if (i == 1 || i == 2 || i == 3 || i == 5 || i == 6 || i == 7
                    || i == 9) {
                if (unitPos != 0) {
                    outs = num[unitPos] + unit[i] + outs;
                } else if (tempIns != 0) {
                    outs = num[unitPos] + outs;
                }
            } else if (i == 4 || i == 8) {
                // Positions 4 and 8 always add 万 or 亿, even when that digit is zero.
                outs = unit[i] + outs;
                if ((tempIns != 0 && unitPos == 0) || unitPos != 0) {
                    outs = num[unitPos] + outs;
                }
            }
        }
        // A result of exactly seven is replaced by 日, so the seventh header cell shows that
        // character.
        if (outs.equals("七")) {
            outs = "日";
        }
        return outs;
    }

    /**
     * The back button closes the timetable.
     */
    @OnClick(R.id.back)
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
        }
    }

    @Override
    public void setPresenter(CourseTableContract.Presenter presenter) {

    }

    @Override
    public void showCourseInfo(List<List<CourseModel>> days) {
        // The seventh list is checked first: if it has courses, both extra columns are shown, even
        // when the sixth day is empty. The size checks keep get(5) and get(6) inside the list.
        if (days.size() >= 7 && days.get(6).size() != 0) {
            linearLayout6.setVisibility(View.VISIBLE);
            linearLayout7.setVisibility(View.VISIBLE);
            mWeekViews.add(linearLayout6);
            mWeekViews.add(linearLayout7);
        } else if (days.size() >= 6 && days.get(5).size() != 0) {
            linearLayout6.setVisibility(View.VISIBLE);
            mWeekViews.add(linearLayout6);
        }

        // The header is built only after mWeekViews reaches its final size, so its width weights
        // match the number of columns.
        initWeekNameView();
        int rowSize = 0;
        // Draws min(columns, days): days beyond the registered columns are not shown, and columns
        // without a matching day stay empty.
        int canUseSize = (mWeekViews.size() > days.size()) ? days.size() : mWeekViews.size();
        for (int i = 0; i < canUseSize; i++) {
            initWeekPanel(mWeekViews.get(i), days.get(i));
            // The row count is the highest section reached by any drawn course of any day.
            for (CourseModel course : days.get(i)) {
                if (course.getSection() == 0 || course.getSectionSpan() == 0) {
                    break;
                }
                // A course's last row is section + span − 1; a course at section 3 with span 2
                // fills rows 3 and 4, so rowSize becomes at least 4.
                if (rowSize < course.getSection() + course.getSectionSpan() - 1) {
                    rowSize = course.getSection() + course.getSectionSpan() - 1;
                }
            }
        }

        // If no day has a course that can be drawn, rowSize stays 0 and no row labels appear.
        initSectionView(rowSize);
    }
}
