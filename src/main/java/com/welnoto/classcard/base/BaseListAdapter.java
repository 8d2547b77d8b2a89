/*
 * Adapts a list to a ListView using one row layout. getView inflates a row only when there is no
 * recycled one, keeps its BaseListViewHolder in the view tag, and then calls the subclass's
 * convert. Because of this, row lookups happen once per row view and not once per bind.
 */
package com.welnoto.classcard.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * ListView adapter over one row layout; subclasses fill a row in convert.
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {

    protected Context mContext;
    protected List<T> mData;
    private final int mLayoutId;

    public BaseListAdapter(Context context, List<T> data, int layoutId) {
        mContext = context;
        mData = data;
        mLayoutId = layoutId;
    }

    public abstract void convert(BaseListViewHolder holder, T data, int position);

    @Override
    public int getCount() {
        // A null list counts as empty.
        return mData == null ? 0 : mData.size();
    }

    @Override
    public T getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BaseListViewHolder holder;
        if (convertView == null) {
            // Passing the parent with false gives correct layout params without attaching the row;
            // ListView attaches it itself.
            convertView = LayoutInflater.from(mContext).inflate(mLayoutId, parent, false);
            holder = new BaseListViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (BaseListViewHolder) convertView.getTag();
        }
        // Runs for new and recycled rows alike, so convert must set every view it uses or old
        // values will show.
        convert(holder, getItem(position), position);
        return convertView;
    }
}
