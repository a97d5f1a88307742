/*
 * Opens the system details screen for this app, where the user can grant permissions by hand.
 */
package com.renrafen.jjgj.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

public class PermissionPageUtils {
    /**
     * 打开本应用的系统设置页，让用户手动开启权限
     */
    public static void goIntentSetting(Activity activity) {
        activity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null)));
    }
}
