/*
 * Manages a singleton floating button, added through the WindowManager as an application-level
 * window. The button holds one 45dp image and forwards clicks to the listener given at creation.
 * createFloatView must run first: it builds the view and adds it hidden, and showFloat, hideFloat
 * and removeFloat do nothing while the view is null. onTouch counts move events and drags the
 * window from the tenth one onward; on release, autoMove snaps the window to the left or right
 * edge. Positions are offsets from the screen centre because the window gravity is CENTER.
 */
package com.lib.yymaster.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.PixelFormat;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class FloatView implements View.OnTouchListener {
    /**
     * createFloatView replaces these with 58dp in pixels; updatePosition uses half of each to
     * centre the grab point.
     */
    private int viewWidth = 87;
    private int viewHeight = 87;

    private int statusBarHeight = 0;

    private static FloatView floatView;
    /**
     * Set only when the single instance is built, so getInstance ignores the arguments of later
     * calls.
     */
    private static Context mContext;
    private WindowManager.LayoutParams layoutParams;
    private static Object[] objs = new Object[0];
    private LinearLayout view = null;
    private WindowManager windowManager;
    private ImageView mSprite;

    private int width;
    private int height;

    /**
     * True once a drag has started; ACTION_UP clears it and consumes the event, so the drag does
     * not also count as a click.
     */
    private boolean isMoveFloat = false;
    /**
     * The touch point inside the sprite at ACTION_DOWN; it is subtracted while dragging so the
     * sprite does not jump under the finger.
     */
    private float x = 0f;
    private float y = 0f;

    private float rawX, rawY;

    private GestureDetector gestureDetector;

    private FloatView(Context context) {
        mContext = context;
    }

    public static FloatView getInstance(Context context) {
        if (floatView == null) {
            synchronized (objs) {
                floatView = new FloatView(context);
            }
        }
        return floatView;
    }

    public void showFloat() {
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
    }

    public void hideFloat() {
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * Clearing view and windowManager lets a later createFloatView build and add a fresh view.
     */
    public void removeFloat() {
        if (view != null) {
            view.setVisibility(View.GONE);
            windowManager.removeViewImmediate(view);
            view = null;
            windowManager = null;
        }
    }

    private View.OnClickListener onClickListener;

    /**
     * The listener is stored before the early return, so calling this again on an existing view
     * only swaps the click target.
     */
    public void createFloatView(View.OnClickListener listener) {
        this.onClickListener = listener;
        if (view != null) {
            return;
        }
        ActivityManager am = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        // If the top task belongs to another package, no view is built and view stays null.
        String rnningActivity = am.getRunningTasks(1).get(0).topActivity.getPackageName();
        if (mContext != null && !TextUtils.isEmpty(rnningActivity)) {
            if (!rnningActivity.equals(mContext.getPackageName())) {
                return;
            }
        }
        viewWidth = DisplayUtil.dip2px(mContext.getApplicationContext(), 58);
        viewHeight = DisplayUtil.dip2px(mContext.getApplicationContext(), 58);

        statusBarHeight = DisplayUtil.getStatusBarHeight(mContext.getApplicationContext());

        windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);

        width = metrics.widthPixels;
        height = metrics.heightPixels;

        // FLAG_NOT_FOCUSABLE keeps key input with the app, and FLAG_NOT_TOUCH_MODAL lets touches
        // outside the button reach the windows behind it.
        layoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, viewHeight,
                WindowManager.LayoutParams.LAST_APPLICATION_WINDOW,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                PixelFormat.RGBA_8888);
        layoutParams.gravity = Gravity.CENTER;
        // With CENTER gravity, x and y are offsets from the screen centre; on a 1080 x 1920 screen
        // the start is x = 1080, y = -640, to the right and a third of the height above centre.
        layoutParams.x = width;
        layoutParams.y = -(height / 3);
        gestureDetector = new GestureDetector(mContext, new GestureListener());
        view = new LinearLayout(mContext);
        LinearLayout.LayoutParams llParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        view.setLayoutParams(llParams);

        mSprite = new ImageView(mContext);
        mSprite.setLayoutParams(new ViewGroup.LayoutParams
                (DisplayUtil.dip2px(mContext, 45), DisplayUtil.dip2px(mContext, 45)));
        mSprite.setImageBitmap(ResApkUtil.getBitmapFromAssets(mContext, "master_float.png"));
        mSprite.setContentDescription("悬浮菜单");
        view.addView(mSprite);

        mSprite.setOnTouchListener(this);
        mSprite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickListener != null) {
                    onClickListener.onClick(v);
                }
            }
        });
        if (mContext != null && view != null && view.getParent() == null) {
            windowManager.addView(view, layoutParams);
            // The view is added hidden, so showFloat must be called before it appears.
            view.setVisibility(View.GONE);
        } else {
            view = null;
        }
    }

    class GestureListener extends android.view.GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDoubleTap(MotionEvent e) {
            return super.onDoubleTap(e);
        }

        @Override
        public void onLongPress(MotionEvent e) {
            super.onLongPress(e);
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            return super.onScroll(e1, e2, distanceX, distanceY);
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            return super.onSingleTapConfirmed(e);
        }
    }

    int count = 0;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        rawX = event.getRawX();
        rawY = event.getRawY();
        if (v.getId() == mSprite.getId()) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    count = 0;
                    x = event.getX();
                    y = event.getY();
                    break;
                case MotionEvent.ACTION_UP:
                    // Runs on every release, taps included, so the button always ends at one
                    // screen edge.
                    autoMove();
                    if (isMoveFloat) {
                        isMoveFloat = false;
                        // 拖动结束不算点击
                        return true;
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    // only start dragging after several move events
                    count++;
                    // Fewer than ten moves, as in a tap with slight finger jitter, leave both the
                    // position and click handling unchanged.
                    if (count >= 10) {
                        isMoveFloat = true;
                        updatePosition();
                    }
                    break;
                default:
                    break;
            }
        }
        // When this returns false, the view's own touch handling runs and can deliver the click to
        // onClickListener.
        return gestureDetector.onTouchEvent(event);
    }

    private void updatePosition() {
        // Converts the finger's raw screen position into a centre offset and removes the grab
        // point; for example width 1080, rawX 800, x 20 and viewWidth 174 give 800 - 540 - 20 + 87
        // = 327. The vertical offset also subtracts half the status bar height.
        layoutParams.x = (int) rawX - width / 2 - (int) x + viewWidth / 2;
        layoutParams.y = (int) rawY - height / 2 - (int) y + viewHeight / 2 -
                statusBarHeight / 2;
        windowManager.updateViewLayout(view, layoutParams);
    }

    private void autoMove() {
        // The two branches cover every x, so each release snaps to -width/2 or width/2, that is
        // -540 or 540 on a screen 1080 pixels wide; an x of exactly 0 goes left.
        if (layoutParams.x <= 0) {
            layoutParams.x = -width / 2;
            windowManager.updateViewLayout(view, layoutParams);
        } else if (layoutParams.x > 0) {
            layoutParams.x = width / 2;
            windowManager.updateViewLayout(view, layoutParams);
        }
    }

}
