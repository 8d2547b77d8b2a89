/*
 * Shows a list of MenuModelLegacy entries as icon-and-name rows in a RecyclerView and passes row
 * taps to an optional listener. The adapter itself is the click handler for every row it inflates.
 * Binding stores the row's position as the view tag, and onClick reads it back to report which row
 * was tapped. The row count follows the list given to the constructor.
 */
package com.welnoto.classcard.ui.home.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welnoto.classcard.R;
import com.welnoto.classcard.model.MenuModelLegacy;

import java.util.List;

public class MenuAdapter extends RecyclerView.Adapter<MenuAdapter.MenuVH>
        implements View.OnClickListener{
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    private OnItemClickListener mOnItemClickListener;
    private List<MenuModelLegacy> mData;

    public MenuAdapter(List<MenuModelLegacy> data) {
        mData = data;
    }

    @Override
    public MenuVH onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_menu_auto,
                parent, false);
        // A single shared handler is used because the position is not known at creation; it comes
        // from the tag set during binding.
        view.setOnClickListener(this);
        return new MenuVH(view);
    }

    @Override
    public void onBindViewHolder(MenuVH holder, int position) {
        MenuModelLegacy model = mData.get(position);
        holder.mIvIcon.setImageResource(model.resId);
        holder.mTvName.setText(model.name);
        // The tag is rewritten on every bind because recycled rows come back for other positions,
        // and onClick casts it to Integer.
        holder.itemView.setTag(position);
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows instead of failing in size().
        return mData == null ? 0 : mData.size();
    }

    @Override
    public void onClick(View view) {
        // Taps made before setOnItemClickListener is called are dropped.
        if (mOnItemClickListener != null) {
            mOnItemClickListener.onItemClick(view, (Integer) view.getTag());
        }
    }

    static class MenuVH extends RecyclerView.ViewHolder {
        ImageView mIvIcon;
        TextView mTvName;

        MenuVH(View itemView) {
            super(itemView);
            mIvIcon = itemView.findViewById(R.id.item_menu_icon);
            mTvName = itemView.findViewById(R.id.item_menu_name);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
