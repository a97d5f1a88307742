/*
 * Shows GoodSellerProductModel entries in product_local_item rows with the integral_image
 * drawable, name, description and price. getItemViewType returns the layout id, which
 * onCreateViewHolder inflates directly. The ViewHolder finds the four child views once, so binding
 * only sets their content.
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

public class ProductsLocalAdapter extends RecyclerView.Adapter<ProductsLocalAdapter.ViewHolder> {

    private Context mContext;

    /**
     * The list is held by reference; the caller notifies the adapter after changing it.
     */
    private List<GoodSellerProductModel> mList;

    public ProductsLocalAdapter(Context mContext, List<GoodSellerProductModel> mList) {
        this.mContext = mContext;
        this.mList = mList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is the layout id returned by getItemViewType. attachToRoot false leaves
        // attaching to the RecyclerView.
        return new ViewHolder(LayoutInflater.from(mContext).inflate(viewType, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        GoodSellerProductModel model = mList.get(position);
        // The image is always integral_image. The price is shown as plain text with no currency
        // sign, and appending "" makes setText take a String rather than a resource id.
        holder.iv_product_image.setImageResource(R.drawable.integral_image);
        //商品名称
        holder.tv_product_name.setText(model.getGoodName());
        //描述
        holder.tv_product_mark.setText(model.getMark());
        //价格
        holder.tv_product_price.setText(model.getProductPrice()+"");
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The layout id serves as the only view type.
        return R.layout.product_local_item;
    }

    class ViewHolder extends RecyclerView.ViewHolder{

        ImageView iv_product_image;
        TextView tv_product_name;
        TextView tv_product_mark;
        TextView tv_product_price;

        ViewHolder(View v) {
            super(v);
            iv_product_image = v.findViewById(R.id.iv_product_image);
            tv_product_name = v.findViewById(R.id.tv_product_name);
            tv_product_mark = v.findViewById(R.id.tv_product_mark);
            tv_product_price = v.findViewById(R.id.tv_product_price);
        }
    }
}
