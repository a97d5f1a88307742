/*
 * Lists takeout items in hotel_item rows, showing each item's shop name and mark. Tapping a row's
 * go area opens a MiniProgramDialog. Confirming in that dialog builds a mini-app jump config,
 * hands it to JumpManager and closes the dialog. The jump target is fixed in this code and does
 * not depend on which item was tapped.
 */
package com.renrafen.jjgj.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.GsonUtils;
import com.renrafen.jjgj.R;
import com.renrafen.jjgj.manager.JumpManager;
import com.renrafen.jjgj.net.entity.Appconfig;
import com.renrafen.jjgj.ui.entity.TakeoutItem;
import com.renrafen.jjgj.widget.MiniProgramDialog;

import java.util.List;

public class HotelAdapter extends RecyclerView.Adapter<HotelAdapter.ViewHolder> {

    private Context mContext;
    /**
     * The constructor stores the caller's list reference; getItemCount and onBindViewHolder read
     * it directly.
     */
    private List<TakeoutItem> mList;

    public HotelAdapter(Context mContext, List<TakeoutItem> mList) {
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
        TakeoutItem item = mList.get(position);
        holder.tv_shop_name.setText(item.getShopName());
        holder.tv_shop_mark.setText(item.getMark());

        // A new listener is set on every bind, replacing the one left by the item previously shown
        // in this recycled row.
        holder.layout_go.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A fresh dialog is built on each tap; initData runs after show, so the title and
                // confirm action are set once the dialog is already displayed.
                MiniProgramDialog miniProgramDialog=new MiniProgramDialog(mContext);
                miniProgramDialog.show();
                miniProgramDialog.initData("示例酒店", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        JumpManager.MiniAppParam param = new JumpManager.MiniAppParam();
                        param.setOriginalUsername("YOUR_MINI_APP_ORIGINAL_ID");
                        param.setPath("");
                        // The mini-app id and path are serialised to JSON and passed in the
                        // config's extra field.
                        String ext = GsonUtils.toJson(param);
                        Appconfig appcon = new Appconfig(0,"外卖","",0,3, "http://oss.example/upload/20211107/cc949fdf266b41c18951a64a14fb3ced.png",null,"mini_app",ext,null);
                        // The cast requires mContext to be an Activity; any other Context throws
                        // ClassCastException here.
                        JumpManager.jump(appcon, (Activity) mContext);
                        // Runs after the jump call returns, so the dialog stays open until the
                        // jump has been requested.
                        miniProgramDialog.dismiss();
                    }
                });


            }
        });


    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Every row uses one layout, returned as the view type that onCreateViewHolder inflates.
        return R.layout.hotel_item;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_shopimage;
        ImageView iv_shop_ad;
        TextView tv_shop_name;
        TextView tv_shop_mark;
        LinearLayout layout_go;
        /**
         * Looks up the row's views once, when the layout is inflated.
         */
        ViewHolder(View heard) {
            super(heard);
            iv_shopimage = heard.findViewById(R.id.iv_shopimage);
            iv_shop_ad = heard.findViewById(R.id.iv_shop_ad);
            tv_shop_name = heard.findViewById(R.id.tv_shop_name);
            tv_shop_mark = heard.findViewById(R.id.tv_shop_mark);
            layout_go = heard.findViewById(R.id.layout_go);
        }
    }
}
