/*
 * Sets the status bar colour with a given opacity and picks dark or light icons to go on top of
 * it.
 */
package com.renrafen.jjgj.utils;

import android.app.Activity;
import android.view.Window;
import android.view.WindowManager;

import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.ColorUtils;

public class StatusBarUtil {
    /**
     * 状态栏颜色，alpha 为该颜色的不透明度（0~255）；lightMode 为 true 时状态栏文字和图标用深色
     */
    public static void setColor(Activity activity, int color, int alpha, boolean lightMode) {
        Window window = activity.getWindow();
        // setStatusBarColor only takes effect while the window draws the system bar backgrounds,
        // so this flag comes first.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // Only the alpha channel of color is replaced. For example, alpha 0 makes the bar fully
        // clear.
        window.setStatusBarColor(ColorUtils.setAlphaComponent(color, alpha));
        BarUtils.setStatusBarLightMode(activity, lightMode);
    }
}
