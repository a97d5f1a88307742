/*
 * Lists TakeoutItem shops in refuel_item rows with a name and description. Tapping a row's
 * layout_go area opens a MiniProgramDialog. The dialog's confirm action builds a mini-app jump
 * config and passes it to JumpManager, then dismisses the dialog. The handler reads no field of
 * the row's model, so every row opens the same dialog and target.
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

public class RefuelAdapter extends RecyclerView.Adapter<RefuelAdapter.ViewHolder> {
    private Context mContext;

    private List<TakeoutItem> mList;

    /**
     * mContext must be an Activity, because the confirm handler casts it for JumpManager.jump; any
     * other Context throws ClassCastException.
     */
    public RefuelAdapter(Context mContext, List<TakeoutItem> mList) {
        this.mContext = mContext;
        this.mList = mList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(viewType, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        TakeoutItem model = mList.get(position);
        //店铺名称
        holder.tv_shop_name.setText(model.getShopName());
        //描述
        holder.tv_shop_mark.setText(model.getMark());
        // A new listener is set on each bind, replacing the one left by the row's previous item.
        // The dialog is shown first, and initData then supplies its title and confirm action.
        holder.layout_go.setOnClickListener(view -> {
            MiniProgramDialog miniProgramDialog = new MiniProgramDialog(mContext);
            miniProgramDialog.show();
            miniProgramDialog.initData("滴滴有车", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // MiniAppParam carries the mini program id and the start path. Gson serializes
                    // it to JSON, which Appconfig carries along with the "mini_app" type string.
                    JumpManager.MiniAppParam miniAppParam = new JumpManager.MiniAppParam();
                    miniAppParam.setOriginalUsername("MINI_PROGRAM_ORIGINAL_ID");
                    miniAppParam.setPath("/pages/index/index?scene=SCENE_PLACEHOLDER&source_id=SOURCE_ID_PLACEHOLDER");
                    String jsonString = GsonUtils.toJson(miniAppParam);
                    Appconfig appconfig = new Appconfig(0, "外卖", "", 0, 3, "http://oss.app.example/upload/20211107/cc949fdf266b41c18951a64a14fb3ced.png", null, "mini_app", jsonString, null);
                    JumpManager.jump(appconfig, (Activity) mContext);
                    // The dialog is closed only after the jump call returns.
                    miniProgramDialog.dismiss();
                }
            });
        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    @Override
    public int getItemViewType(int position) {
        return R.layout.refuel_item;
    }

    class ViewHolder extends RecyclerView.ViewHolder{

        //头像
        ImageView iv_shopimage;
        //店铺广告
        ImageView iv_shop_ad;
        //店铺名称
        TextView tv_shop_name;
        //描述
        TextView tv_shop_mark;
        /**
         * layout_go is the tap target that opens the dialog.
         */
        LinearLayout layout_go;

        ViewHolder(View v) {
            super(v);
            iv_shopimage = v.findViewById(R.id.iv_shopimage);
            iv_shop_ad = v.findViewById(R.id.iv_shop_ad);
            tv_shop_name = v.findViewById(R.id.tv_shop_name);
            tv_shop_mark = v.findViewById(R.id.tv_shop_mark);
            layout_go = v.findViewById(R.id.layout_go);
        }
    }
}
