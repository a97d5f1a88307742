/*
 * Shared singleton that converts a picked Uri to an absolute path through UriUtils, returning null
 * when no file can be resolved.
 */
package com.renrafen.jjgj.utils;

import android.content.Context;
import android.net.Uri;

import com.blankj.utilcode.util.UriUtils;

import java.io.File;

/**
 * 把相册/文件选择返回的 Uri 转为本地文件路径
 */
public class FileChooseUtil {
    private static final FileChooseUtil INSTANCE = new FileChooseUtil();

    public static FileChooseUtil getInstance(Context context) {
        // The context is ignored; every caller gets the same instance.
        return INSTANCE;
    }

    public String getChooseFileResultPath(Uri uri) {
        File file = UriUtils.uri2File(uri);
        return file == null ? null : file.getAbsolutePath();
    }
}
