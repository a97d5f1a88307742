/*
 * Binds a list of LatestActivityInfo items into rows whose picture alternates by position and
 * whose text comes from getInformation. The list is used as given, so the caller must notify the
 * adapter after changing it.
 */
package com.renrafen.jjgj.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renrafen.jjgj.R;
import com.renrafen.jjgj.entity.LatestActivityInfo;

import java.util.List;

public class LatestActivityAdapter extends RecyclerView.Adapter<LatestActivityAdapter.ViewHolder> {

    private Context mContext;
    private List<LatestActivityInfo> mList;

    public LatestActivityAdapter(Context context, List<LatestActivityInfo> list){
        this.mContext = context;
        this.mList = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType holds the layout id returned by getItemViewType.
        View view = LayoutInflater.from(mContext).inflate(viewType,parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        LatestActivityInfo data = mList.get(position);
        // Even positions (0, 2, 4) show banner_bottom and odd positions show latest_activity_02.
        // Only even rows get a click listener, and its body is empty, so those rows just become
        // clickable.
        if(position%2==0){
            holder.iv_latest_activity.setImageResource(R.drawable.banner_bottom);
            holder.access_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
        }else{
            holder.iv_latest_activity.setImageResource(R.drawable.latest_activity_02);
        }
        // The text is set on every row, whatever its parity.
        holder.tv_latest_activity.setText(data.getInformation());
    }

    @Override
    public int getItemCount() {
        // The count is read from the list at each call, so it tracks the caller's list once the
        // adapter is notified.
        return mList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // One layout for all rows; onCreateViewHolder inflates this id.
        return R.layout.latest_activity_item;
    }

    class ViewHolder extends RecyclerView.ViewHolder{

        RelativeLayout access_item;
        ImageView iv_latest_activity;
        TextView tv_latest_activity;

        ViewHolder(View view){
            super(view);
            access_item = (RelativeLayout)view.findViewById(R.id.access_item);
            iv_latest_activity = (ImageView)view.findViewById(R.id.iv_latest_activity);
            tv_latest_activity = (TextView)view.findViewById(R.id.tv_latest_activity);
        }
    }
}
