/*
 * UI shortcuts: copying text to the clipboard, converting dp to px, guessing a MIME type from a
 * file name, and getting an activity's content root.
 */
package com.renrafen.jjgj.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.blankj.utilcode.util.ClipboardUtils;
import com.blankj.utilcode.util.SizeUtils;

import java.net.URLConnection;

public class UIUtil {
    public static void copy2Clipboard(Context context, String text) {
        ClipboardUtils.copyText(text);
    }

    public static int dp2pxInt(int dp) {
        return SizeUtils.dp2px(dp);
    }

    /**
     * 按文件扩展名猜 MIME 类型，猜不出时为 null
     */
    public static String getMimeType(String path) {
        // Only the file name's extension is looked at, not the file's contents.
        return URLConnection.guessContentTypeFromName(path);
    }

    /**
     * Activity 的内容根布局（android.R.id.content，FrameLayout）
     */
    public static View getRootView(Activity activity) {
        // This is the parent of the layout set with setContentView, not the whole window decor.
        return activity.findViewById(android.R.id.content);
    }
}
