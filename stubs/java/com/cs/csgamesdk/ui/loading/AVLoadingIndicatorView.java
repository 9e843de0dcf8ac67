// Stand-in for the open-source loading view com.wang.avi.AVLoadingIndicatorView that the game SDK repackages.
package com.cs.csgamesdk.ui.loading;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stands in for the SDK's repackaged copy of the open-source loading view com.wang.avi.AVLoadingIndicatorView
 * (not served here). A small working replacement with the members the SDK calls: a ring of dots, tinted by
 * setIndicatorColor, that turns while startAnimation has been called and until stopAnimation.
 */
public class AVLoadingIndicatorView extends View {

    private static final int DOTS = 8;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean animating;
    private int step;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!animating) {
                return;
            }
            step = (step + 1) % DOTS;
            invalidate();
            postDelayed(this, 100);
        }
    };

    public AVLoadingIndicatorView(Context context) {
        this(context, null);
    }

    public AVLoadingIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
    }

    public void setIndicatorColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    public void startAnimation() {
        if (animating) {
            return;
        }
        animating = true;
        setVisibility(VISIBLE);
        post(tick);
    }

    public void stopAnimation() {
        animating = false;
        removeCallbacks(tick);
    }

    @Override
    protected void onDetachedFromWindow() {
        stopAnimation();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        float dot = Math.min(cx, cy) / 5f;
        float r = Math.min(cx, cy) - dot;
        int alpha = paint.getAlpha();
        for (int i = 0; i < DOTS; i++) {
            double a = 2 * Math.PI * i / DOTS;
            paint.setAlpha(255 * (1 + (i - step + DOTS) % DOTS) / DOTS);
            canvas.drawCircle(cx + (float) (r * Math.cos(a)), cy + (float) (r * Math.sin(a)), dot, paint);
        }
        paint.setAlpha(alpha);
    }
}
