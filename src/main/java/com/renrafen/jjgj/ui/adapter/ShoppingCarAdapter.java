/*
 * Shows a cart grouped by shop. Each outer row takes one inner list of products, is titled with
 * the first product's shop name, and hosts a nested RecyclerView driven by ChildAdapter. The
 * nested adapter is created on a holder's first bind; when the holder is recycled, its product
 * list is swapped for the new row's group. In a product row, tapping the count area reveals plus
 * and minus controls. These change the shown count and write it back into the product model.
 */
package com.renrafen.jjgj.ui.adapter;

import android.content.Context;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.renrafen.jjgj.R;
import com.renrafen.jjgj.entity.GoodSellerProductModel;

import java.util.List;

import org.xutils.common.util.LogUtil;

public class ShoppingCarAdapter extends RecyclerView.Adapter<ShoppingCarAdapter.ViewHolder> {

    /**
     * Each inner list becomes one outer row, and the same inner list objects are handed to the
     * nested adapters, so count edits made there land in these models.
     */
    private List<List<GoodSellerProductModel>> list;

    public Context mContext;

    public ShoppingCarAdapter(List<List<GoodSellerProductModel>> list, Context context) {
        this.list = list;
        this.mContext = context;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_parent, parent, false);

        return new ViewHolder(view);
    }

    static class FootViewHolder extends RecyclerView.ViewHolder {
        private ContentLoadingProgressBar progressBar;

        public FootViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Looks up the item_parent views once per inflated row, so binding does not repeat
     * findViewById.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {

        RadioButton radioBtnParent;
        LinearLayout layout_type;
        TextView layout_text;
        TextView tv_shop_name;
        RecyclerView recycleViewChild;

        public ViewHolder(View itemView) {
            super(itemView);
            radioBtnParent = (RadioButton) itemView.findViewById(R.id.radioBtnParent);
            layout_type = (LinearLayout) itemView.findViewById(R.id.layout_type);
            layout_text = (TextView) itemView.findViewById(R.id.layout_text);
            tv_shop_name = (TextView) itemView.findViewById(R.id.tv_shop_name);
            recycleViewChild = (RecyclerView) itemView.findViewById(R.id.recycleViewChild);
        }
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        List<GoodSellerProductModel> list_child = null;
        LogUtil.i("position=" + position);
        if (list.size() > 0) {
            list_child = list.get(position);
            // An empty group sets neither the shop name nor the badge, so those views keep
            // whatever a recycled holder showed before.
            if (list_child.size() > 0) {
                holder.tv_shop_name.setText(list_child.get(0).getShopName());
                // The badge alternates by parity and ignores the group's contents: positions 0, 2
                // and 4 get the orange shape and first label, while 1, 3 and 5 get the blue shape
                // and second label.
                if (position % 2 == 0) {
                    holder.layout_type.setBackgroundResource(R.drawable.shape_orange_circle);
                    holder.layout_text.setText("本地商城");
                } else {
                    holder.layout_type.setBackgroundResource(R.drawable.shape_blue_circle);
                    holder.layout_text.setText("积分商城");
                }
            }
        }
        //嵌套列表的recyclerview对象
        ChildAdapter nestedAdapter = (ChildAdapter) holder.recycleViewChild.getAdapter();
        // On a freshly inflated holder, this sets up a vertical LinearLayoutManager with
        // auto-measure so the nested list measures to its rows, then attaches a ChildAdapter
        // holding this row's group.
        if (nestedAdapter == null) {
            RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(mContext);
            layoutManager.setAutoMeasureEnabled(true);
            holder.recycleViewChild.setLayoutManager(layoutManager);
            holder.recycleViewChild.setAdapter(new ChildAdapter(list_child));
        } else {
            // A recycled holder reuses its ChildAdapter and points it at this row's group instead
            // of creating a new adapter per bind.
            nestedAdapter.notifyDataSetChanged();

            nestedAdapter.childList = list_child;
            nestedAdapter.notifyItemChanged(nestedAdapter.getItemCount());
        }
    }


    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Keeps the given list by reference; only a call here triggers the redraw of all rows.
     */
    public void updateList(List<List<GoodSellerProductModel>> lists) {
        list = lists;
        // The whole data set may differ in contents and size, so every row is rebound.
        notifyDataSetChanged();
    }


    /**
     * Adapter for the products of one shop group; its instances live inside outer view holders and
     * are retargeted by the outer bind rather than recreated.
     */
    public class ChildAdapter extends RecyclerView.Adapter<ChildAdapter.ChildViewHolder> {


        /**
         * Not final, because the outer onBindViewHolder assigns it directly when a recycled outer
         * row is rebound to another group.
         */
        private List<GoodSellerProductModel> childList;

        public ChildAdapter(List<GoodSellerProductModel> childList) {
            this.childList = childList;
        }


        @Override
        public ChildViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_child, parent, false);
            return new ChildViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ChildViewHolder holder, int position) {
            // Listeners are reattached on every bind, replacing those from the holder's previous
            // product, so each click acts on the productModel bound here.
            GoodSellerProductModel productModel = childList.get(position);
            holder.tv_good_name.setText(productModel.getGoodName());
            holder.tv_good_type.setText(productModel.getMark());
            holder.tv_good_price.setText(productModel.getProductPrice() + "");
            holder.tv_count.setText(productModel.getCount() + "");
            // Puts this row in edit mode: shows the plus and minus areas and swaps in the edit
            // background.
            holder.layout_count.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    holder.layout_plus.setVisibility(View.VISIBLE);
                    holder.layout_minus.setVisibility(View.VISIBLE);
                    holder.layout_count.setBackgroundResource(R.drawable.shape_edit_rectangle);
                }
            });

            holder.layout_plus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int count;
                    // The current count is read back from the shown text, not from the model, so
                    // it includes earlier taps on this row; for example, text 3 becomes 4 in both
                    // the view and the model.
                    String countStr = holder.tv_count.getText().toString();
                    if (countStr != null) {
                        // The count is written back to the product model, so rebinding or
                        // recycling shows it again on this product.
                        count = Integer.valueOf(countStr) + 1;
                    } else {
                        count = 1;
                    }
                    holder.tv_count.setText(count + "");
                    productModel.setCount(count);
                }
            });

            holder.layout_minus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int count;
                    // Uses the same read-back as plus; the decremented value is shown and stored
                    // only when it is above 1, for example 5 becomes 4.
                    String countStr = holder.tv_count.getText().toString();
                    if (countStr != null) {
                        count = Integer.valueOf(countStr) - 1;
                    } else {
                        count = 1;
                    }
                    if (count > 1) {
                        holder.tv_count.setText(count + "");
                        productModel.setCount(count);
                    }
                }
            });


        }

        @Override
        public int getItemCount() {
            // Reads the current childList, so after the outer bind replaces it, the count matches
            // the new group.
            return childList.size();
        }

        class ChildViewHolder extends RecyclerView.ViewHolder {
            RadioButton radioBtn;
            ImageView iv_good_image;
            TextView tv_good_name;
            TextView tv_good_type;
            TextView tv_good_price;
            TextView tv_count;
            LinearLayout layout_count;
            LinearLayout layout_plus;
            LinearLayout layout_minus;

            public ChildViewHolder(View view) {
                super(view);
                radioBtn = view.findViewById(R.id.radioBtn);
                iv_good_image = view.findViewById(R.id.iv_good_image);
                tv_good_name = view.findViewById(R.id.tv_good_name);
                tv_good_type = view.findViewById(R.id.tv_good_type);
                tv_good_price = view.findViewById(R.id.tv_good_price);
                tv_count = view.findViewById(R.id.tv_count);
                layout_count = view.findViewById(R.id.layout_count);
                layout_plus = view.findViewById(R.id.layout_plus);
                layout_minus = view.findViewById(R.id.layout_minus);
            }
        }


    }
}
