/*
 * Shows each contact User as a row with a round avatar, name and last-message time, and keeps one
 * row selected. A click on a row moves the selection, rebinds the old and new rows so only the new
 * one looks selected, and passes the clicked User to the ContactItemListener. The selection starts
 * at position 0, which matches the activity loading the first contact's thread on its own.
 */
package com.welnoto.classcard.ui.message;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.welnoto.classcard.GlideApp;
import com.welnoto.classcard.R;
import com.welnoto.classcard.base.adapter.CommonRecyclerAdapter;
import com.welnoto.classcard.base.adapter.CommonRecyclerHolder;
import com.welnoto.classcard.base.adapter.ListenerWithPosition;
import com.welnoto.classcard.model.User;
import com.welnoto.classcard.util.TimeUtil;

public class ContactAdapter extends CommonRecyclerAdapter<User> implements ListenerWithPosition.OnClickWithPositionListener {

    private ContactItemListener mListener;

    /**
     * Adapter position of the highlighted row. It is 0 before any click, so the first contact
     * starts highlighted.
     */
    private int mSelectedPosition = 0;

    private Context mContext;

    public ContactAdapter(Context context, ContactItemListener listener) {
        super(context, null, R.layout.layout_item_contact);
        mContext = context;
        mListener = listener;
    }

    @Override
    public void convert(final CommonRecyclerHolder holder, User item) {
        if (item != null) {
            // The selected state is set on every bind, so a recycled item view does not keep the
            // highlight of the row it showed before.
            holder.itemView.setSelected(mSelectedPosition == holder.position);
            ImageView userIcon = holder.getView(R.id.user_icon);
            GlideApp.with(mContext).load(item.icon)
                    .placeholder(R.mipmap.def_user_icon).circleCrop().into(userIcon);
            holder.setTextViewText(R.id.user_name, item.name);
            holder.setTextViewText(R.id.user_time, TimeUtil.getLastTalkMessageDate(item.lastTs));
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int oldPos = mSelectedPosition;
                mSelectedPosition = holder.position;
                // Both positions are notified so each row rebinds and rechecks its selection. For
                // example, with row 0 selected and row 2 clicked, row 0 redraws plain and row 2
                // redraws selected.
                notifyItemChanged(oldPos);

                notifyItemChanged(mSelectedPosition);
                // The user is read from mData at the new selected position, not from the item
                // captured when the row was bound.
                mListener.onItemClick(mData.get(mSelectedPosition));
            }
        });
    }

    @Override
    public void onClick(View v, int pos, Object item) {

    }

    public interface ContactItemListener {
        void onItemClick(User user);
    }
}
