/*
 * Lists ProvinceCityExist entries by their province field in alley_item rows. setData stores the
 * list and sorts it in place with PinyinComparator. Binding tags each row with its bean and
 * attaches a shared click listener, which reads the bean from the clicked view.
 * getPositionForSection maps an index letter to the first matching row.
 */
package com.renrafen.jjgj.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renrafen.jjgj.R;
import com.renrafen.jjgj.net.entity.ProvinceCityExist;
import com.renrafen.jjgj.ui.adapter.comparator.PinyinComparator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ProvinceExistAdapter extends RecyclerView.Adapter<SingleTextViewHolder> {

    private Context mContext;
    private int mCurrent = 0;
    private List<ProvinceCityExist> dataList;
    private View.OnClickListener onClickListener;

    public ProvinceExistAdapter(Context context, View.OnClickListener listener) {
        this.mContext = context;
        this.onClickListener = listener;
    }

    /**
     * Null is replaced by an empty list, and a non-null list is kept and reordered in place. No
     * notification is sent here, so the caller must refresh the adapter afterwards.
     */
    public void setData(List<ProvinceCityExist> list) {
        if (list == null) {
            list = new ArrayList<>();
        }

        dataList = list;

        // Sorting is skipped when there are no entries.
        if (list.size() == 0)
            return;

        Collections.sort(list, new PinyinComparator());
    }

    @Override
    public SingleTextViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SingleTextViewHolder(LayoutInflater.from(mContext).inflate(viewType, parent, false));
    }

    @Override
    public void onBindViewHolder(SingleTextViewHolder holder, int position) {
        ProvinceCityExist bean = dataList.get(position);

        // The bean is stored as the tag so the one listener can tell rows apart.
        holder.itemView.setTag(bean);
        holder.name.setText(bean.province);
        holder.itemView.setOnClickListener(onClickListener);
    }

    @Override
    public int getItemCount() {
        return dataList == null ? 0 : dataList.size();
    }

    /**
     * Returns the first index whose sortLetters, uppercased, starts with the char code section, or
     * -1 if none does. For example, section 'S' matches "shanxi" as well as "Shanxi". sortLetters
     * must be non-null and non-empty.
     */
    public int getPositionForSection(int section) {
        for (int i = 0; i < getItemCount(); i++) {
            ProvinceCityExist placeBean = dataList.get(i);
            String sortStr = placeBean.sortLetters;
            char firstChar = sortStr.toUpperCase().charAt(0);
            if (firstChar == section) {
                return i;
            }
        }

        return -1;
    }

    @Override
    public int getItemViewType(int position) {
        // The layout id is used as the view type and inflated directly.
        return R.layout.alley_item;
    }
}
