/*
 * Lists alleys sorted with PinyinComparator. Tapping a row opens BuildingChooseActivity with that
 * alley under "key_alley". getPositionForSection returns the first row whose sortLetters starts
 * with a given letter, so a letter index can jump into the sorted list.
 */
package com.renrafen.jjgj.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renrafen.jjgj.R;
import com.renrafen.jjgj.net.entity.Alley;
import com.renrafen.jjgj.ui.activity.BuildingChooseActivity;
import com.renrafen.jjgj.ui.adapter.comparator.PinyinComparator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 弄堂
 */

public class AlleyAdapter extends RecyclerView.Adapter<SingleTextViewHolder> {
    private List<Alley> dataList;
    private Context mContext;
    private int mCurrent = 0;

    public AlleyAdapter(Context context) {
        mContext = context;
    }

    public void setData(List<Alley> data) {
        // A null list becomes an empty one, and an empty list skips sorting. Otherwise the
        // caller's list is sorted in place.
        this.dataList = data == null ? new ArrayList<Alley>() : data;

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
        Alley dataInfo = dataList.get(position);
        holder.itemView.setTag(dataInfo);
        holder.name.setText(dataInfo.alleyName);

        holder.itemView.setOnClickListener(onClickListener);
    }

    /**
     * This listener is shared by all rows. It reads the Alley from the tag set in
     * onBindViewHolder.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            Alley mInfo = (Alley) v.getTag();

            Intent intent = new Intent(mContext, BuildingChooseActivity.class);
            intent.putExtra("key_alley", mInfo);

            mContext.startActivity(intent);
        }
    };


    @Override
    public int getItemCount() {
        return null == dataList ? 0 : dataList.size();
    }

    /**
     * The method scans the list from the top and compares the upper-cased first character of
     * sortLetters with the section code. Because the list is sorted, the first match is where that
     * letter begins. For example, section 'B' (66) matches a first sortLetters of "b" and returns
     * that index. It returns -1 if no row matches.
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

        // This layout is also used by AreaExistAdapter and BuildingAdapter.
        return R.layout.alley_item;
    }
}
