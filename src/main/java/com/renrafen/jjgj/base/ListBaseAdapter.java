/*
 * RecyclerView adapter base that owns a list of items and tells the view about each change to it.
 * The item count comes from that list, while view creation and binding return nothing at this
 * level.
 */
package com.renrafen.jjgj.base;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collection;

public class ListBaseAdapter<T> extends RecyclerView.Adapter{


    protected Context mContext;
    protected ArrayList<T> mDataList = new ArrayList<T>();
    protected int mScreenWidth;

    public void setScreenWidth(int mScreenWidth) {
        this.mScreenWidth = mScreenWidth;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    /**
     * Replaces the whole contents and redraws every row; an empty collection leaves the list
     * empty.
     */
    public void setDataList(Collection<T> list){
        mDataList.clear();
        mDataList.addAll(list);
        notifyDataSetChanged();
    }

    public void addAll(Collection<T> list) {
        // Appends at the end: with 3 items and 2 new ones, positions 3 and 4 are announced as
        // inserted. An empty collection changes nothing, so no notice is sent.
        int lastIndex = mDataList.size();
        if (mDataList.addAll(list)) {
            notifyItemRangeInserted(lastIndex, list.size());
        }
    }

    public ArrayList<T> getDataList(){
        // Returns the live list, not a copy; changing it directly needs a matching notify call
        // before the view reflects it.
        return mDataList;
    }

    public void clear() {
        mDataList.clear();
        notifyDataSetChanged();
    }
}
