/*
 * A Glide transformation that returns a smaller, blurred copy of a bitmap. transform draws the
 * source scaled down by sampling into a pooled bitmap, then runs blurRowsTransposed twice. The
 * first pass blurs rows and writes them out as columns. The second pass does the same on that
 * transposed data, which blurs the other axis and restores the original layout. equals, hashCode
 * and the disk cache key all depend on radius and sampling, so Glide keeps a separate cached
 * result for each setting.
 */
package com.renrafen.jjgj.ui.component;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * Glide 模糊变换：先按 sampling 缩小，再做半径为 radius（像素）的横竖两遍盒式模糊
 */
public class GlideBlurTransformer extends BitmapTransformation {
    private static final String ID = "com.renrafen.jjgj.ui.component.GlideBlurTransformer";

    private final int radius;
    private final int sampling;

    public GlideBlurTransformer(Context context, int radius, int sampling) {
        this.radius = radius;
        this.sampling = sampling;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // Integer division with a floor of 1. For example, 1080x720 at sampling 4 gives 270x180.
        // outWidth and outHeight play no part in the size.
        int w = Math.max(1, toTransform.getWidth() / sampling);
        int h = Math.max(1, toTransform.getHeight() / sampling);
        Bitmap bitmap = pool.get(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.scale(1f / sampling, 1f / sampling);
        canvas.drawBitmap(toTransform, 0, 0, new Paint(Paint.FILTER_BITMAP_FLAG));

        int[] pixels = new int[w * h];
        int[] transposed = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        blurRowsTransposed(pixels, transposed, w, h);
        blurRowsTransposed(transposed, pixels, h, w);
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return bitmap;
    }

    // 每行取左右各 radius 个像素（越界取边上的）的均值，结果转置写出，调两次即横竖都模糊
    private void blurRowsTransposed(int[] in, int[] out, int w, int h) {
        // The window width: a radius of 5 averages 11 pixels.
        int n = 2 * radius + 1;
        for (int y = 0; y < h; y++) {
            int row = y * w;
            int[] sum = new int[4];
            for (int i = -radius; i <= radius; i++) {
                // Primes the sum with the window around x = 0. Indices left of 0 repeat pixel 0,
                // and indices past the end repeat the last pixel.
                add(sum, in[row + Math.max(0, Math.min(i, w - 1))], 1);
            }
            for (int x = 0; x < w; x++) {
                // Every channel, alpha included, is averaged with integer division. Writing to x *
                // h + y stores the row as a column.
                out[x * h + y] = (sum[0] / n) << 24 | (sum[1] / n) << 16 | (sum[2] / n) << 8 | sum[3] / n;
                // Slides the window one step: it adds the pixel entering on the right and removes
                // the one leaving on the left, both clamped at the edges.
                add(sum, in[row + Math.min(x + radius + 1, w - 1)], 1);
                add(sum, in[row + Math.max(x - radius, 0)], -1);
            }
        }
    }

    private static void add(int[] sum, int argb, int sign) {
        sum[0] += sign * (argb >>> 24);
        sum[1] += sign * ((argb >> 16) & 0xFF);
        sum[2] += sign * ((argb >> 8) & 0xFF);
        sum[3] += sign * (argb & 0xFF);
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update((ID + radius + "_" + sampling).getBytes(Charset.forName("UTF-8")));
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof GlideBlurTransformer
                && ((GlideBlurTransformer) o).radius == radius && ((GlideBlurTransformer) o).sampling == sampling;
    }

    @Override
    public int hashCode() {
        // Built from the same fields as equals, so equal transformers give equal hashes.
        return ID.hashCode() + radius * 100 + sampling;
    }
}
