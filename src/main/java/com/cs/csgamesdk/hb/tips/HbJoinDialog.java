/*
 * Shows a fixed-layout confirmation dialog that can only be closed through its own controls;
 * confirming closes it and then notifies the listener. Instances are built only through
 * showHbJoinDialog, which sets the listener before showing. show and dismiss keep the shared
 * ShowingDialogs registry in step with the dialog's visibility.
 */
package com.cs.csgamesdk.hb.tips;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;

import com.cs.csgamesdk.util.ResourceUtil;
import com.cs.csgamesdk.util.v2.ShowingDialogs;

public class HbJoinDialog extends Dialog {

    private Context context;
    private ImageView ivClose;
    private Button btnCancel;
    private Button btnConfirm;

    private IJoinConfirmClickListener listener;

    private HbJoinDialog(Context context) {
        super(context, ResourceUtil.getStyleId(context, "CSDialogStyle"));
        this.context = context;

    }


    public static void showHbJoinDialog(Context context, IJoinConfirmClickListener listener){

        HbJoinDialog joinDialog = new HbJoinDialog(context);
        joinDialog.setOnJoinClickListener(listener);
        joinDialog.show();

    }


    private void setOnJoinClickListener(IJoinConfirmClickListener listener){

        this.listener = listener;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title feature must be requested before setContentView, which this order keeps;
        // requesting it after content is set throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(ResourceUtil.getLayoutId(context, "dialog_join"));
        // Both calls disable outside-touch and back-key closing, leaving the close icon and the
        // two buttons as the only ways out.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        // 透明背景
        getWindow().setBackgroundDrawableResource(
                android.R.color.transparent);
        findViewById();
        setListener();

    }

    protected void findViewById() {

        ivClose = (ImageView) findViewById(ResourceUtil.getId(context, "iv_close"));
        btnCancel = (Button) findViewById(ResourceUtil.getId(context, "btn_cancel"));
        btnConfirm = (Button)findViewById(ResourceUtil.getId(context, "btn_confirm"));

    }

    protected void setListener() {

        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dismiss();

            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dismiss();

            }
        });

        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The dialog is dismissed before the listener runs, so anything the listener opens
                // appears with this dialog already out of the registry.
                dismiss();

                if(listener != null){

                    listener.onConfirm();

                }

            }
        });

    }

    /**
     * 添加这个Dialog到显示队列，并弹出
     */
    @Override
    public void show() {
        // A dialog already in the registry is not shown again, but addDialog still runs either
        // way.
        if (!ShowingDialogs.getInstance().containsDialog(this)) {
            super.show();

        }
        ShowingDialogs.getInstance().addDialog(this);
    }

    /**
     * 将这个Dialog移除显示队列，并关闭
     */
    @Override
    public void dismiss() {
        super.dismiss();
        // Removal follows super.dismiss, so every close path, including each button, clears the
        // registry entry.
        ShowingDialogs.getInstance().removeDialog(this);
    }


    public interface IJoinConfirmClickListener {

        void onConfirm();

    }

}
