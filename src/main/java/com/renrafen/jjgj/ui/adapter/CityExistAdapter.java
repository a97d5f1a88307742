/*
 * Lists cities in a RecyclerView, one text row each, ordered by PinyinComparator when data is set.
 * Each row carries its CityExist as the item view's tag, so the one shared click listener can tell
 * which city was tapped. getPositionForSection maps a section letter to the first row whose
 * sortLetters starts with it, for jumping from a letter index.
 */
package com.renrafen.jjgj.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renrafen.jjgj.R;
import com.renrafen.jjgj.net.entity.CityExist;
import com.renrafen.jjgj.ui.adapter.comparator.PinyinComparator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CityExistAdapter extends RecyclerView.Adapter<SingleTextViewHolder> {
    private List<CityExist> dataList;
    private Context mContext;
    private int mCurrent = 0;
    private View.OnClickListener onClickListener;

    public CityExistAdapter(Context mContext, View.OnClickListener onClickListener) {
        this.mContext = mContext;

        this.onClickListener = onClickListener;
    }

    public void setData(List<CityExist> list) {
        if (list == null)
            list = new ArrayList<CityExist>();
        this.dataList = list;
        if (list.size() == 0)
            return;

        // This sorts the caller's own list, because dataList keeps the same reference; the adapter
        // is not notified here, so the caller must refresh the view afterwards.
        Collections.sort(dataList, new PinyinComparator());
    }

    @Override
    public SingleTextViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return new SingleTextViewHolder(LayoutInflater.from(mContext).inflate(viewType, parent, false));
    }

    @Override
    public void onBindViewHolder(SingleTextViewHolder holder, int position) {

        CityExist cityExist = dataList.get(position);
        holder.itemView.setTag(cityExist);
        holder.name.setText(cityExist.city);
        holder.itemView.setOnClickListener(onClickListener);
    }


    @Override
    public int getItemCount() {
        return dataList == null ? 0 : dataList.size();
    }

    public int getPositionForSection(int section) {

        for (int i = 0; i < getItemCount(); i++) {
            String sortStr = dataList.get(i).sortLetters;
            // The first character is upper-cased before comparing, so sortLetters starting with
            // "b" or "B" match section 'B' (66); each sortLetters must be non-empty.
            char firstChar = sortStr.toUpperCase().charAt(0);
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
