/*
 * Lists estates for selection, one row each with name, province, city and area, sorted by
 * PinyinComparator when data is set. Every row carries its Estate as the item view's tag and
 * shares one click listener. getPositionForSection finds the first row whose sortLetters begins
 * with a given section letter and returns -1 when none does.
 */
package com.renrafen.jjgj.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.renrafen.jjgj.R;
import com.renrafen.jjgj.net.EstateRepository;
import com.renrafen.jjgj.net.entity.Estate;
import com.renrafen.jjgj.ui.adapter.comparator.PinyinComparator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class EstateChooseAdapter extends RecyclerView.Adapter<EstateChooseAdapter.EstateChooseViewHolder> {
    private List<Estate> dataList;
    private Context mContext;
    private EstateRepository estateRepository;
    private int mCurrent = 0;
    private View.OnClickListener onItemClickListener;

    public EstateChooseAdapter(Context mContext,  View.OnClickListener onItemClickListener) {
        this.mContext = mContext;
        estateRepository = new EstateRepository();
        this.onItemClickListener = onItemClickListener;
    }

    public void setData(List<Estate> data) {
        if (data == null)
            data = new ArrayList<Estate>();
        // The caller's list itself is kept, so the sort below reorders it; an empty list skips
        // sorting, and no change notification is sent, so refreshing is left to the caller.
        this.dataList = data;
        if (data.size() == 0)
            return;

        Collections.sort(dataList, new PinyinComparator());
    }

    @Override
    public EstateChooseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return new EstateChooseViewHolder(LayoutInflater.from(mContext).inflate(viewType, parent, false));
    }

    @Override
    public void onBindViewHolder(EstateChooseViewHolder holder, int position) {
        Estate estate = dataList.get(position);
        // Rewritten on each bind so a recycled row reports its current estate to the click
        // listener.
        holder.itemView.setTag(estate);
        holder.name.setText(estate.estateName);
        holder.province.setText(estate.province);
        holder.city.setText(estate.city);
        holder.region.setText(estate.area);
        holder.itemView.setOnClickListener(onItemClickListener);

    }

    @Override
    public int getItemCount() {
        return dataList == null ? 0 : dataList.size();
    }

    public int getPositionForSection(int section) {

        for (int i = 0; i < getItemCount(); i++) {
            String sortStr = dataList.get(i).sortLetters;
            // A linear scan over every row; sortLetters must be non-empty, and the comparison uses
            // its upper-cased first character, so section 'S' (83) matches both "s..." and "S...".
            char firstChar = sortStr.toUpperCase().charAt(0);
            if (firstChar == section) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getItemViewType(int position) {
        // The same layout id is returned for all rows and is used directly as the resource
        // onCreateViewHolder inflates.
        return R.layout.self_help_auth_item;
    }

    class EstateChooseViewHolder extends RecyclerView.ViewHolder {
        TextView name;
        TextView province;
        TextView city;
        TextView region;
        Button contact;

        EstateChooseViewHolder(View itemView) {
            super(itemView);

            name = itemView.findViewById(R.id.village_name);
            province = itemView.findViewById(R.id.province);
            city = itemView.findViewById(R.id.city);
            region = itemView.findViewById(R.id.region);
            contact = itemView.findViewById(R.id.contact);

        }
    }
}
