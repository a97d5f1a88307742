/*
 * Shows two entries whose text comes from TakeoutItem, while the images and the mini program
 * opened on tap are picked by position. Each tap creates and shows its own MiniProgramDialog. The
 * dialog's confirm button fills the mini-program parameter, serializes it with Gson and passes it
 * to JumpManager.jump, with the context cast to Activity. The context must therefore be an
 * Activity.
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

public class TakexiAdapter extends RecyclerView.Adapter<TakexiAdapter.ViewHolder> {
    private Context mContext;
    private List<TakeoutItem> mList;

    public TakexiAdapter(Context mContext, List<TakeoutItem> list) {
        this.mContext = mContext;
        this.mList = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType carries the layout resource id from getItemViewType, so it is inflated as is.
        View view = LayoutInflater.from(mContext).inflate(viewType, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(TakexiAdapter.ViewHolder holder, int position) {
        TakeoutItem takeoutItem = mList.get(position);

        holder.tv_shop_name.setText(takeoutItem.getShopName());
        holder.tv_shop_mark.setText(takeoutItem.getMark());
        holder.layout_go.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JumpManager.MiniAppParam miniAppParam = new JumpManager.MiniAppParam();
                // Held in a local variable, so each confirm listener dismisses the exact dialog it
                // was attached to, independent of other taps.
                MiniProgramDialog miniProgramDialog = new MiniProgramDialog(mContext);
                miniProgramDialog.show();
                // Read at click time because the holder may have moved since binding; NO_POSITION
                // (-1) and positions past 1 reach default.
                int pos = holder.getAdapterPosition();
                switch (pos) {
                    case 0:
                        // Each case sets its own username and path on the shared parameter object
                        // only when confirmed; the dialog is dismissed after the jump call
                        // returns.
                        miniProgramDialog.initData("滴滴出行", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                miniAppParam.setOriginalUsername("gh_7a5c4141778f");
                                miniAppParam.setPath("/pages/index/index?scene=Ox7Lxea&source_id=8435jutuikewwy");
                                String miniParam = GsonUtils.toJson(miniAppParam);
                                JumpManager.jump(new Appconfig(0, "外卖", "", 0, 3, "http://oss.example/upload/20211107/cc949fdf266b41c18951a64a14fb3ced.png", null, "mini_app", miniParam, null), (Activity) mContext);
                                miniProgramDialog.dismiss();
                            }
                        });
                        break;
                    case 1:
                        miniProgramDialog.initData("高德打车", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                miniAppParam.setOriginalUsername("gh_fabb739f7689");
                                miniAppParam.setPath("shareActivity/basic_activity/page/BasicActivityPop/BasicActivityPop?page_id=4k1Khw5X8wy&gd_from=outside_coupon_&pid=mm_1368340106_1991850209_111335000465&relationId=2813657240");
                                String miniParam = GsonUtils.toJson(miniAppParam);
                                JumpManager.jump(new Appconfig(0, "外卖", "", 0, 3, "http://oss.example/upload/20211107/cc949fdf266b41c18951a64a14fb3ced.png", null, "mini_app", miniParam, null), (Activity) mContext);
                                miniProgramDialog.dismiss();
                            }
                        });
                        break;
                    default:
                        break;
                }
            }
        });

        // Only the icon and ad image vary with position; positions past 1 set neither.
        switch (position) {
            case 0:
                holder.iv_shopimage.setImageResource(R.drawable.taxi_didi);
                holder.iv_shop_ad.setImageResource(R.drawable.taxi_didi_image);
                break;
            case 1:
                holder.iv_shopimage.setImageResource(R.drawable.taxi_gaode);
                holder.iv_shop_ad.setImageResource(R.drawable.taxi_haluo_image);
                break;
        }
    }


    @Override
    public int getItemCount() {
        return mList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A single layout for all rows lets every position reuse the same holders.
        return R.layout.takeout_item;
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        ImageView iv_shopimage;
        ImageView iv_shop_ad;
        TextView tv_shop_name;
        TextView tv_shop_mark;
        LinearLayout layout_go;

        ViewHolder(View itemView) {
            super(itemView);
            iv_shopimage = itemView.findViewById(R.id.iv_shopimage);
            iv_shop_ad = itemView.findViewById(R.id.iv_shop_ad);
            tv_shop_name = itemView.findViewById(R.id.tv_shop_name);
            tv_shop_mark = itemView.findViewById(R.id.tv_shop_mark);
            layout_go = itemView.findViewById(R.id.layout_go);
        }
    }
}
