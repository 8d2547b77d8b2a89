/*
 * Binds each teacher record to one grid cell. The avatar is loaded through Glide with a
 * placeholder, the name is set, and the duty list is joined into a single grade line. Clicks on
 * the avatar frame go to the listener passed in at construction, which receives the cell position
 * so the caller can look up the record.
 */
package com.welnoto.classcard.ui.classfrag.teacher;

import android.content.Context;

import com.welnoto.classcard.GlideApp;
import com.welnoto.classcard.R;
import com.welnoto.classcard.base.adapter.CommonRecyclerAdapter;
import com.welnoto.classcard.base.adapter.CommonRecyclerHolder;
import com.welnoto.classcard.base.adapter.ListenerWithPosition;
import com.welnoto.classcard.model.ClassTeacherList;
import com.welnoto.classcard.widgets.view.CircleImageView;

public class TeacherAdapter extends CommonRecyclerAdapter<ClassTeacherList.ClassTeacher> {
    private Context mContext;
    private ListenerWithPosition.OnClickWithPositionListener mListener;

    public TeacherAdapter(Context context, ListenerWithPosition.OnClickWithPositionListener listener) {
        // The adapter starts with a null data list; rows arrive later through setData or addData.
        super(context, null, R.layout.layout_item_teacher);
        mContext = context;
        mListener = listener;
    }

    @Override
    public void convert(CommonRecyclerHolder holder, ClassTeacherList.ClassTeacher content) {
        // A null record leaves the recycled cell's image and texts untouched, but the click
        // listener below is still attached.
        if (content != null) {
            //加载图片
            CircleImageView photoView = holder.getView(R.id.avatar);
            GlideApp.with(mContext)
                    .load(content.avatar)
                    .placeholder(R.mipmap.teacher_place) //占位图
                    .fitCenter()
                    .into(photoView);
            holder.setTextViewText(R.id.name, content.username);
            // Duties are joined with "-", e.g. ["a","b","c"] gives "a-b-c". The grade text is
            // cleared when there is no duty.
            if (content.duty != null && content.duty.size() > 0) {
                StringBuilder grade = new StringBuilder();
                for (int i = 0; i < content.duty.size(); i++) {
                    // The last duty gets no trailing dash, so a single duty ["a"] gives just "a".
                    if (i == content.duty.size() - 1) {
                        grade.append(content.duty.get(i));
                    } else {
                        grade.append(content.duty.get(i) + "-");
                    }
                }
                holder.setTextViewText(R.id.grade, grade.toString());
            } else {
                holder.setTextViewText(R.id.grade, "");
            }
        }
        //设置监听事件
        holder.setOnClickListener(mListener, R.id.frame_img);
    }
}
