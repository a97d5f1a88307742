// Stands in for com.baidu.mapapi.SDKInitializer (Baidu map SDK, not served): no map is drawn here, so the privacy
// consent has nothing to unlock.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
    public static void setAgreePrivacy(Context context, boolean agree) {
    }
}
