/*
 * Shows banner items through BaseQuickAdapter, loading each item's picture into the iv view with
 * center crop and rounded corners. Only items with category 4 or 5 and a non-empty pic get an
 * image. convert passes both the context and the corner radius to ImagManager, so setContext and
 * setRoundPx should be called before rows bind.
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

public class ServiceBannerAdapter extends BaseQuickAdapter<Appconfig, BaseViewHolder> {

  private Context context;

  /**
   * The corner radius in pixels; it stays 0 until setRoundPx is called.
   */
  private int roundPx;

  public ServiceBannerAdapter() {
    super(R.layout.service_banner_item, null);
  }

  @Override
  protected void convert(BaseViewHolder helper, Appconfig item) {
    // Categories 4 and 5 are handled the same way; any other category leaves the view unchanged.
    switch (item.category) {
      case 4:
        ImageView imageView = helper.getView(R.id.iv);
        if (!TextUtils.isEmpty(item.pic)) {
          ImagManager.loadCenterCropRoundCornersImg(context, item.pic, imageView, roundPx);
        }
        break;
      case 5:
        ImageView imageView1 = helper.getView(R.id.iv);
        if (!TextUtils.isEmpty(item.pic)) {
          ImagManager.loadCenterCropRoundCornersImg(context, item.pic, imageView1, roundPx);
        }
        break;
    }
  }

  public void setContext(Context context) {
    this.context = context;
  }

  public void setRoundPx(int roundPx) {
    this.roundPx = roundPx;
  }
}
