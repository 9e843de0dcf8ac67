/*
 * Shows a drop zone at the bottom of the screen while the floating ball is held, and hides the
 * floating menu if the ball is released over it. The popup spans the screen width and is dp_150
 * tall. getHideRect turns that size into a target rectangle, and show(x, y) tests each position
 * against it and swaps the icon when the position crosses its edge. hide() then acts on the last
 * state that show recorded.
 */
package com.cs.csgamesdk.util.v2;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.cs.csgamesdk.util.CommonUtil;
import com.cs.csgamesdk.util.ResourceUtil;
import com.cs.csgamesdk.widget.floatview.FloatMenuManager;

/**
 * 悬浮球长按显示  隐藏布局
 */
public class HideFloatView extends PopupWindow {
    private static final String TAG = "GameSdk:HideFloatView";

    private Context context;
    private ImageView ivClose;
    /**
     * Records whether the last position passed to show was inside the target; hide only hides the
     * float menu when this is true.
     */
    private boolean isLastInHide = false;

    private Rect hideRect;

    public HideFloatView(Context context) {
        this.context = context;
        init();
    }

    private void init() {
        View contentView = LayoutInflater.from(context).inflate(ResourceUtil.getLayoutId(context, "float_hide"), null, false);
        ivClose = contentView.findViewById(ResourceUtil.getId(context, "iv_close"));
        contentView.getBackground().setAlpha(188);
        setContentView(contentView);

        setWidth(CommonUtil.getWidthMetrics(context));
        setHeight((int) context.getResources().getDimension(ResourceUtil.getDimenId(context, "dp_150")));
        // Must follow setWidth and setHeight, because getHideRect reads both sizes.
        hideRect = getHideRect();
    }

    /**
     * 展示隐藏控件
     */
    public void show(int x, int y) {
        if (hideRect.contains(x, y)) {
            if (!isLastInHide) {
                ivClose.setImageResource(ResourceUtil.getDrawableId(context, "account"));
            }
            isLastInHide = true;
        } else {
            if (isLastInHide) {
                ivClose.setImageResource(ResourceUtil.getDrawableId(context, "logo_help"));
            }
            isLastInHide = false;
        }

        this.showAtLocation(((Activity) context).getWindow().getDecorView(), Gravity.BOTTOM, 0, 0
        );
    }

    /**
     * 隐藏控件
     */
    public void hide() {
        this.dismiss();
        if (isLastInHide) {
            FloatMenuManager.getInstance().hideFloatMenu();
            FloatMenuManager.getInstance().setFloatGlobalShow(false);
        }
    }

    private Rect getHideRect() {

        int hideViewTop = CommonUtil.isStatusBarShown(context) ? CommonUtil.getStatusBarHeight(context) : 0;
        int screenHeight = CommonUtil.getHeightMetrics(context);
        // The target starts 1.2 popup heights above the screen bottom. With a 1920 px screen, a
        // shown 60 px status bar and a 450 px popup, top is 1920 + 60 - 540 = 1440 and bottom is
        // 1440 + 225 = 1665. On a 1080 px width, left and right are 432 and 648, the middle fifth.
        int showHeight = (int) (screenHeight + hideViewTop - getHeight() * 1.2);
        Rect rectClose = new Rect();
        rectClose.top = showHeight;
        rectClose.bottom = rectClose.top + getHeight() / 2;
        rectClose.left = getWidth() * 2 / 5;
        rectClose.right = getWidth() * 3 / 5;
        return rectClose;
    }
}
