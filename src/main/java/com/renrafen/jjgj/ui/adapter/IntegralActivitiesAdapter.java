/*
 * Binds a list of IntegralActivityModel items into rows that show one fixed image plus each
 * model's name and mark text. The list passed in is used as the adapter's data, so the caller must
 * notify the adapter after changing it.
 */
package com.renrafen.jjgj.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrafen.jjgj.R;
import com.renrafen.jjgj.entity.IntegralActivityModel;

import java.util.List;

/**
 * 积分商城活动列表的RecyclerView的Adapter
 */
public class IntegralActivitiesAdapter extends RecyclerView.Adapter<IntegralActivitiesAdapter.ViewHolder> {

    private Context mContext;
    private List<IntegralActivityModel> mList;

    public IntegralActivitiesAdapter(Context context, List<IntegralActivityModel> list){
        this.mContext = context;
        // Stored as given; the item count and each bind read this same list.
        this.mList = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is the layout id from getItemViewType, inflated into the parent without
        // attaching.
        View view = LayoutInflater.from(mContext).inflate(viewType,parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        IntegralActivityModel data = mList.get(position);
        // Every row gets the same bundled drawable; nothing in the model decides the picture.
        holder.iv_integral_activity_image.setImageResource(R.drawable.integral_image);
        holder.tv_integral_activity_name.setText(data.getIntegralActivityName());
        holder.tv_integral_activity_mark.setText(data.getMark());
    }

    @Override
    public int getItemCount() {
        // The count comes straight from the list, so the list must be non-null when the adapter is
        // attached.
        return mList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Every row shares one layout, and this value doubles as the id inflated in
        // onCreateViewHolder.
        return R.layout.integral_activity_item;
    }

    class ViewHolder extends RecyclerView.ViewHolder{

        ImageView iv_integral_activity_image;
        TextView tv_integral_activity_name;
        TextView tv_integral_activity_mark;

        ViewHolder(View view){
            super(view);
            // Views are looked up once per holder and reused across binds.
            iv_integral_activity_image = (ImageView)view.findViewById(R.id.iv_integral_activity_image);
            tv_integral_activity_name = (TextView)view.findViewById(R.id.tv_integral_activity_name);
            tv_integral_activity_mark = (TextView)view.findViewById(R.id.tv_integral_activity_mark);
        }
    }
}
