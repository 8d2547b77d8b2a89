/*
 * Shows homework rows and keeps one of them highlighted, using the row index in mSelectPos
 * together with each item's isSelected flag. The defaultSelected flag makes the first bind after
 * setData select row 0. Each click passes the row's id to the listener and then moves the
 * highlight, redrawing only the rows that changed.
 */
package com.welnoto.classcard.ui.homework;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.welnoto.classcard.GlideApp;
import com.welnoto.classcard.R;
import com.welnoto.classcard.base.adapter.CommonRecyclerAdapter;
import com.welnoto.classcard.base.adapter.CommonRecyclerHolder;
import com.welnoto.classcard.base.adapter.ListenerWithPosition;
import com.welnoto.classcard.model.HomeworkList;

import java.util.List;

public class HomeWorkAdapter extends CommonRecyclerAdapter<HomeworkList.HomeworkListItems> implements ListenerWithPosition.OnClickWithPositionListener {
    private Context mContext;
    private SubjectListDetailListener mListener;
    /**
     * -1 means no row has been selected yet. It is not reset by setData.
     */
    private int mSelectPos = -1;
    private boolean defaultSelected = true;

    public HomeWorkAdapter(Context context, SubjectListDetailListener listener) {
        super(context, null, R.layout.layout_item_homework);
        this.mContext = context;
        this.mListener = listener;
    }

    @Override
    public void setData(List<HomeworkList.HomeworkListItems> datas) {
        // Set before super.setData so that the next convert, which runs on the new data, takes the
        // default-selection branch.
        defaultSelected = true;
        super.setData(datas);
    }

    @Override
    public void convert(CommonRecyclerHolder holder, HomeworkList.HomeworkListItems entity) {
        if (entity == null) {
            return;
        }
        LinearLayout layLeft = holder.getView(R.id.layout_item);
        ImageView avatar = holder.getView(R.id.avatar);
        // The avatar image is loaded again every time the row is bound.
        GlideApp.with(mContext)
                .load(entity.avatar)
                .centerCrop()
                .into(avatar);
        randomColor(holder);
        holder.setTextViewText(R.id.subject, entity.subject);
        holder.setTextViewText(R.id.content, entity.content);
        holder.setTextViewText(R.id.teacher, entity.username);
        holder.setTextViewText(R.id.date, entity.date);
        // The first row bound after setData sets mSelectPos to 0 and marks mData[0], whichever
        // entity is being bound. Needs a non-empty mData. Both branches put the click listener on
        // layout_item.
        if (defaultSelected) {
            layLeft.setSelected(entity == mData.get(0));
            defaultSelected = false;
            mSelectPos = 0;
            mData.get(mSelectPos).isSelected = true;
            holder.setOnClickListener(this, R.id.layout_item);
        } else {
            layLeft.setSelected(entity.isSelected);
            holder.setOnClickListener(this, R.id.layout_item);
        }
    }

    private void randomColor(CommonRecyclerHolder holder) {
        RelativeLayout relativeLayout = holder.getView(R.id.layout_subject);
        // Math.random() * 3 + 1 falls in [1, 4), and the cast truncates it to 1, 2 or 3, so the
        // default case is not reached. The colour is chosen again on every bind, so a row can
        // change colour when it is rebound.
        int i = (int) (Math.random() * 3 + 1);
        switch (i) {
            case 1:
                relativeLayout.setBackground(mContext.getResources().getDrawable(R.drawable.random_subject_bg_01));
                break;
            case 2:
                relativeLayout.setBackground(mContext.getResources().getDrawable(R.drawable.random_subject_bg_02));
                break;
            case 3:
                relativeLayout.setBackground(mContext.getResources().getDrawable(R.drawable.random_subject_bg_03));
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v, int position, Object o) {
        /**
         * 添加一个item点击接口
         */
        mListener.onListDetailClick(mData.get(position).id);
        if (mSelectPos == position) {
            if (!mData.get(mSelectPos).isSelected) {
                mData.get(mSelectPos).isSelected = true;
                notifyItemChanged(mSelectPos);
            }
            return;
        }
        if (mSelectPos != -1) {
            //防止删除一条后变成空白的情况
            if (mSelectPos >= mData.size()) {
                return;
            }
            mData.get(mSelectPos).isSelected = false;
            notifyItemChanged(mSelectPos);
        }
        // Example: with row 2 selected, a click on row 5 clears and redraws row 2, then marks and
        // redraws row 5.
        mSelectPos = position;
        mData.get(mSelectPos).isSelected = true;
        notifyItemChanged(mSelectPos);
    }

    /**
     * Receives the id of the clicked row. HomeWorkActivity ignores an id of 0.
     */
    public interface SubjectListDetailListener {
        void onListDetailClick(long id);
    }
}
