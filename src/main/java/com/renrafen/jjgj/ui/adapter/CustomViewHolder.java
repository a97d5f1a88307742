/*
 * Builds one full-size, centre-cropped ImageView per banner page and fills it according to the
 * runtime type of the page's data. createView must run before onBind, since onBind draws into the
 * view it stored. Ads, plain URL strings and Unit layouts each get a suffix from ParamsTool before
 * loading through ImagManager; any other data is cast to an int resource id.
 */
package com.renrafen.jjgj.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.renrafen.jjgj.manager.ImagManager;
import com.renrafen.jjgj.net.entity.Ad;
import com.renrafen.jjgj.net.entity.Unit;
import com.renrafen.jjgj.tools.ParamsTool;
import com.ms.banner.holder.BannerViewHolder;

public class CustomViewHolder implements BannerViewHolder<Object> {
    private ImageView mImageView;
    /**
     * -1 means no placeholder was given; only the String branch checks for it, while the Unit
     * branch passes the value on unchanged.
     */
    private int plcaeHolderResId = -1;

    public CustomViewHolder() {

    }

    public CustomViewHolder(int resId) {
        plcaeHolderResId = resId;
    }

    @Override
    public View createView(Context context) {
        mImageView = new ImageView(context);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mImageView.setLayoutParams(layoutParams);
        mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return mImageView;
    }

    @Override
    public void onBind(Context context, int position, Object data) {
        // 数据绑定
        mImageView.setOnClickListener(null);
        if (data instanceof Ad) {
            ImagManager.loadImg(context, ParamsTool.addSuffixBannerAd(((Ad) data).content), mImageView);
        } else if (data instanceof String) {
            if (plcaeHolderResId != -1) {
                ImagManager.loadImg(context, ParamsTool.addSuffixBannerDetail((String) data), mImageView, plcaeHolderResId);
            }
            else
                ImagManager.loadImg(context, ParamsTool.addSuffixBannerDetail((String) data), mImageView);
        } else if (data instanceof Unit) {
            ImagManager.loadImg(context, ParamsTool.addSuffixHouseLayout(((Unit) data).image),mImageView,plcaeHolderResId);
        } else {
            // Any other data must be an Integer, or this cast throws.
            ImagManager.loadImg(context,(int) data, mImageView);
        }
    }
}
