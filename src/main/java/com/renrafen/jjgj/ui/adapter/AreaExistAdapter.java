/*
 * Lists districts sorted with PinyinComparator. Unlike the other pickers, the click handling comes
 * from the caller's listener, which can read the AreaExist stored on each row's tag.
 * getPositionForSection maps an index letter to the first matching row.
 */
package com.renrafen.jjgj.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renrafen.jjgj.R;
import com.renrafen.jjgj.net.entity.AreaExist;
import com.renrafen.jjgj.ui.adapter.comparator.PinyinComparator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 区
 */

public class AreaExistAdapter extends RecyclerView.Adapter<SingleTextViewHolder> {
    private List<AreaExist> dataList;
    private Context mContext;

    private int mCurrent = 0;

    private View.OnClickListener onClickListener;

    /**
     * The given listener is attached to every row. The row's tag holds its AreaExist for that
     * listener.
     */
    public AreaExistAdapter(Context context, View.OnClickListener onClickListener) {
        mContext = context;
        this.onClickListener = onClickListener;
    }

    public void setData(List<AreaExist> data) {
        // A null list becomes an empty one. A non-empty list is sorted in place.
        this.dataList = data == null ? new ArrayList<AreaExist>() : data;

        if (this.dataList.size() == 0) {
            return;
        }
        Collections.sort(this.dataList, new PinyinComparator());
    }


    @Override
    public SingleTextViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View view = inflater.inflate(viewType, parent, false);
        return new SingleTextViewHolder(view);
    }


    @Override
    public void onBindViewHolder(SingleTextViewHolder holder, int position) {
        AreaExist dataInfo = dataList.get(position);
        holder.itemView.setTag(dataInfo);
        holder.name.setText(dataInfo.area);

        holder.itemView.setOnClickListener(onClickListener);
    }


    @Override
    public int getItemCount() {
        return null == dataList ? 0 : dataList.size();
    }

    /**
     * Uses the same linear scan as the alley list: it returns the first index whose upper-cased
     * sortLetters initial equals the section, or -1.
     */
    public int getPositionForSection(int section) {
        for (int i = 0; i < getItemCount(); i++) {
            String sortStr = dataList.get(i).sortLetters;
            char firstChar = sortStr.toUpperCase().charAt(0);
            if (firstChar == section) {
                return i;
            }
        }

        return -1;
    }

    @Override
    public int getItemViewType(int position) {

        // Reuses the single-text alley_item layout.
        return R.layout.alley_item;
    }
}
