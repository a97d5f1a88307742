/*
 * Builds and fills one banner page. createView makes a full-size, center-cropped ImageView and
 * keeps it in a field; onBind later loads an image into that same view, so createView has to run
 * first. The runtime type of the data selects the image source: an Ad's content, a String URL, a
 * Unit's image, or otherwise a drawable resource id.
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

public class HomeBannerViewHolder implements BannerViewHolder<Object> {
    private ImageView mImageView;
    /**
     * -1 means no placeholder was given; in that case the String branch uses the loader overload
     * without a placeholder.
     */
    private int plcaeHolderResId = -1;

    public HomeBannerViewHolder() {
    }

    public HomeBannerViewHolder(int plcaeHolderResId) {
        this.plcaeHolderResId = plcaeHolderResId;
    }

    @Override
    public View createView(Context context) {
        mImageView = new ImageView(context);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        mImageView.setLayoutParams(lp);
        mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return mImageView;
    }

    @Override
    public void onBind(Context context, int position, Object data) {
        // Clears any click listener left on the reused view before new data is bound.
        mImageView.setOnClickListener(null);
        // 数据绑定
        if (data instanceof Ad) {
            ImagManager.loadAdImg(context, ((Ad) data).content, mImageView);
        } else if(data instanceof String){
            if(plcaeHolderResId!=-1){
                ImagManager.loadImg(context, ParamsTool.addSuffixBannerDetail((String)data), mImageView ,plcaeHolderResId);
            }else{
                ImagManager.loadImg(context, ParamsTool.addSuffixBannerDetail((String)data), mImageView);
            }
        } else if (data instanceof Unit) {
            ImagManager.loadImg(context, ParamsTool.addSuffixHouseLayout(((Unit) data).image),
                    mImageView, plcaeHolderResId);
        } else {
            // Any other data is cast to int, so it has to be an Integer; any other type throws
            // ClassCastException here.
            ImagManager.loadImg(context, (int) data, mImageView);
        }
    }
}
