// Stand-in for com.ms.banner's BannerViewHolder: makes a page's view and binds one data item to it.
package com.ms.banner.holder;

import android.content.Context;
import android.view.View;

public interface BannerViewHolder<T> {
    View createView(Context context);

    void onBind(Context context, int position, T data);
}
