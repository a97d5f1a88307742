/*
 * Draws a fixed six-cell PIN field by hand: input is capped at six characters, an outlined row of
 * cells replaces normal text rendering, and one filled dot marks each entered character.
 */
package com.renrafen.jjgj.ui.dialog.payment;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatEditText;
import android.text.InputFilter;
import android.util.AttributeSet;

import com.blankj.utilcode.util.SizeUtils;

/**
 * 6 位支付密码输入框：画 6 个格子，每输入一位在对应格子里画一个圆点，不显示明文；用系统键盘输入
 */
public class PwdEditText extends AppCompatEditText {
    private static final int LENGTH = 6;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public PwdEditText(Context context) {
        this(context, null);
    }

    public PwdEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Caps input at six characters, which also keeps the dot loop in onDraw within the six
        // cells.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(LENGTH)});
        setCursorVisible(false);
        setLongClickable(false);
        setBackground(null);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // super.onDraw is never called, so the typed characters themselves never appear. With a
        // 600 px width each cell is 100 px, dividers fall at 100 through 500, and dots are centred
        // at 50, 150 and so on.
        float cell = getWidth() / (float) LENGTH;
        float h = getHeight();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(SizeUtils.dp2px(1));
        paint.setColor(Color.LTGRAY);
        canvas.drawRect(0, 0, getWidth(), h, paint);
        for (int i = 1; i < LENGTH; i++) {
            canvas.drawLine(cell * i, 0, cell * i, h, paint);
        }
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.BLACK);
        for (int i = 0; i < getText().length(); i++) {
            canvas.drawCircle(cell * (i + 0.5f), h / 2, SizeUtils.dp2px(5), paint);
        }
    }
}
