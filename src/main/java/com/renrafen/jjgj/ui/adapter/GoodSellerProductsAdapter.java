/*
 * Shows good-seller products in a RecyclerView, one row per model in the list. getItemViewType
 * returns the same layout id for every position, and onCreateViewHolder inflates whatever id it
 * receives. onBindViewHolder then fills the holder's three views from the model at that position.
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
import com.renrafen.jjgj.entity.GoodSellerProductModel;

import java.util.List;

public class GoodSellerProductsAdapter extends RecyclerView.Adapter<GoodSellerProductsAdapter.ViewHolder> {

    private Context mContext;
    /**
     * The constructor stores the caller's list reference, so changes made to it show only after
     * the owner notifies the adapter. getItemCount reads its size on each call.
     */
    private List<GoodSellerProductModel> mList;

    public GoodSellerProductsAdapter(Context mContext, List<GoodSellerProductModel> mList) {
        this.mContext = mContext;
        this.mList = mList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // the view type is the layout resource id
        return new ViewHolder(LayoutInflater.from(mContext).inflate(viewType, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        GoodSellerProductModel model = mList.get(position);
        // Every row gets the same bundled drawable, and no image is read from the model.
        holder.iv_good_image.setImageResource(R.drawable.icon_good);
        // A rank of 3 shows as "NO:3".
        holder.tv_good_rank.setText("NO:"+ model.getRank());
        holder.tv_good_name.setText(model.getGoodName());
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // One type for all rows; because the type is the layout id, onCreateViewHolder can inflate
        // it with no lookup.
        return R.layout.goodsellerproduct_item;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_good_image;
        TextView tv_good_rank;
        TextView tv_good_name;

        /**
         * Finds the three child views once per inflated row, so binding does not search the view
         * tree again.
         */
        ViewHolder(View heard) {
            super(heard);
            iv_good_image = heard.findViewById(R.id.iv_good_image);
            tv_good_rank = heard.findViewById(R.id.tv_good_rank);
            tv_good_name = heard.findViewById(R.id.tv_good_name);
        }
    }
}
