/*
 * Shows an image through one Matrix that starts at the fitted, centred size. Pinch and double-tap
 * scale it around the touch point, and drags move it. After each change, settle re-centres any
 * axis smaller than the view and removes gaps on larger ones. Scale is kept between the fitted
 * size and four times that.
 */
package com.renrafen.jjgj.widget;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 可缩放的图片：双指缩放（最多放大 4 倍）、放大后拖动、双击放大或还原。
 * 放大时不让父布局（ViewPager）拦截拖动
 */
public class ZoomImageView extends ImageView {
    private static final float MAX_ZOOM = 4f;

    /**
     * The one matrix is changed in place and passed to setImageMatrix after every change.
     */
    private final Matrix matrix = new Matrix();
    /**
     * A reused buffer for reading the matrix entries in scale().
     */
    private final float[] values = new float[9];
    /**
     * The scale that fits the whole image in the view. It is the floor for zooming and the
     * reference for isZoomed.
     */
    private float baseScale = 1f;
    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;

    public ZoomImageView(Context context) {
        this(context, null);
    }

    public ZoomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // MATRIX scale type is needed, or ImageView would ignore the image matrix.
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The scale factor is relative to the previous scale event, so zoom multiplies it
                // onto the current scale.
                zoom(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // distanceX and distanceY are old position minus new, so they are negated to move
                // the image with the finger.
                matrix.postTranslate(-distanceX, -distanceY);
                settle();
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // When zoomed, a factor of 0 gets clamped up to baseScale, which restores the fit.
                // Otherwise the image doubles: at baseScale 0.5, one double-tap gives 1.0.
                zoom(isZoomed() ? 0 : 2f, e.getX(), e.getY());
                return true;
            }
        });
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // A new image always resets to the fitted view, dropping any zoom.
        fitCenter();
    }

    @Override
    protected boolean setFrame(int l, int t, int r, int b) {
        boolean changed = super.setFrame(l, t, r, b);
        // A size change refits and discards the current zoom. Before the first layout, the width
        // is 0 and fitCenter waits until now.
        if (changed) {
            fitCenter();
        }
        return changed;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getDrawable() == null) {
            return super.onTouchEvent(event);
        }
        // Both detectors see every event, so pinching and dragging or double-tapping can mix.
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        // At the fitted size and with no pinch in progress, the parent may intercept, so a
        // surrounding pager can still swipe.
        getParent().requestDisallowInterceptTouchEvent(isZoomed() || scaleDetector.isInProgress());
        return true;
    }

    // 整图居中显示，作为缩放的下限
    private void fitCenter() {
        Drawable d = getDrawable();
        // Skips images with no intrinsic size, and calls made before layout.
        if (d == null || getWidth() == 0 || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
            return;
        }
        // CENTER keeps the aspect ratio. A 1000×500 image in a 500×500 view gets scale 0.5, drawn
        // 500×250 with 125 px above and below.
        matrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
                new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        baseScale = scale();
        setImageMatrix(matrix);
    }

    private float scale() {
        matrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    private boolean isZoomed() {
        // A 1% margin keeps float error after zooming back out from counting as zoomed.
        return scale() > baseScale * 1.01f;
    }

    private void zoom(float factor, float focusX, float focusY) {
        // With baseScale 0.5, the ceiling is 2.0. From scale 1.8 with factor 1.5, the target of
        // 2.7 is cut to 2.0.
        float target = Math.max(baseScale, Math.min(scale() * factor, baseScale * MAX_ZOOM));
        // postScale multiplies the existing scale, so the step is target divided by current. Here
        // that is 2.0 / 1.8.
        float ratio = target / scale();
        matrix.postScale(ratio, ratio, focusX, focusY);
        settle();
    }

    // 图片比控件小的方向居中，比控件大的方向不露出空边
    private void settle() {
        Drawable d = getDrawable();
        // Callers reach this only from touch handling that has already checked the drawable is not
        // null.
        RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        matrix.mapRect(rect);
        // The mapped rect is where the image now lies in view coordinates. The offsets move it to
        // a valid spot.
        matrix.postTranslate(offset(rect.left, rect.right, getWidth()), offset(rect.top, rect.bottom, getHeight()));
        setImageMatrix(matrix);
    }

    private static float offset(float start, float end, int size) {
        if (end - start <= size) {
            // The image fits on this axis, so it is centred. Start 100 and end 350 in a 500 view
            // give (500 - 350 - 100) / 2 = 25, which makes the margins 125 on each side.
            return (size - end - start) / 2;
        }
        if (start > 0) {
            // Larger than the view with a gap at the start: start 20 shifts by -20.
            return -start;
        }
        // Larger than the view with a gap at the end: start -600 and end 400 in a 500 view shift
        // by 100.
        return end < size ? size - end : 0;
    }
}
