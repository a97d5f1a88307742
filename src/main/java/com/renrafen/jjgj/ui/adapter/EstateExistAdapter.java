/*
 * Lists estates as single-line rows showing only the estate name, sorted by PinyinComparator when
 * data is set. Rows reuse SingleTextViewHolder and the alley_item layout, whose id doubles as the
 * view type. Each item view carries its Estate as tag for the shared click listener, and
 * getPositionForSection supports jumping from a letter index to the first matching row.
 */
package com.renrafen.jjgj.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renrafen.jjgj.R;
import com.renrafen.jjgj.net.entity.Estate;
import com.renrafen.jjgj.ui.adapter.comparator.PinyinComparator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class EstateExistAdapter extends RecyclerView.Adapter<SingleTextViewHolder> {
    private List<Estate> dataList;
    private Context mContext;
    private int mCurrent = 0;
    private View.OnClickListener onClickListener;

    public EstateExistAdapter(Context mContext, View.OnClickListener onClickListener) {
        this.mContext = mContext;

        this.onClickListener = onClickListener;
    }

    public void setData(List<Estate> list) {
        if (list == null)
            list = new ArrayList<Estate>();
        this.dataList = list;
        // A null or empty list is stored as empty and left unsorted; otherwise the caller's list
        // is sorted in place, and the caller must refresh the view.
        if (list.size() == 0)
            return;

        Collections.sort(dataList, new PinyinComparator());
    }

    @Override
    public SingleTextViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return new SingleTextViewHolder(LayoutInflater.from(mContext).inflate(viewType, parent, false));
    }

    @Override
    public void onBindViewHolder(SingleTextViewHolder holder, int position) {

        Estate estate = dataList.get(position);
        holder.itemView.setTag(estate);
        holder.name.setText(estate.estateName);
        holder.itemView.setOnClickListener(onClickListener);
    }


    @Override
    public int getItemCount() {
        return dataList == null ? 0 : dataList.size();
    }

    public int getPositionForSection(int section) {

        for (int i = 0; i < getItemCount(); i++) {
            String sortStr = dataList.get(i).sortLetters;
            char firstChar = sortStr.toUpperCase().charAt(0);
            // Only the first match is returned; -1 means no row's sortLetters starts with that
            // letter, for example section 'Z' when no estate starts with Z.
            if (firstChar == section) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getItemViewType(int position) {
        return R.layout.alley_item;
    }
}
