/*
 * Lists map places (Baidu PoiInfo) as location_item rows, each showing the place name and, when
 * present, its address. Every row carries its PoiInfo as the tag and shares the click listener
 * passed to the constructor, so that listener reads the tapped place through getTag.
 */
package com.renrafen.jjgj.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.mapapi.search.core.PoiInfo;
import com.renrafen.jjgj.R;

import java.util.ArrayList;
import java.util.List;

public class LocationAdapter extends RecyclerView.Adapter<LocationAdapter.LocationViewHolder> {

    private Context mContext;
    private int mCurrent = 0;
    private List<PoiInfo> dataList;
    private View.OnClickListener onItemClickListener;

    public LocationAdapter(Context context, View.OnClickListener onItemClickListener) {
        this.mContext = context;
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Keeps the caller's list reference and does not notify the adapter. A null list becomes
     * empty, which gives zero rows.
     */
    public void setData(List<PoiInfo> list) {
        if (list == null) {
            list = new ArrayList<>();
        }
        this.dataList = list;
    }

    @Override
    public LocationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new LocationViewHolder(LayoutInflater.from(mContext).inflate(viewType, parent, false));
    }

    @Override
    public void onBindViewHolder(LocationViewHolder holder, int position) {
        PoiInfo info = dataList.get(position);
        holder.itemView.setTag(info);
        holder.location.setText(info.name);
        // The detail text is written only when the address is non-empty.
        if (!TextUtils.isEmpty(info.address)) {
            holder.locationDetail.setText(info.address);
        }

        holder.itemView.setOnClickListener(onItemClickListener);
    }

    @Override
    public int getItemCount() {
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The layout id doubles as the view type that onCreateViewHolder inflates.
        return R.layout.location_item;
    }

    //重写的ViewHolder类
    class LocationViewHolder extends RecyclerView.ViewHolder {

        TextView location;
        TextView locationDetail;

        LocationViewHolder(View itemView) {
            super(itemView);
            location = itemView.findViewById(R.id.location);
            locationDetail = itemView.findViewById(R.id.location_detail);
        }
    }
}
