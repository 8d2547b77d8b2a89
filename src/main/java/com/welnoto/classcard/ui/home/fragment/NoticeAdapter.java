/*
 * Fills one list row per notice: a formatted date, a title and content with line limits, an
 * optional image, and a click listener. convert first formats the date. It then substitutes
 * content for a missing title and picks line limits from the title length. The thresholds are
 * higher when there is no image, and the image, when present, is loaded with Glide into the row.
 * Long titles take three lines and leave one for content; short titles leave content up to three.
 */
package com.welnoto.classcard.ui.home.fragment;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welnoto.classcard.GlideApp;
import com.welnoto.classcard.R;
import com.welnoto.classcard.base.adapter.CommonRecyclerAdapter;
import com.welnoto.classcard.base.adapter.CommonRecyclerHolder;
import com.welnoto.classcard.base.adapter.ListenerWithPosition;
import com.welnoto.classcard.model.NoticeInfoList;
import com.welnoto.classcard.util.TimeUtil;

public class NoticeAdapter extends CommonRecyclerAdapter<NoticeInfoList.NoticeInfo> {

    private ListenerWithPosition.OnClickWithPositionListener mListener;
    private Context mContext;

    public NoticeAdapter(Context context, ListenerWithPosition.OnClickWithPositionListener listener) {
        // Passes null as the initial data to the base adapter and uses the notice item layout for
        // every row.
        super(context, null, R.layout.layout_info_item);
        mListener = listener;
        mContext = context;
    }

    @Override
    public void convert(CommonRecyclerHolder holder, final NoticeInfoList.NoticeInfo noticeInfo) {

        if (noticeInfo != null) {
            ImageView imageView = holder.getView(R.id.image);
            TextView title = holder.getView(R.id.title);
            TextView content = holder.getView(R.id.content);

            // Only dates exactly 19 characters long are reformatted, into month-day plus time. Any
            // other date leaves tv_info_time with whatever text it already had.
            if (!TextUtils.isEmpty(noticeInfo.date) && noticeInfo.date.length() == 19) {
                String time = TimeUtil.dateToTime(noticeInfo.date);
                String data = TimeUtil.dateToMonthDayAndDate(noticeInfo.date) + "  " + time;
                holder.setTextViewText(R.id.tv_info_time, data);
            }

            // Writes the content into the model's title, so the fallback persists on the item for
            // later binds.
            if (!TextUtils.isEmpty(noticeInfo.content) && TextUtils.isEmpty(noticeInfo.title)) {
                noticeInfo.title = noticeInfo.content;
            }

            // With an image, both text views are narrowed to the x210 dimension, and the title
            // thresholds are 30 and 10 characters.
            if (!TextUtils.isEmpty(noticeInfo.image)) {
                imageView.setVisibility(View.VISIBLE);
                title.setWidth((int) (mContext.getResources().getDimension(R.dimen.x210)));
                content.setWidth((int) (mContext.getResources().getDimension(R.dimen.x210)));

                // With an empty title (after the fallback above), neither text view is set in this
                // branch, so both keep their previous text.
                if (!TextUtils.isEmpty(noticeInfo.title)) {
                    // For example, a 35-character title gets three lines and content one, an
                    // 8-character title leaves content three, and a 20-character title splits two
                    // and two.
                    if (noticeInfo.title.length() >= 30) {
                        title.setMaxLines(3);
                        title.setEllipsize(TextUtils.TruncateAt.END);
                        title.setText(noticeInfo.title);

                        content.setMaxLines(1);
                        content.setEllipsize(TextUtils.TruncateAt.END);
                        if (!TextUtils.isEmpty(noticeInfo.content)) {
                            content.setText(noticeInfo.content);
                        } else {
                            content.setText("");
                        }
                    } else if (noticeInfo.title.length() <= 10) {
                        title.setText(noticeInfo.title);

                        if (!TextUtils.isEmpty(noticeInfo.content)) {
                            content.setMaxLines(3);
                            content.setEllipsize(TextUtils.TruncateAt.END);
                            content.setText(noticeInfo.content);
                        } else {
                            content.setText("");
                        }
                    } else {
                        title.setMaxLines(2);
                        title.setEllipsize(TextUtils.TruncateAt.END);
                        title.setText(noticeInfo.title);

                        content.setMaxLines(2);
                        content.setEllipsize(TextUtils.TruncateAt.END);
                        content.setText(noticeInfo.content);
                    }
                }

                // Shows the teacher placeholder until the image loads.
                GlideApp.with(mContext)
                        .load(noticeInfo.image)
                        .placeholder(R.mipmap.teacher_place)
                        .into(imageView);
            } else {
                // Without an image the thresholds double to 60 and 20. This branch does not reset
                // the widths, so the text views keep whatever width they last had.
                imageView.setVisibility(View.GONE);

                if (!TextUtils.isEmpty(noticeInfo.title)) {
                    if (noticeInfo.title.length() >= 60) {
                        title.setMaxLines(3);
                        title.setEllipsize(TextUtils.TruncateAt.END);
                        title.setText(noticeInfo.title);

                        content.setMaxLines(1);
                        content.setEllipsize(TextUtils.TruncateAt.END);
                        if (!TextUtils.isEmpty(noticeInfo.content)) {
                            content.setText(noticeInfo.content);
                        } else {
                            content.setText("");
                        }
                    } else if (noticeInfo.title.length() <= 20) {
                        title.setMaxLines(1);
                        title.setEllipsize(TextUtils.TruncateAt.END);
                        title.setText(noticeInfo.title);

                        content.setMaxLines(3);
                        content.setEllipsize(TextUtils.TruncateAt.END);
                        if (!TextUtils.isEmpty(noticeInfo.content)) {
                            content.setText(noticeInfo.content);
                        } else {
                            content.setText("");
                        }
                    } else {
                        title.setMaxLines(2);
                        title.setEllipsize(TextUtils.TruncateAt.END);
                        title.setText(noticeInfo.title);

                        content.setMaxLines(2);
                        content.setEllipsize(TextUtils.TruncateAt.END);
                        if (!TextUtils.isEmpty(noticeInfo.content)) {
                            content.setText(noticeInfo.content);
                        } else {
                            content.setText("");
                        }
                    }
                }
            }
        }

        // Attached even when noticeInfo is null, so every row is clickable and reports its
        // position to the listener.
        holder.setOnClickListener(mListener, R.id.layout_info_item);
    }
}
