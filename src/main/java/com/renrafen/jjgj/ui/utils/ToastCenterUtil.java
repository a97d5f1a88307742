/*
 * Shows centered toasts, either short or long, from a string or a string resource id.
 */
package com.renrafen.jjgj.ui.utils;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

public class ToastCenterUtil {
    public static void toast(Context context, String string) {
        Toast mToast = Toast.makeText(context, string, Toast.LENGTH_SHORT);
        // CENTER gravity with zero x and y offsets puts the toast in the middle of the screen.
        mToast.setGravity(Gravity.CENTER, 0, 0);
        mToast.show();
    }

    public static void toastLong(Context context, String string) {
        Toast mToast = Toast.makeText(context, string, Toast.LENGTH_LONG);
        mToast.setGravity(Gravity.CENTER, 0, 0);
        mToast.show();
    }

    public static void toastInt(Context context, int resId) {
        // The resource id is resolved through the context, and an unknown id throws
        // Resources.NotFoundException.
        String str = context.getString(resId);
        Toast mToast = Toast.makeText(context, str, Toast.LENGTH_SHORT);
        mToast.setGravity(Gravity.CENTER, 0, 0);
        mToast.show();
    }
}
