/*
 * Binds teacher records into grid cells, showing each item's avatar, name and hyphen-joined
 * duties. Taps on a cell's image frame go to the listener the fragment passes in. The list is
 * given as null at construction and filled later through setData and addData from the fragment.
 */
package com.welnoto.classcard.ui.school.style;

import android.content.Context;

import com.welnoto.classcard.GlideApp;
import com.welnoto.classcard.R;
import com.welnoto.classcard.base.adapter.CommonRecyclerAdapter;
import com.welnoto.classcard.base.adapter.CommonRecyclerHolder;
import com.welnoto.classcard.base.adapter.ListenerWithPosition;
import com.welnoto.classcard.model.SchoolTeacher;
import com.welnoto.classcard.widgets.view.CircleImageView;

public class TeacherStyleAdapter extends CommonRecyclerAdapter<SchoolTeacher.SchoolTeachers> {

    private Context mContext;
    private ListenerWithPosition.OnClickWithPositionListener mListener;


    public TeacherStyleAdapter(Context context, ListenerWithPosition.OnClickWithPositionListener listener) {
        super(context, null, R.layout.layout_item_teacher_style);
        this.mContext = context;
        this.mListener = listener;
    }

    @Override
    public void convert(CommonRecyclerHolder holder, SchoolTeacher.SchoolTeachers data) {
        if (data != null) {
            CircleImageView imageView = holder.getView(R.id.avatar);
            GlideApp.with(mContext)
                    .load(data.avatar)
                    .placeholder(R.mipmap.teacher_place)
                    .fitCenter()
                    .into(imageView);
            holder.setTextViewText(R.id.name, data.username);

            // Duties A and B give A-B here, without the brackets the detail panel adds. With no
            // duties the text is cleared, so a reused cell shows nothing from its previous item.
            if (data.duty != null && data.duty.size() > 0) {
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < data.duty.size(); i++) {
                    if (i == data.duty.size() - 1) {
                        sb.append(data.duty.get(i));
                    } else {
                        sb.append(data.duty.get(i) + "-");
                    }
                }
                holder.setTextViewText(R.id.grade, sb.toString());
            } else {
                holder.setTextViewText(R.id.grade, "");
            }

        }

        // The listener is attached for every bound cell; StyleFragment uses the reported position
        // to open that teacher's detail.
        holder.setOnClickListener(this.mListener, R.id.frame_img);
    }

}
