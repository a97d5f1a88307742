/*
 * Static helpers that wrap Glide loads into an ImageView, each building RequestOptions for one
 * look: circle crop, rounded corners, center crop with corners or blur, ad banners with a default
 * image, or full-screen-width scaling. Most helpers pass the view's current measured size to
 * override, so the result depends on the view having been measured before the call. All helpers
 * except the two plain ones (the resource loadImg and loadImgOrigin) use automatic disk caching
 * with the memory cache left on.
 */
package com.renrafen.jjgj.manager;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.blankj.utilcode.util.ScreenUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.renrafen.jjgj.R;
import com.renrafen.jjgj.ui.component.GlideBlurTransformer;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

public class ImagManager {

    /**
     * Plain resource load with Glide's default options, no caching or size settings.
     */
    public static void loadImg(Context context,int resourceId,ImageView into){
        Glide.with(context).load(resourceId).into(into);
    }
    /**
     * 加载图片
     * @param imagePath 图片链接
     * @param iv ImageView
     * @param defaultImgId 默认图片
     */
    public static void loadCircleImg(Context context, String imagePath, ImageView iv, int defaultImgId) {
        // The placeholder resource shows while the circle-cropped image loads; the size comes from
        // getMeasuredWidth/Height at call time, not from the final layout.
        RequestOptions options = RequestOptions.circleCropTransform()
                .placeholder(defaultImgId)
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .skipMemoryCache(false)
                .override(iv.getMeasuredWidth(), iv.getMeasuredHeight());
        Glide.with(context).load(imagePath).apply(options).into(iv);
    }

