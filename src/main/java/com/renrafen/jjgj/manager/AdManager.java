/*
 * Records ad impressions and clicks as AdReport entries queued in the AdData singleton. On a click
 * it also routes the user: an http link with jumpType 1 opens the in-app browser, and jumpType 0
 * resolves jumpUrl as an in-app destination.
 */
package com.renrafen.jjgj.manager;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.renrafen.jjgj.data.AdData;
import com.renrafen.jjgj.entity.AdReport;
import com.renrafen.jjgj.net.entity.Ad;
import com.renrafen.jjgj.ui.activity.DetailGuiZhouActivity;
import com.renrafen.jjgj.ui.activity.H5BrowerActivity;
import com.renrafen.jjgj.utils.StringUtil;
import com.tencent.mm.opensdk.utils.Log;

public class AdManager {

    /**
     * 广告点击
     * @param ad
     * @param activity
     */
    public static void adClick(Ad ad, Activity activity){
        if(ad != null){
            // Click report; adShow builds the same report with the last two arguments swapped (1,
            // 0).
            AdReport adReport = new AdReport(ad.id, 0, 1);
            AdData.getInstance().addAdReport(adReport);
            if(!TextUtils.isEmpty(ad.jumpUrl)){
                // Both conditions must hold; an http URL with jumpType 0 still goes down the
                // in-app path below, and any jumpType other than 0 or 1 does nothing beyond the
                // report.
                if (StringUtil.isHttpUrl(ad.jumpUrl) && ad.jumpType == 1) {
                    H5BrowerActivity.open(activity, ad.jumpUrl, ad.title);
                } else {
                    if(ad.jumpType == 0){
                        // This if stands alone, so after starting the scan for "home_scan" control
                        // still reaches the guizhou_detail check and, failing it, JumpManager.jump
                        // with the same URL.
                        if(TextUtils.equals(ad.jumpUrl, "home_scan")){
                            JumpManager.startScan(activity);
                        }
                        if(TextUtils.equals(ad.jumpUrl,"guizhou_detail")){
                            Intent intent = new Intent(activity, DetailGuiZhouActivity.class);
                            activity.startActivity(intent);
                        }else {
                            // Any jumpUrl other than "guizhou_detail" is handed to JumpManager
                            // together with ad.extra.
                            JumpManager.jump(ad.jumpUrl, ad.extra, activity);
                            Log.i("ad.jumpUrl",ad.jumpUrl+",,"+ ad.extra);

                        }
                    }
                }
            }
        }
    }

    /**
     * 广告显示
     * @param ad
     */
    public static void adShow(Ad ad){
        // A null ad is ignored silently, with no report queued.
        if(ad != null) {
            AdReport adReport = new AdReport(ad.id, 1, 0);
            AdData.getInstance().addAdReport(adReport);
        }
    }
}
