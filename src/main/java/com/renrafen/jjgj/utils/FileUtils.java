/*
 * Picks the app's file root, falling back to internal storage when getExternalFilesDir returns
 * null, as it does when shared storage is unavailable.
 */
package com.renrafen.jjgj.utils;

import android.content.Context;

import java.io.File;

public class FileUtils {
    /**
     * 应用文件根目录：外部存储可用时用应用的外部文件目录，否则用内部文件目录
     */
    public static String getRootDir(Context context) {
        File dir = context.getExternalFilesDir(null);
        return (dir != null ? dir : context.getFilesDir()).getAbsolutePath();
    }
}
