/*
 * Client details shared process-wide through public, mutable static fields.
 */
package com.renrafen.jjgj.net.req;

import android.os.Build;

public class CommonParams {
    //android-1，ios-2
    public static int mobileType = 1;
    /**
     * Filled from Build once, when the class first loads.
     */
    public static String mobileModel = Build.MODEL;//手机型号
    public static String mobileVersion = Build.VERSION.RELEASE;//手机系统版本
    public static int versionCode = 28;
    public static String versionName = "0.1.29";
}
