/*
 * Clips a WebView to a rounded rectangle of the set radius by drawing through a rounded clip path;
 * a radius of 0 or less draws the plain view.
 */
package com.cs.csgamesdk.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * 圆角WebView：按设置的半径裁剪四个角。
 */
public class CircleWebview extends WebView {

    private float radius = 0;
    /**
     * Path and rect are reused on every draw instead of being allocated per frame.
     */
    private final Path path = new Path();
    private final RectF rect = new RectF();

    public CircleWebview(Context context) {
        super(context);
    }

    public CircleWebview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRadius(float radius) {
        this.radius = radius;
        // invalidate triggers a redraw with the new radius.
        invalidate();
    }

    @Override
    public void draw(Canvas canvas) {
        // Any radius above 0 turns clipping on; 0 or less takes the unclipped path.
        if (radius <= 0) {
            super.draw(canvas);
            return;
        }
        // 随内容滚动，裁剪区域跟着可见区域走
        rect.set(getScrollX(), getScrollY(), getScrollX() + getWidth(), getScrollY() + getHeight());
        // Example: scrolled 300 down in an 800-tall view, the clip spans y 300 to 1100, the
        // visible part in content coordinates.
        path.reset();
        path.addRoundRect(rect, radius, radius, Path.Direction.CW);
        // Saved and restored so the clip applies only to this view's own drawing.
        int save = canvas.save();
        canvas.clipPath(path);
        super.draw(canvas);
        canvas.restoreToCount(save);
    }
}
