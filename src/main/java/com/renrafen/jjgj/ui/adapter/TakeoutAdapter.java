/*
 * Lists takeout offers whose shop name and note come from TakeoutItem. Each row's images, cashback
 * tag, button text and tap action are chosen by its position, so the first three entries must stay
 * in this order. Tapping the go area at position 0 or 1 opens a MiniProgramDialog. Its confirm
 * button fills a mini-program parameter, serializes it with Gson and hands it to JumpManager.jump.
 * Position 2 opens a web page in H5BrowerActivity. Both paths cast the stored context to Activity,
 * so the adapter must be built with one.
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
import com.renrafen.jjgj.ui.activity.H5BrowerActivity;
import com.renrafen.jjgj.ui.entity.TakeoutItem;
import com.renrafen.jjgj.widget.MiniProgramDialog;

import java.util.List;

public class TakeoutAdapter extends RecyclerView.Adapter<TakeoutAdapter.ViewHolder> {
    private Context mContext;
    private List<TakeoutItem> mList;
    /**
     * Shared between taps. Position 0 always replaces it with a new dialog, position 1 reuses
     * whatever instance it holds, and each confirm listener dismisses the instance stored here at
     * the time it runs.
     */
    private MiniProgramDialog miniProgramDialog;

    public TakeoutAdapter(Context mContext, List<TakeoutItem> list) {
        this.mContext = mContext;
        this.mList = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is the layout resource id returned by getItemViewType, so it can be inflated
        // directly.
        View view = LayoutInflater.from(mContext).inflate(viewType, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        TakeoutItem takeoutItem = mList.get(position);

        holder.tv_shop_name.setText(takeoutItem.getShopName());
        holder.tv_shop_mark.setText(takeoutItem.getMark());
        holder.layout_go.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Created per tap, and filled only once the user confirms in the dialog.
                JumpManager.MiniAppParam miniAppParam = new JumpManager.MiniAppParam();
                // Taken at click time from the holder, which tracks moves since binding;
                // NO_POSITION (-1) during a pending layout change falls to default and does
                // nothing.
                int pos = holder.getAdapterPosition();
                switch (pos) {
                    case 0:
                        miniProgramDialog = new MiniProgramDialog(mContext);
                        miniProgramDialog.show();
                        miniProgramDialog.initData("美团优选", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                miniAppParam.setOriginalUsername("gh_84b9766b95bc");
                                miniAppParam.setPath("/subPackages/market/growth/webview/index?lch=cps:youxuan:8:65c5f4b9271221c79eae104d969a48a3:8435jutuikewwy:85:85459&url=https%3A%2F%2Funionh5.meituan.com%2Fmiddlepage%3Fmt%3D4%26lm%3DMTUxNDUxOTQ1NDc4NzEwMDc1Mw%253D%253DNDY3%253D%253D%253D%253D%26uid%3D85459%26container%3Dyouxuan_wxmini");
                                // The JSON travels inside the Appconfig together with the mini_app
                                // type string.
                                String miniParam = GsonUtils.toJson(miniAppParam);
                                JumpManager.jump(new Appconfig(0, "美团优选", "", 0, 3, "http://oss.example/upload/20211107/cc949fdf266b41c18951a64a14fb3ced.png", null, "mini_app", miniParam, null), (Activity) mContext);
                                miniProgramDialog.dismiss();
                            }
                        });
                        break;
                    case 1:
                        if (miniProgramDialog == null) {
                            miniProgramDialog = new MiniProgramDialog(mContext);
                        }
                        miniProgramDialog.show();
                        miniProgramDialog.initData("美团", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                miniAppParam.setOriginalUsername("gh_870576f3c6f9");
                                miniAppParam.setPath("/index/pages/h5/h5?lch=cps:waimai:5:65c5f4b9271221c79eae104d969a48a3:8435jutuikewwy:4:85459&weburl=https%3A%2F%2Fdpurl.cn%2FnhReBb2z&f_userId=1&f_token=1");
                                String miniParam = GsonUtils.toJson(miniAppParam);
                                JumpManager.jump(new Appconfig(0, "外卖", "", 0, 3, "http://oss.example/upload/20211107/cc949fdf266b41c18951a64a14fb3ced.png", null, "mini_app", miniParam, null), (Activity) mContext);
                                miniProgramDialog.dismiss();
                            }
                        });
                        break;
                    case 2:
                        String url = "https://ot.jfshou.cn/api/index/entrance?shareCode=615NBXBL3&timestamp=1663298914750&extra=8435jutuikewwy&userId=YOUR_USER_ID&sign=YOUR_SIGN";
                        // Opens the offer directly in the in-app browser with its own title,
                        // without a dialog.
                        H5BrowerActivity.open((Activity) mContext, url, "附近特惠");
                        break;
                    default:
                        break;
                }
            }
        });

        // Images and button text depend only on position; positions past 2 match no case and set
        // nothing here.
        switch (position) {
            case 0:
                holder.iv_shopimage.setImageResource(R.drawable.food_youxuan);
                holder.iv_shop_ad.setImageResource(R.drawable.food_youxuan_image);
                holder.tv_return_cash.setVisibility(View.GONE);
                holder.tv_jump_text.setText("立即领券");
                break;
            case 1:
                holder.iv_shopimage.setImageResource(R.drawable.food_maicai);
                holder.iv_shop_ad.setImageResource(R.drawable.food_maicai_image);
                // Only the second row shows the cashback tag; the others use GONE so it takes no
                // space.
                holder.tv_return_cash.setVisibility(View.VISIBLE);
                holder.tv_jump_text.setText("立即领券");
                break;
            case 2:
                holder.iv_shopimage.setImageResource(R.drawable.food_kfc);
                holder.iv_shop_ad.setImageResource(R.drawable.food_kfc_image);
                holder.tv_return_cash.setVisibility(View.GONE);
                holder.tv_jump_text.setText("立即点餐");
                break;
        }

    }


    @Override
    public int getItemCount() {
        return mList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Every row uses the same layout, so all positions share one pool of holders.
        return R.layout.takeout_item;
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        ImageView iv_shopimage;
        ImageView iv_shop_ad;
        TextView tv_shop_name;
        TextView tv_shop_mark;
        TextView tv_return_cash;
        TextView tv_jump_text;
        LinearLayout layout_go;

        ViewHolder(View itemView) {
            super(itemView);
            iv_shopimage = itemView.findViewById(R.id.iv_shopimage);
            iv_shop_ad = itemView.findViewById(R.id.iv_shop_ad);
            tv_shop_name = itemView.findViewById(R.id.tv_shop_name);
            tv_shop_mark = itemView.findViewById(R.id.tv_shop_mark);
            layout_go = itemView.findViewById(R.id.layout_go);
            tv_return_cash = itemView.findViewById(R.id.tv_return_cash);
            tv_jump_text = itemView.findViewById(R.id.tv_jump_text);
        }
    }
}
