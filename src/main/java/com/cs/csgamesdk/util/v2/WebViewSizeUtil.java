/*
 * Sizes and centers a dialog window for web content: the width depends on screen orientation and
 * screen width, and the height is a dp value scaled by display density. getDialogHeight reads back
 * the pixel height that changeSize stored in the window attributes.
 */
package com.cs.csgamesdk.util.v2;

import android.app.Dialog;
import android.content.res.Configuration;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.cs.csgamesdk.util.CommonUtil;
import com.cs.csgamesdk.util.ResourceUtil;

public class WebViewSizeUtil {

    /**
     * height is given in dp and converted to pixels below.
     */
    public static void changeSize(Dialog dialog, float height){
        Window dialogWindow = dialog.getWindow();
        // A transparent window background lets only the dialog content show.
        dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        int orientation = CommonUtil.getScreenDirection(dialog.getContext());
        // getDimension on the named dimension resources returns pixels already scaled for the
        // device.
        float dp420 = dialog.getContext().getResources().getDimension(ResourceUtil.getDimenId(dialog.getContext(), "dp_420"));
        float dp380 = dialog.getContext().getResources().getDimension(ResourceUtil.getDimenId(dialog.getContext(), "dp_380"));
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            //竖屏
            int width = CommonUtil.getScreenWidth(dialog.getContext());
            // Portrait tiers use the screen width from CommonUtil: 720 or more takes 90% of
            // dp_420, for example 1260 px gives 1134; 480 or more takes 90% of dp_380; anything
            // smaller takes 90% of the width metric.
            if (width >= 720) {
                lp.width = (int) (dp420 * 9.f / 10);
            } else if (width >= 480) {
                lp.width = (int) (dp380 * 9.f / 10);
            } else {
                lp.width = 9 * CommonUtil.getWidthMetrics(dialog.getContext()) / 10;
            }
        } else {
            //横屏
            if (CommonUtil.getScreenWidth(dialog.getContext()) >= 720) {
                // Wide landscape screens get 0.56 × 0.8 = 44.8% of the width metric, so 2400 gives
                // 1075; narrower ones get 9/16 = 56.25%.
                lp.width = (int) (CommonUtil.getWidthMetrics(dialog.getContext()) * 0.56 * 0.8);
            } else {
                lp.width = 9 * CommonUtil.getWidthMetrics(dialog.getContext()) / 16;
            }
        }

        // dp to px: 300 dp at density 3.0 gives 900.
        lp.height= (int) (height * dialog.getContext().getResources().getDisplayMetrics().density);

        lp.gravity = Gravity.CENTER;
        dialogWindow.setAttributes(lp);
    }

    /**
     * After changeSize this is the pixel height it set.
     */
    public static int getDialogHeight(Dialog dialog){
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        return lp.height;
    }
}
