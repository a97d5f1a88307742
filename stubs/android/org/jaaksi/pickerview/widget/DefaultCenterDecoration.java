// Stand-in for pickerview's DefaultCenterDecoration (org.jaaksi): the lines above and below a wheel's centre row.
package org.jaaksi.pickerview.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

public class DefaultCenterDecoration {
    /** Line width in pixels. */
    public static int sDefaultLineWidth = 1;
    public static int sDefaultLineColor = 0xffcccccc;
    public static Rect sDefaultMarginRect = new Rect();
    private final Paint mPaint = new Paint();
    private final Rect mMargin = new Rect(sDefaultMarginRect);

    DefaultCenterDecoration() {
        mPaint.setColor(sDefaultLineColor);
        mPaint.setStrokeWidth(sDefaultLineWidth);
    }

    void draw(Canvas canvas, float left, float top, float right, float bottom) {
        canvas.drawLine(left + mMargin.left, top + mMargin.top, right - mMargin.right, top + mMargin.top, mPaint);
        canvas.drawLine(left + mMargin.left, bottom - mMargin.bottom, right - mMargin.right, bottom - mMargin.bottom, mPaint);
    }
}
