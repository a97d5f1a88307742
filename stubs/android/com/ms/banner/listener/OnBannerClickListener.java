// Stand-in for com.ms.banner's OnBannerClickListener: told which page of the data was tapped.
package com.ms.banner.listener;

import java.util.List;

public interface OnBannerClickListener {
    void onBannerClick(List datas, int position);
}
