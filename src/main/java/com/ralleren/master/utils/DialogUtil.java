/*
 * Shows and dismisses Android dialogs: a blocking progress dialog that appears only while its
 * Activity is still running, and a one-button network-error alert. showProgress records in static
 * state the Activity it showed on. dismiss checks that recorded Activity, so it acts only after a
 * showProgress call that actually displayed.
 */
package com.ralleren.master.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

public class DialogUtil {

    /**
     * Holds the Activity of the most recent progress dialog that was actually shown. It stays null
     * until showProgress gets a non-finishing Activity.
     */
    private static Activity activity;

    /**
     * 加载框
     *
     * @param context
     * @param msg
     * @param onDismissListener
     * @return Dialog
     */
    public static ProgressDialog showProgress(Context context, String msg, DialogInterface.OnDismissListener onDismissListener) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage(msg);
        dialog.setOnDismissListener(onDismissListener);
        // The back key cannot cancel it, so dismiss is the normal way to close it, and the dismiss
        // listener fires then.
        dialog.setCancelable(false);
        // A non-Activity context or a finishing Activity still gets a dialog built and returned.
        // The dialog is not shown and the static Activity is left unchanged.
        if (context instanceof Activity) {
            if (!((Activity) context).isFinishing()) {
                activity = (Activity) context;
                dialog.show();
            }
        }
        return dialog;
    }

    /**
     * dismiss加载框
     *
     * @param dialog
     */
    public static void dismiss(Dialog dialog) {
        // Checks the Activity recorded by the latest shown progress dialog, not the one that owns
        // this dialog. Before any dialog has been shown, this does nothing.
        if (activity != null) {
            if (!activity.isFinishing()) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        }
    }

    public static Dialog showNetErrorDialog(Context context, DialogInterface.OnClickListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage("网络连接失败,请检查连接后重试");
        builder.setPositiveButton("确定", listener);
        Dialog dialog = builder.create();
        dialog.show();
        return dialog;
    }

}
