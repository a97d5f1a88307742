/*
 * Lists a selected area's buildings sorted with PinyinComparator. Tapping a row opens
 * RoomChooseActivity with that building under "key_building". getPositionForSection lets a letter
 * index jump to the first building with a given initial.
 */
package com.renrafen.jjgj.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renrafen.jjgj.R;
import com.renrafen.jjgj.net.entity.Building;
import com.renrafen.jjgj.ui.activity.RoomChooseActivity;
import com.renrafen.jjgj.ui.adapter.comparator.PinyinComparator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 楼栋
 */
public class BuildingAdapter extends RecyclerView.Adapter<SingleTextViewHolder> {

    private List<Building> dataList;

    private Context mContext;

    private int mCurrent = 0;


    public BuildingAdapter(Context context) {
        mContext = context;
    }

    public void setData(List<Building> data) {
        // A null list becomes an empty one. A non-empty list is sorted in place, which changes the
        // caller's order too.
        this.dataList = data == null ? new ArrayList<Building>() : data;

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
        Building dataInfo = dataList.get(position);
        holder.itemView.setTag(dataInfo);
        holder.name.setText(dataInfo.buildingName);

        holder.itemView.setOnClickListener(onClickListener);
    }

    /**
     * This listener is shared by every row. It reads the Building from the tag that
     * onBindViewHolder sets.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            Building mInfo = (Building) v.getTag();

            Intent intent = new Intent(mContext, RoomChooseActivity.class);
            intent.putExtra("key_building", mInfo);

            mContext.startActivity(intent);
        }
    };



    @Override
    public int getItemCount() {
        return null == dataList ? 0 : dataList.size();
    }

    /**
     * The method scans the list in order and returns the first row whose upper-cased sortLetters
     * initial equals the section code. For example, section 'C' (67) finds the first building
     * filed under "c". It returns -1 when no row matches.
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

        // The single-text alley_item layout also serves building rows.
        return R.layout.alley_item;
    }
}
