/*
 * Binds app-config banner entries into home_banner_item rows. It loads a center-cropped,
 * round-cornered picture only for categories 4 and 5 when pic is non-empty. Other categories leave
 * the row untouched. convert reads the context and corner radius as they were last set through
 * setContext and setRoundPx.
 */
package com.renrafen.jjgj.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.renrafen.jjgj.R;
import com.renrafen.jjgj.manager.ImagManager;
import com.renrafen.jjgj.net.entity.Appconfig;

public class HomeBannerAdapter extends BaseQuickAdapter<Appconfig, BaseViewHolder> {

    private Context context;
    private int roundPx;

    public HomeBannerAdapter() {
        // Starts with no data; the list is supplied later through the base adapter.
        super(R.layout.home_banner_item, null);
    }

    @Override
    protected void convert(BaseViewHolder helper, Appconfig item) {

        switch (item.category) {
            case 4:
            case 5: {
                ImageView imageView = helper.getView(R.id.iv);
                if (!TextUtils.isEmpty(item.pic)) {
                    ImagManager.loadCenterCropRoundCornersImg(context, item.pic, imageView, roundPx);
                }
                break;
            }

        }
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setRoundPx(int roundPx) {
        this.roundPx = roundPx;
    }
}