    /**
     * 加载预览图片
     *
     * @param context
     */
    public static void loadRoundImg(Context context, int resourceId, ImageView iv,
            int radius) {
        // RoundedCorners rounds the bitmap after it is scaled to the view's measured size, so
        // radius is in pixels of that scaled bitmap.
        RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(radius)).override(iv.getMeasuredWidth(), iv.getMeasuredHeight());
        options.diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).skipMemoryCache(false);
        Glide.with(context)
                .load(resourceId)
                .apply(options).into(iv);
    }

    /**
     * 加载预览图片
     *
     * @param context
     */
    public static void loadRoundImg(Context context, String imagePath, ImageView iv,
                                    int radius) {
        // Same as the resource overload but loads from a path or URL string.
        RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(radius)).override(iv.getMeasuredWidth(), iv.getMeasuredHeight());
        options.diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).skipMemoryCache(false);
        Glide.with(context)
                .load(imagePath)
                .apply(options).into(iv);
    }
    
    /**
     * 加载预览图片
     *
     * @param context
     */
    public static void loadRoundImgPlaceholder(Context context, String imagePath, ImageView iv,
            int placeholderResId, int radius) {
        // Adds a placeholder shown until the rounded image is ready.
        RoundedCorners corners = new RoundedCorners(radius);
        RequestOptions options = RequestOptions.bitmapTransform(corners)
                .placeholder(placeholderResId)
                .override(iv.getMeasuredWidth(), iv.getMeasuredHeight());
        options.diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).skipMemoryCache(false);
        Glide.with(context)
                .load(imagePath)
                .apply(options).into(iv);
    }

    /**
     * 加载预览图片
     *
     * @param context
     */
    public static void loadCenterCropRoundCornersImg(Context context, String imagePath,
            ImageView iv,
            int radius) {
        // MultiTransformation runs its steps in order: CenterCrop first fills the target, then all
        // four corners are rounded with a zero margin. No override is set here, so Glide sizes the
        // load from the view itself.
        RequestOptions options = RequestOptions.bitmapTransform(
                new MultiTransformation<Bitmap>(new CenterCrop(),
                        new RoundedCornersTransformation(radius, 0,
                                RoundedCornersTransformation.CornerType.ALL)));
        options.diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).skipMemoryCache(false);
        Glide.with(context)
                .load(imagePath)
                .apply(options).into(iv);
    }

    /**
     * 加载预览图片
     *
     * @param context
     */
    public static void loadCenterCropBlurImg(Context context, String imagePath,
            ImageView iv, int radius) {
        // The blur is applied after center cropping, so it acts on the cropped bitmap; the meaning
        // of the constructor arguments is defined in GlideBlurTransformer.
        MultiTransformation transformation = new MultiTransformation<Bitmap>(
                new CenterCrop(),
                new GlideBlurTransformer(context, radius, 1));
        RequestOptions options = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .skipMemoryCache(false)
                .transform(transformation);
        Glide.with(context)
                .load(imagePath)
                .apply(options).into(iv);
    }
    
    /**
     * 加载预览图片
     *
     * @param context
     */
    public static void loadAdImg(Context context, String imagePath, ImageView iv) {
        // error covers a failed load and fallback covers a null imagePath; both show the same
        // banner drawable.
        RequestOptions options = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .skipMemoryCache(false)
                .error(R.drawable.banner_top_image)
                .fallback(R.drawable.banner_top_image)
                .override(iv.getMeasuredWidth(), iv.getMeasuredHeight());
        Glide.with(context)
                .load(imagePath)
                .apply(options).into(iv);
    }

    /**
     * 加载预览图片
     *
     * @param context
     */
    public static void loadImg(Context context, String imagePath, ImageView iv) {
        // Like the placeholder overload further down but with nothing shown while loading.
        RequestOptions options = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .skipMemoryCache(false)
                .override(iv.getMeasuredWidth(), iv.getMeasuredHeight());
        Glide.with(context)
                .load(imagePath)
                .apply(options).into(iv);
    }
    /**
     * 加载预览图片
     *
     */
    public static void loadImgWithFullWidthAutoHeight(Context context, String imagePath,
                                    ImageView iv) {
        RequestOptions options = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .skipMemoryCache(false);
        // asBitmap with a custom target gets the decoded bitmap directly, so the method can resize
        // the view itself instead of letting Glide set it.
        Glide.with(context)
                .asBitmap()
                .load(imagePath)
                .apply(options)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        iv.setImageBitmap(resource);
                        // Scales so the width matches the screen and the height keeps the aspect
                        // ratio. Example: a 540×300 bitmap on a 1080-pixel-wide screen gives scale
                        // 2.0, width 1080 and height 600.
                        float scale = (float) ScreenUtils.getScreenWidth() / resource.getWidth();
                        int width = (int) (scale * resource.getWidth());
                        int height = (int) (scale * resource.getHeight());
                        ViewGroup.LayoutParams
                                layoutParams = iv.getLayoutParams();
                        layoutParams.width = width;
                        layoutParams.height = height;
                        iv.setLayoutParams(layoutParams);
                    }
                });
    }

    /**
     * 加载预览图片
     *
     */
    public static void loadImgWithFullWidthAutoHeightFromRes(Context context, int resourceId,
            ImageView iv) {
        RequestOptions options = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .skipMemoryCache(false);
        // Same full-width scaling as the path version, but from a drawable resource.
        Glide.with(context)
                .asBitmap()
                .load(resourceId)
                .apply(options)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        iv.setImageBitmap(resource);
                        // Example: screen width 720 and a 1440×800 resource give scale 0.5, so the
                        // view becomes 720×400.
                        float scale = (float) ScreenUtils.getScreenWidth() / resource.getWidth();
                        int width = (int) (scale * resource.getWidth());
                        int height = (int) (scale * resource.getHeight());
                        ViewGroup.LayoutParams
                                layoutParams = iv.getLayoutParams();
                        layoutParams.width = width;
                        layoutParams.height = height;
                        iv.setLayoutParams(layoutParams);
                    }
                });
    }

    /**
     * 加载预览图片
     *
     */
    public static void loadImg(Context context, String imagePath,
                                    ImageView iv , int placeholderResId) {
        // Placeholder variant of the measured-size loadImg above.
        RequestOptions options = new RequestOptions()
                .placeholder(placeholderResId)
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .skipMemoryCache(false)
                .override(iv.getMeasuredWidth(), iv.getMeasuredHeight());
        Glide.with(context)
                .load(imagePath)
                .apply(options).into(iv);
    }


    /**
     * 加载预览图片
     *
     */
    public static void loadImgOrigin(Context context, String imagePath, ImageView iv ) {
        // No options at all, so Glide uses its defaults for caching and sizing.
        Glide.with(context)
                .load(imagePath)
                .into(iv);
    }
}
