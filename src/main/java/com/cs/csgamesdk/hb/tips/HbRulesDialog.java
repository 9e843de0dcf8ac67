/*
 * Displays the activity title and description as rendered HTML in a dialog that only its close
 * icon can dismiss. The text is read from the shared IndexInfo instance while the dialog is
 * created, so that data must already be loaded, and later changes to it do not reach an open
 * dialog. show and dismiss keep the ShowingDialogs registry in step.
 */
package com.cs.csgamesdk.hb.tips;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.cs.csgamesdk.hb.bean.IndexInfo;
import com.cs.csgamesdk.util.ResourceUtil;
import com.cs.csgamesdk.util.v2.ShowingDialogs;

public class HbRulesDialog extends Dialog {

    private Context context;
    private ImageView ivClose;
    private TextView tvTitle;
    private TextView tvContent;

    private HbRulesDialog(Context context) {
        super(context, ResourceUtil.getStyleId(context, "CSDialogStyle"));
        this.context = context;

    }

    public static void showDialog(Context context){

        HbRulesDialog rulesDialog = new HbRulesDialog(context);
        rulesDialog.show();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature comes before setContentView because the platform rejects a feature
        // request once content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(ResourceUtil.getLayoutId(context, "dialog_hb_rules"));
        setCanceledOnTouchOutside(false);
        // With both outside touch and the back key disabled, the close icon is the only way to
        // close this dialog.
        setCancelable(false);
        // 透明背景
        getWindow().setBackgroundDrawableResource(
                android.R.color.transparent);
        findViewById();
        setListener();

    }

    protected void findViewById() {

        ivClose = (ImageView) findViewById(ResourceUtil.getId(context, "iv_close"));
        tvTitle = (TextView) findViewById(ResourceUtil.getId(context, "tv_title"));
        tvContent = (TextView) findViewById(ResourceUtil.getId(context, "tv_content"));

    }

    protected void setListener() {

        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dismiss();

            }
        });

        //set rule content
        tvTitle.setText(
                Html.fromHtml(IndexInfo.getInstance().getCommon().getActivityTitle()));
        // Html.fromHtml renders tags in the stored strings as styled text, and line breaks in them
        // are treated as HTML whitespace.
        tvContent.setText(
                Html.fromHtml(IndexInfo.getInstance().getCommon().getActivityDesc()));

    }

    /**
     * 添加这个Dialog到显示队列，并弹出
     */
    @Override
    public void show() {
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
        // Removal from the registry follows super.dismiss, so closing through the icon clears the
        // entry too.
        super.dismiss();
        ShowingDialogs.getInstance().removeDialog(this);
    }

}
