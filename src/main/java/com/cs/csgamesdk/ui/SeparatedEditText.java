/*
 * Draws a fixed row of six outlined boxes and paints each typed digit centred in its own box,
 * replacing the normal EditText text drawing.
 */
package com.cs.csgamesdk.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 分格验证码输入框：每位数字一个方格。
 */
public class SeparatedEditText extends EditText {

    // 验证码位数
    private static final int MAX_LENGTH = 6;
    // 方格间距
    private static final float SPACING = 8f;

    private final Paint boxPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF box = new RectF();

    public SeparatedEditText(Context context) {
        this(context, null);
    }

    public SeparatedEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Numeric input, a hidden cursor and a clear background leave onDraw's boxes as the only
        // visible part.
        setInputType(InputType.TYPE_CLASS_NUMBER);
        // LengthFilter drops input past six characters, so the text never outgrows the boxes
        // drawn.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(MAX_LENGTH)});
        setCursorVisible(false);
        setBackgroundColor(Color.TRANSPARENT);
        boxPaint.setStyle(Paint.Style.STROKE);
        boxPaint.setStrokeWidth(2f);
        boxPaint.setColor(Color.GRAY);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * super.onDraw is not called, so the normal text and cursor are never drawn and the look
     * depends only on this method.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        // 不画原生文字，按格逐位绘制
        float boxWidth = (getWidth() - SPACING * (MAX_LENGTH - 1)) / MAX_LENGTH;
        // Example: width 520 leaves 520 - 5*8 = 480 for six boxes, 80 each; box 2 starts at
        // 2*(80+8) = 176.
        float height = getHeight();
        CharSequence text = getText();
        // Colour and size are read on every draw, so changes to text colour or size show up on the
        // next frame.
        textPaint.setColor(getCurrentTextColor());
        textPaint.setTextSize(getTextSize());
        // Centres glyphs vertically: with height 100, ascent -30 and descent 8, baseline = 50 -
        // (-22)/2 = 61.
        float baseline = height / 2 - (textPaint.descent() + textPaint.ascent()) / 2;
        for (int i = 0; i < MAX_LENGTH; i++) {
            float left = i * (boxWidth + SPACING);
            // Inset by 1 px so the 2 px stroke is not cut off at the view edges.
            box.set(left + 1, 1, left + boxWidth - 1, height - 1);
            canvas.drawRoundRect(box, 6, 6, boxPaint);
            // Boxes past the text length stay empty.
            if (text != null && i < text.length()) {
                canvas.drawText(String.valueOf(text.charAt(i)), left + boxWidth / 2, baseline, textPaint);
            }
        }
    }
}
