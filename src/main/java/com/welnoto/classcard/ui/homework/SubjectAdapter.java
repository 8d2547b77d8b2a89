/*
 * Binds subject items into a row list, showing the subject named 未设置 as 全部. It tracks the chosen
 * row through each item's isSelected flag and the mSelectPos index. After setData the first row is
 * selected by default. A click reports the tapped subject's id to the SubjectItemListener and then
 * moves the selection, redrawing only the rows whose state changed.
 */
package com.welnoto.classcard.ui.homework;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.welnoto.classcard.R;
import com.welnoto.classcard.base.adapter.CommonRecyclerAdapter;
import com.welnoto.classcard.base.adapter.CommonRecyclerHolder;
import com.welnoto.classcard.base.adapter.ListenerWithPosition;
import com.welnoto.classcard.model.HomeworkList;

import java.util.List;

public class SubjectAdapter extends CommonRecyclerAdapter<HomeworkList.SubjectListItems>
        implements ListenerWithPosition.OnClickWithPositionListener {
    /**
     * Index of the selected row, -1 until a row is first selected.
     */
    private int mSelectPos = -1;
    private Context mContext;
    // 设置初始状态，默认全部
    private boolean defaultSelected = true;

    private SubjectItemListener mListener;

    public interface SubjectItemListener {
        void onItemClick(int courseSubjectId);
    }
    /**
     * @param context 上下文
     */
    public SubjectAdapter(Context context, SubjectItemListener listener) {
        super(context, null, R.layout.layout_item_subject);
        this.mContext = context;
        this.mListener = listener;
    }

    @Override
    public void setData(List<HomeworkList.SubjectListItems> datas) {
        // Re-arms the default so a new list opens with its first row selected.
        defaultSelected = true;
        super.setData(datas);
    }

    @Override
    public void convert(CommonRecyclerHolder holder, HomeworkList.SubjectListItems item) {
        if (item != null) {
            if ("未设置".equalsIgnoreCase(item.name)) {
                holder.setTextViewText(R.id.tv_subject, "全部");
            } else {
                holder.setTextViewText(R.id.tv_subject, item.name);
            }
            LinearLayout subjectLl = holder.getView(R.id.layout_subject);
            ImageView subjectIv = holder.getView(R.id.img_subject);
            // Only the first bind after setData takes this branch. It selects row 0 by reference
            // comparison with mData.get(0), sets mSelectPos to 0 and clears the flag, so later
            // binds read each item's isSelected.
            if (defaultSelected) {
                subjectLl.setSelected(item == mData.get(0));
                defaultSelected = false;
                mSelectPos = 0;
                mData.get(mSelectPos).isSelected = true;
                holder.setOnClickListener(this, R.id.layout_subject);
            } else {
                subjectLl.setSelected(item.isSelected);
                holder.setOnClickListener(this, R.id.layout_subject);
            }

        }
    }

    @Override
    public void onClick(View v, int position, Object data) {
        // The listener fires before the selection changes, even for the row that is already
        // selected; Integer.parseInt throws NumberFormatException if the id is not numeric.
        mListener.onItemClick(Integer.parseInt(mData.get(position).id));
        if (mSelectPos == position) {
            if (!mData.get(mSelectPos).isSelected) {
                mData.get(mSelectPos).isSelected = true;
                notifyItemChanged(mSelectPos);
            }
        } else {
            // Moving from row 2 to row 5 clears and redraws row 2, then marks and redraws row 5;
            // with mSelectPos at -1 there is no old row to clear.
            if (mSelectPos != -1) {
                mData.get(mSelectPos).isSelected = false;
                notifyItemChanged(mSelectPos);
            }
            mSelectPos = position;
            mData.get(mSelectPos).isSelected = true;
            notifyItemChanged(mSelectPos);
        }
    }
}
