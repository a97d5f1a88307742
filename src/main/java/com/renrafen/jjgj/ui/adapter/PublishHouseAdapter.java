/*
 * Shows RoomDetail entries in publish_house_item rows as one location string built from the
 * estate, alley, building and room fields. setData swaps in a new list. Each row is tagged with
 * its RoomDetail and shares one click listener, so the listener reads the tapped room from the
 * view's tag.
 */
package com.renrafen.jjgj.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renrafen.jjgj.R;
import com.renrafen.jjgj.net.entity.RoomDetail;

import java.util.ArrayList;
import java.util.List;

public class PublishHouseAdapter extends RecyclerView.Adapter<PublishHouseAdapter.PublishHouseViewHolder> {

    class PublishHouseViewHolder extends RecyclerView.ViewHolder {

        TextView position;

        PublishHouseViewHolder(View itemView) {
            super(itemView);
            // position is the house_location text view, not an adapter index.
            position = itemView.findViewById(R.id.house_location);
        }
    }

    private Context mContext;
    private List<RoomDetail> dataList;
    private View.OnClickListener renewClickListener;

    public PublishHouseAdapter(Context context, View.OnClickListener listener) {
        this.mContext = context;
        this.renewClickListener = listener;
    }

    /**
     * Null becomes an empty list so getItemCount stays at 0. No change notification is sent here,
     * so the caller must refresh.
     */
    public void setData(List<RoomDetail> list) {
        if (list == null) {
            list = new ArrayList<>();
        }

        dataList = list;
    }

    @Override
    public PublishHouseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PublishHouseViewHolder(LayoutInflater.from(mContext).inflate(viewType, parent, false));
    }

    @Override
    public void onBindViewHolder(PublishHouseViewHolder holder, int position) {
        RoomDetail bean = dataList.get(position);
        holder.itemView.setTag(bean);

        // The location is built by appending each non-empty part in order with no separator. For
        // example, "Park", "", "B2" and "301" give "ParkB2301", and all empty parts give "".
        String pos = "";

        if (!TextUtils.isEmpty(bean.estateName))
            pos = bean.estateName;

        if (!TextUtils.isEmpty(bean.alleyName))
            pos += bean.alleyName;

        if (!TextUtils.isEmpty(bean.buildingName))
            pos += bean.buildingName;

        if (!TextUtils.isEmpty(bean.roomNumber))
            pos += bean.roomNumber;

        holder.position.setText(pos);
        // One listener serves every row; the tapped RoomDetail is read back from the view's tag.
        holder.itemView.setOnClickListener(renewClickListener);
    }

    @Override
    public int getItemCount() {
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The layout id doubles as the single view type.
        return R.layout.publish_house_item;
    }
}
