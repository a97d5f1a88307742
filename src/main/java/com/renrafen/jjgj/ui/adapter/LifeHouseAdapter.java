/*
 * Shows house listings in a RecyclerView, one house_item row per HouseResource. The caller passes
 * the list in through setData. getItemViewType returns the layout id itself, so onCreateViewHolder
 * inflates viewType directly. onBindViewHolder fills the picture, title, sale type tag, up to
 * three feature labels, price and size, then stores the record as the row's tag. A single shared
 * click listener reads that tag back and opens the detail screen that matches the record's type.
 */
package com.renrafen.jjgj.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.renrafen.jjgj.R;
import com.renrafen.jjgj.manager.ImagManager;
import com.renrafen.jjgj.net.entity.HouseResource;
import com.renrafen.jjgj.tools.ParamsTool;
import com.renrafen.jjgj.ui.activity.HouseDetailActivity;
import com.renrafen.jjgj.ui.activity.HouseRentDetailActivity;
import com.renrafen.jjgj.ui.activity.HouseSellDetailActivity;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class LifeHouseAdapter extends RecyclerView.Adapter<LifeHouseAdapter.LifeShopViewHolder> {

    private Context mContext;
    private int mCurrent = 0;
    /**
     * Holds the caller's list itself, not a copy. It stays null until setData is called, and
     * getItemCount treats that as zero rows.
     */
    private List<HouseResource> shopInfos;

    public LifeHouseAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * Only swaps the list reference and does not notify the adapter, so the caller must call a
     * notify method before visible rows change. A null argument becomes an empty list.
     */
    public void setData(List<HouseResource> category) {
        if (category == null) {
            category = new ArrayList<>();
        }

        this.shopInfos = category;
    }

    @Override
    public LifeShopViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new LifeShopViewHolder(LayoutInflater.from(mContext).inflate(viewType, parent, false));
    }

    @Override
    public void onBindViewHolder(LifeShopViewHolder holder, int position) {
        HouseResource shopInfo = shopInfos.get(position);
        //显示图片
        holder.pic.setImageResource(R.mipmap.default_rectangle);
        // The default picture is set first so that a recycled row never keeps the previous house's
        // image.
        if (!TextUtils.isEmpty(shopInfo.images)) {
            // The images field is a JSON array string; only the first entry is shown. When it is
            // empty the layout's default picture is shown.
            List<String> imgs = new Gson().fromJson(shopInfo.images, List.class);
            // Gson parses a JSON "null" to null and "[]" to an empty list, and both keep the
            // default picture.
            if (imgs != null && imgs.size() > 0) {
                String img = imgs.get(0);
                ImagManager.loadImg(mContext, ParamsTool.addSuffixCommonHouseItem(img), holder.pic);
            }
        }
        //设置标题
        if (!TextUtils.isEmpty(shopInfo.title)) {
            holder.name.setText(shopInfo.title);
        } else if (!TextUtils.isEmpty(shopInfo.estateName)) {
            holder.name.setText(shopInfo.estateName);
        } else {
            holder.name.setText("--");
        }

        // A null type hides the tag and a non-null type shows it. Types other than 0, 1 or 2 keep
        // the old text.
        if (shopInfo.type != null) {
            holder.type.setVisibility(View.VISIBLE);
            if (shopInfo.type == 0) {
                holder.type.setText("出售");
            } else if (shopInfo.type == 1) {
                holder.type.setText("租赁");
            } else if (shopInfo.type == 2) {
                holder.type.setText("新房");
            }
        } else {
            holder.type.setVisibility(View.GONE);
        }

        // Only the first three comma-separated entries are shown and any further ones are dropped.
        // Every branch sets all three labels because a recycled row may still show labels from an
        // earlier item. INVISIBLE keeps the labels' layout space. For example, two entries show
        // label1 and label2 and hide label3.
        if (!TextUtils.isEmpty(shopInfo.feature)) {
            String[] labels = shopInfo.feature.split(",");
            int length = labels.length;
            if (length > 0) {
                holder.label1.setText(labels[0]);
                holder.label1.setVisibility(View.VISIBLE);
                if (length > 1) {
                    holder.label2.setText(labels[1]);
                    holder.label2.setVisibility(View.VISIBLE);
                    if (length > 2) {
                        holder.label3.setText(labels[2]);
                        holder.label3.setVisibility(View.VISIBLE);
                    } else {
                        holder.label3.setVisibility(View.INVISIBLE);
                    }
                } else {
                    holder.label2.setVisibility(View.INVISIBLE);
                    holder.label3.setVisibility(View.INVISIBLE);
                }
            } else {
                // A feature made only of commas, such as ",", splits to an empty array and lands
                // here.
                holder.label1.setVisibility(View.INVISIBLE);
                holder.label2.setVisibility(View.INVISIBLE);
                holder.label3.setVisibility(View.INVISIBLE);
            }
        } else {
            holder.label1.setVisibility(View.INVISIBLE);
            holder.label2.setVisibility(View.INVISIBLE);
            holder.label3.setVisibility(View.INVISIBLE);
        }

        // singlePrice wins over sellPrice when both are positive. It is divided by 100 and printed
        // as a float, so 350000 gives "3500.0元/月" for type 1 and "3500.0元/m²" for any other or
        // null type.
        if (shopInfo.singlePrice != null && shopInfo.singlePrice > 0) {
            if (shopInfo.type != null && shopInfo.type == 1) {
                holder.time.setText(String.valueOf(shopInfo.singlePrice / 100f + "元/月"));
            } else {
                holder.time.setText(String.valueOf(shopInfo.singlePrice / 100f + "元/m²"));
            }
            holder.time.setVisibility(View.VISIBLE);
        } else if (shopInfo.sellPrice != null && shopInfo.sellPrice > 0) {
            // The divisor is 100 times 10,000, and the result is formatted to two decimals:
            // 125000000 gives "125.00万".
            float price = shopInfo.sellPrice / 1000000f;
            DecimalFormat df = new DecimalFormat("0.00");
            holder.time.setText(String.valueOf((df.format(price)) + "万"));
            holder.time.setVisibility(View.VISIBLE);
        } else {
            holder.time.setVisibility(View.INVISIBLE);
        }

        // Parts are appended in the order area, rooms, halls, toilets, each with its unit. Zero
        // counts still print, but area is skipped unless it is positive. If nothing is appended,
        // the address view is hidden.
        String houseDetail = "";
        if (shopInfo.acreage != null && shopInfo.acreage > 0) {
            houseDetail += shopInfo.acreage + "m² ";
        }
        if (shopInfo.bedroomCounts != null) {
            houseDetail += shopInfo.bedroomCounts + "室";
        }
        if (shopInfo.hallCounts != null) {
            houseDetail += shopInfo.hallCounts + "厅";
        }
        if (shopInfo.toiletCounts != null) {
            houseDetail += shopInfo.toiletCounts + "卫";
        }
        if (!TextUtils.isEmpty(houseDetail)) {
            holder.address.setText(houseDetail);
            holder.address.setVisibility(View.VISIBLE);
        } else {
            holder.address.setVisibility(View.INVISIBLE);
        }

        // The tag is how the shared onClickListener learns which record was tapped.
        holder.itemView.setTag(shopInfo);
        holder.itemView.setOnClickListener(onClickListener);
    }

    @Override
    public int getItemCount() {
        return shopInfos == null ? 0 : shopInfos.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Every row uses one layout, and returning its id lets onCreateViewHolder inflate the view
        // type as a layout resource.
        return R.layout.house_item;
    }

    /**
     * Created once per adapter and attached to every row. A type that is null or outside 0 to 2
     * ignores the tap. Otherwise the record's id is sent to the chosen detail screen under
     * "key_id".
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // 根据不同类型跳不同的详情页
            HouseResource infoItem = (HouseResource) v.getTag();
            if (infoItem.type == null) {
                return;
            }

            Intent intent = null;
            if (infoItem.type == 0) {// 出售
                intent = new Intent(mContext, HouseSellDetailActivity.class);
            } else if (infoItem.type == 1) {// 租赁
                intent = new Intent(mContext, HouseRentDetailActivity.class);
            } else if (infoItem.type == 2) {
                intent = new Intent(mContext, HouseDetailActivity.class);
            }

            if (intent == null) {
                return;
            }
            intent.putExtra("key_id", infoItem.id);
            mContext.startActivity(intent);
        }
    };

    //重写的ViewHolder类
    class LifeShopViewHolder extends RecyclerView.ViewHolder {

        private ImageView pic;
        private TextView name;
        private TextView type;
        private TextView label1;
        private TextView label2;
        private TextView label3;
        private TextView distance;
        private TextView time;
        private TextView address;

        LifeShopViewHolder(View itemView) {
            super(itemView);
            pic = itemView.findViewById(R.id.house_pic);
            name = itemView.findViewById(R.id.house_name);
            type = itemView.findViewById(R.id.house_type);
            label1 = itemView.findViewById(R.id.house_label1);
            label2 = itemView.findViewById(R.id.house_label2);
            label3 = itemView.findViewById(R.id.house_label3);
            time = itemView.findViewById(R.id.house_time);
            address = itemView.findViewById(R.id.house_address);
        }
    }
}
