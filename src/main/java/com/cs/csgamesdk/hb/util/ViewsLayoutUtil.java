/*
 * Computes margins and heights for views inside a dialog from an estimated dialog size, then
 * applies them to those views. Every layout setter builds a fresh MATCH_PARENT by WRAP_CONTENT
 * LinearLayout.LayoutParams, so the target view is expected to sit in a LinearLayout.
 * getDialogSize turns screen metrics and orientation into a width and height pair, and
 * getHeadMargins turns that pair into base left, top and right margins. The setters then scale
 * those margins. Orientation is read again through the dialog's context on every call, so results
 * follow the current screen direction.
 */
package com.cs.csgamesdk.hb.util;

import android.app.Dialog;
import android.content.res.Configuration;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.cs.csgamesdk.util.CommonUtil;

public class ViewsLayoutUtil {

    /**
     * Only its context is used, to read the orientation and the screen metrics.
     */
    private Dialog dialog;

    public ViewsLayoutUtil(Dialog dialog) {
        this.dialog = dialog;
    }

    public void layoutHeader(ViewGroup layoutHead, int height) {
        int[] headMargins = getHeadMargins();
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Top and right are shrunk to 80% and 70% of the base margins; e.g. a portrait dialog 1080
        // wide and 1296 high gives base margins of 112, 101 and 150, so the header gets left 112,
        // top 80 and right 105.
        params.setMargins(headMargins[0], (int) (headMargins[1] * 0.8),
                (int) (headMargins[2] * 0.7), 0);
        params.height = height;
        layoutHead.setLayoutParams(params);
    }

    public void setLayoutPosition(ViewGroup layoutHead, int marginTop) {
        int[] headMargins = getHeadMargins();
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Only the top margin comes from the caller; both sides use the unscaled base margins and
        // the bottom stays 0.
        params.setMargins(headMargins[0], marginTop,
                headMargins[2], 0);
        layoutHead.setLayoutParams(params);
    }

    public void setTasksPosition(ViewGroup layoutHead) {
        int[] headMargins = getHeadMargins();
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The top is a fixed 2 raw pixels, not dp; the bottom is 5% of the dialog height, e.g. 64
        // for a height of 1296.
        params.setMargins(headMargins[0], 2,
                headMargins[2], getTasksMarginBottom());
        layoutHead.setLayoutParams(params);
    }

    public void setLayoutPosition0(ViewGroup layoutHead, int marginTop) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Ignores the dialog size entirely, so the view spans the full parent width with no side
        // margins.
        params.setMargins(0, marginTop,
                0, 0);
        layoutHead.setLayoutParams(params);
    }

    public void setLayoutPosition(ViewGroup layoutHead, int marginTop, int height) {
        int[] headMargins = getHeadMargins();
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Left narrows to 90% and right widens to 105% of the base margins, and the height is
        // always forced, even when it is 0.
        params.setMargins((int) (headMargins[0] * 0.9), marginTop,
                (int) (headMargins[2] * 1.05), 0);
        params.height = height;
        layoutHead.setLayoutParams(params);
    }

    public void setMarginHorizontal(View view, int viewHeight, int marginTop) {
        int[] headMargins = getHeadMargins();
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins((int) (headMargins[0] * 0.9f), marginTop,
                (int) (headMargins[2] * 0.9f), 0);
        // A height of 0 keeps WRAP_CONTENT instead of forcing a height.
        if (viewHeight != 0) {
            params.height = viewHeight;
        }
        view.setLayoutParams(params);
    }

    public void setMarginHorizontal(View view, int viewHeight, int marginTop, int horizontalExtra) {
        int[] headMargins = getHeadMargins();
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // horizontalExtra is added to each side after the 90% scaling, e.g. a base of 112 with an
        // extra of 10 gives 110.
        params.setMargins((int) (headMargins[0] * 0.9f) + horizontalExtra, marginTop,
                (int) (headMargins[2] * 0.9f) + horizontalExtra, 0);
        if (viewHeight != 0) {
            params.height = viewHeight;
        }
        view.setLayoutParams(params);
    }

    /**
     * Returns {left, top, right, 0}; the fourth slot is always 0. In landscape, a screen height of
     * 1080 with a 60 px status bar gives a dialog of 1224 by 1020 and margins of 121, 72 and 156.
     */
    private int[] getHeadMargins() {
        int[] margins;
        int[] wh = getDialogSize();
        int dialogWidth = wh[0];
        int dialogHeight = wh[1];
        if (isPortarit()) {
            int left = (int) (dialogWidth / 9.6);
            int right = (int) (dialogWidth / 7.2);
            int top = (int) (dialogHeight / 12.8);
            margins = new int[]{left, top, right, 0};
        } else {
            int left = (int) (dialogWidth / 10.1);
            int right = (int) (dialogWidth / 7.8);
            // Integer division truncates here, just as the casts do in the other lines.
            int top = (dialogHeight / 14);
            margins = new int[]{left, top, right, 0};
        }
        return margins;
    }

    private int getTasksMarginBottom() {
        int[] wh = getDialogSize();
        int dialogHeight = wh[1];
        return (int) (dialogHeight * 0.05);
    }

    /**
     * Only ORIENTATION_PORTRAIT counts as portrait; every other value takes the landscape branches
     * in the methods below.
     */
    public boolean isPortarit() {
        int direction = CommonUtil.getScreenDirection(dialog.getContext());
        return direction == Configuration.ORIENTATION_PORTRAIT;
    }

    /**
     * Portrait takes the full screen width and makes the height 1.2 times that width. Landscape
     * takes the screen height minus the status bar and makes the width 1.2 times that height.
     */
    private int[] getDialogSize() {
        int[] wh;
        if (isPortarit()) {
            int dialogWidth = CommonUtil.getWidthMetrics(dialog.getContext());
            wh = new int[]{dialogWidth, (int) (dialogWidth * 1.2f)};
        } else {
            int screenHeight = CommonUtil.getHeightMetrics(dialog.getContext());
            int dialogHeight = screenHeight - CommonUtil.getStatusBarHeight(dialog.getContext());
            int dialogWidth = (int) (dialogHeight * 1.2);
            wh = new int[]{dialogWidth, dialogHeight};
        }
        return wh;
    }

    /**
     * The portrait right margin subtracts a fixed 30 raw pixels; e.g. 1080 by 1296 gives left 123,
     * top 301 and right 120.
     */
    public int[] getContentMargins() {
        int[] headMargins = getHeadMargins();
        int left;
        int top;
        int right;
        int[] wh = getDialogSize();
        int dialogHeight = wh[1];
        if (isPortarit()) {
            left = (int) (headMargins[0] * 1.1);
            top = (int) (dialogHeight / 4.3);
            right = (headMargins[2] - 30);
        } else {
            left = (int) (headMargins[0] * 1.1f);
            top = (int) (dialogHeight / 6.5);
            right = headMargins[2];
        }
        return new int[]{left, top, right, 0};
    }

}
