package com.ralleren.master.widget;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.ralleren.master.entity.user.MasterGotUserInfo;

import java.io.InputStream;

/**
 * 融合SDK的浮标：点击打开浮标菜单（PopupDialog）
 */
public class FloatViewManager {
    /**
     * A single lazily created instance, shared through getInstance.
     */
    private static FloatViewManager manager;

    private MasterGotUserInfo userInfo;
    private ImageView floatView;
    private PopupDialog popupDialog;

    public static synchronized FloatViewManager getInstance() {
        if (manager == null) {
            manager = new FloatViewManager();
        }
        return manager;
    }

    /**
     * 当前登录用户（浮标菜单按该用户打开）
     */
    public void setUserInfo(MasterGotUserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public void showFloatView(final Activity activity) {
        // A view already added to another activity's decor view is removed and a new one is built.
        // For the same activity the existing view is only shown again.
        if (floatView == null || floatView.getContext() != activity) {
            removeFloatView();
            floatView = new ImageView(activity);
            floatView.setContentDescription("悬浮菜单");
            try {
                InputStream is = activity.getAssets().open("master_float.png");
                floatView.setImageBitmap(BitmapFactory.decodeStream(is));
                // If the asset is missing, the catch leaves the view without an image, but it is
                // still added and clickable.
                is.close();
            } catch (Exception e) {
                // 没有图标时保持空白
            }
            // 45 dp in pixels. For example, density 3.0 gives 135 px.
            int size = (int) (45 * activity.getResources().getDisplayMetrics().density);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(size, size, Gravity.LEFT | Gravity.CENTER_VERTICAL);
            ((ViewGroup) activity.getWindow().getDecorView()).addView(floatView, params);
            floatView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The float stays hidden while the menu is open; a later showFloatView makes
                    // it visible again.
                    hideFloatView();
                    // A new dialog on every click, built with the userInfo current at click time,
                    // so a later setUserInfo still takes effect.
                    popupDialog = new PopupDialog(activity, userInfo);
                    popupDialog.initView();
                    popupDialog.show();
                }
            });
        }
        floatView.setVisibility(View.VISIBLE);
    }

    public void hideFloatView() {
        if (floatView != null) {
            floatView.setVisibility(View.GONE);
        }
    }

    /**
     * 注销时移除浮标
     */
    public void removeFloatView() {
        if (floatView != null && floatView.getParent() != null) {
            ((ViewGroup) floatView.getParent()).removeView(floatView);
        }
        // Cleared even when the view had no parent, so the next showFloatView builds a fresh one.
        floatView = null;
    }

    /**
     * 浮标菜单中选择图片的结果
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the most recently opened menu receives the result; before any click it is dropped.
        if (popupDialog != null) {
            popupDialog.uploadFile(requestCode, resultCode, data);
        }
    }
}
