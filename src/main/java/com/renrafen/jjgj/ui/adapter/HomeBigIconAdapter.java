/*
 * Binds category-0 app-config entries into big icon rows, where each row layout holds a left card
 * and a right card. The parity of the layout position picks which card is shown and filled. Both
 * branches run the same steps: load the picture, set the title, apply a hex title colour when it
 * parses, and set the subtitle. Images are loaded with the context supplied through setContext.
 */
package com.renrafen.jjgj.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.blankj.utilcode.util.ColorUtils;
import com.blankj.utilcode.util.StringUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.renrafen.jjgj.R;
import com.renrafen.jjgj.manager.ImagManager;
import com.renrafen.jjgj.net.entity.Appconfig;

public class HomeBigIconAdapter extends BaseQuickAdapter<Appconfig, BaseViewHolder> {

    private Context context;

    public HomeBigIconAdapter() {
        super(R.layout.home_big_icon_item, null);
    }

    @Override
    protected void convert(BaseViewHolder helper, Appconfig appconfig) {

        // In this base holder, setGone(id, true) makes the view visible, so positions 0, 2 and 4
        // show left_rl and hide right_rl, and odd positions do the reverse.
        if((helper.getLayoutPosition() % 2)==0){
            helper.setGone(R.id.left_rl,true);
            helper.setGone(R.id.right_rl,false);
            switch (appconfig.category) {
                case 0: {
                    ImageView imageView = helper.getView(R.id.iv);
                    if (!TextUtils.isEmpty(appconfig.pic)) {
                        ImagManager.loadImg(context, appconfig.pic, imageView);
                    }

                    helper.setText(R.id.title_tv, appconfig.title);
                    // Integer.MAX_VALUE stands for "no colour"; it remains when the value is blank
                    // or fails to parse, and then the title colour is not set.
                    int titleColor = Integer.MAX_VALUE;
                    if(!StringUtils.isTrimEmpty(appconfig.titleColorValue)){
                        try {
                            // The stored value has no leading '#', so one is prepended; for
                            // example, "FF0000" becomes "#FF0000" before parsing.
                            titleColor = ColorUtils.string2Int("#" + appconfig.titleColorValue);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    if(titleColor!=Integer.MAX_VALUE){
                        helper.setTextColor(R.id.title_tv,titleColor);
                    }
                    // When the subtitle is blank, the view's current text is left as it is.
                    if(!StringUtils.isTrimEmpty(appconfig.subTitle)){
                        helper.setText(R.id.sub_title_tv,appconfig.subTitle);
                    }
                    break;
                }

            }
        }else{
            helper.setGone(R.id.right_rl,true);
            helper.setGone(R.id.left_rl,false);
            switch (appconfig.category) {
                case 0: {
                    // The right card uses its own r_-prefixed view ids; apart from those ids, the
                    // steps match the left branch.
                    ImageView imageView = helper.getView(R.id.r_iv);
                    if (!TextUtils.isEmpty(appconfig.pic)) {
                        ImagManager.loadImg(context, appconfig.pic, imageView);
                    }
                    helper.setText(R.id.r_title_tv, appconfig.title);
                    int titleColor = Integer.MAX_VALUE;
                    if(!StringUtils.isTrimEmpty(appconfig.titleColorValue)){
                        try {
                            titleColor = ColorUtils.string2Int("#" + appconfig.titleColorValue);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    if(titleColor!=Integer.MAX_VALUE){
                        helper.setTextColor(R.id.r_title_tv,titleColor);
                    }
                    if(!StringUtils.isTrimEmpty(appconfig.subTitle)){
                        helper.setText(R.id.r_sub_title_tv,appconfig.subTitle);
                    }
                    break;
                }
            }
        }
    }

    public void setContext(Context context) {
        this.context = context;
    }

}
