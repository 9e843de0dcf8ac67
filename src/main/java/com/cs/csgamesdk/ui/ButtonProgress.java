/*
 * Custom view drawn as a download button: a base rectangle, a fill whose width is progress over
 * max, and centered text that is either a fixed label or the percentage. Setters are synchronized
 * and call postInvalidate, so progress can be pushed from a worker thread and onDraw picks up the
 * new fields on the next frame.
 */
package com.cs.csgamesdk.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class ButtonProgress extends View {

    /**
     * Colors are applied to these paints in every onDraw from the color fields, so setters only
     * need to change the fields.
     */
    private Paint mMaxPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);


    /**
     * 底色颜色
     */
    private int mMaxColor;

    /**
     * 进度的颜色
     */
    private int mProgressColor;

    /**
     * 文字颜色
     */
    private int mTextColor;

    /**
     * 当前进度
     */
    private long mProgress;

    /**
     * 最大进度
     */
    private long mMax = 100;

    /**
     * 是否显示进度百分比
     */
    private boolean mShowPercentage;

    /**
     * 进度条中间显示的文字
     */
    private String mText = "";

    public ButtonProgress(Context context) {
        super(context);
        init(context, null);
    }

    public ButtonProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public ButtonProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // In the layout editor the defaults are skipped, so colors stay 0 and the label stays
        // empty.
        if (!isInEditMode()) {
            mMaxColor = Color.parseColor("#C7C7C7");
            mProgressColor = Color.parseColor("#FFCC00");
            mTextColor = Color.parseColor("#FFFFFF");
            mText = "下载";
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mMaxPaint.setColor(mMaxColor);
        mProgressPaint.setColor(mProgressColor);
        mTextPaint.setColor(mTextColor);

        int width = getWidth() + getPaddingLeft() + getPaddingRight();
        int height = getHeight() + getPaddingTop() + getPaddingBottom();
        //绘制进度底色
        if (mProgress == 0) {
            canvas.drawRect(0, 0, width, height, mProgressPaint);
        } else {
            canvas.drawRect(0, 0, width, height, mMaxPaint);
        }
        // Example: max 100, progress 25 and width 400 give a fill ending at x = 100.
        float right = (mProgress) * 1.0f / mMax * width;
        //绘制进度
        canvas.drawRect(0, 0, right, height, mProgressPaint);
        //绘制进度百分比或进度文本
        float percentageTextWidth;
        float percentageTextHeight;
        // Horizontal center of the area inside the left and right padding.
        float startX = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2.0f;
        mTextPaint.setTextSize(getHeight() / 2);
        // The value is truncated to an int, so progress 2 of max 3 gives 66.
        int percentage = (int) (mProgress * 1.0f / mMax * 100);
        if (mShowPercentage) {
            mText = percentage + "%";
        }
        percentageTextWidth = mTextPaint.measureText(mText);
        Paint.FontMetrics fm = mTextPaint.getFontMetrics();
        // The baseline sits one full line height (descent minus top, rounded up) below the view's
        // top edge.
        percentageTextHeight = (int) Math.ceil(fm.descent - fm.top);
        canvas.drawText(mText, startX - percentageTextWidth / 2, percentageTextHeight, mTextPaint);

    }

    /**
     * 设置进度条中间显示的文字是进度百分比
     */
    public synchronized void showPercentage() {
        // onDraw then rewrites mText with the percentage on each frame; no redraw is requested
        // here.
        mShowPercentage = true;
    }

    public synchronized int getMaxColor() {
        return mMaxColor;
    }

    public synchronized void setMaxColor(int maxColor) {
        this.mMaxColor = maxColor;
        postInvalidate();
    }

    public synchronized int getProgressColor() {
        return mProgressColor;
    }

    public synchronized void setProgressColor(int progressColor) {
        this.mProgressColor = progressColor;
        postInvalidate();
    }

    public synchronized int getTextColor() {
        return mTextColor;
    }

    public synchronized void setTextColor(int textColor) {
        this.mTextColor = textColor;
        postInvalidate();
    }

    public synchronized long getProgress() {
        return mProgress;
    }

    public synchronized void setProgress(long progress) {
        this.mProgress = progress;
        postInvalidate();
    }


    public synchronized long getMax() {
        return mMax;
    }

    public synchronized void setMax(long mMax) {
        this.mMax = mMax;
        postInvalidate();
    }

    public synchronized String getText() {
        return mText;
    }

    public synchronized void setText(String text) {
        // A fixed label turns percentage mode off.
        this.mShowPercentage = false;
        this.mText = text;
        postInvalidate();
    }

    /**
     * Returns to zero progress and the default progress color set in init; each setter locks and
     * redraws on its own.
     */
    public void reset() {
        setProgress(0);
        setProgressColor(Color.parseColor("#FFCC00"));
    }
}
