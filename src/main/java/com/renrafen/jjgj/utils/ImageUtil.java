/*
 * Shrinks an image for upload into the internal cache directory, returning the original path when
 * decoding or saving fails.
 */
package com.renrafen.jjgj.utils;

import android.graphics.Bitmap;

import com.blankj.utilcode.util.ImageUtils;
import com.blankj.utilcode.util.PathUtils;

import java.io.File;

public class ImageUtil {
    private static final int MAX_SIDE = 1280;
    private static final int QUALITY = 80;

    /**
     * 上传前压缩：长边缩到 1280 以内、JPEG 质量 80，存到缓存目录，返回新文件路径；读不出图片时返回原路径
     */
    public static String compress(String path) {
        Bitmap bitmap = ImageUtils.getBitmap(path, MAX_SIDE, MAX_SIDE);
        if (bitmap == null) {
            return path;
        }
        // The output is named compress_ plus the source file name, so compressing two files with
        // the same name overwrites the first result.
        File out = new File(PathUtils.getInternalAppCachePath(), "compress_" + new File(path).getName());
        return ImageUtils.save(bitmap, out, Bitmap.CompressFormat.JPEG, QUALITY, true) ? out.getAbsolutePath() : path;
    }
}
