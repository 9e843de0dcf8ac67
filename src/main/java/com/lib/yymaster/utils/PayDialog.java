/*
 * Builds a fixed, non-cancelable alert that shows the payment data last saved for the doPayBySDK
 * action, one key per line, inside a scrollable text view. The only way to create it is
 * createPayDialog. The constructor reads the stored values through SavePayDataUtil, adds the app
 * id from ConfigUtil, and appends a note on the rules for amount and product names. The single
 * button calls the callback's onSure, after which the dialog closes.
 */
package com.lib.yymaster.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ralleren.master.utils.ConfigUtil;

/**
 * 支付测试弹窗
 */
public class PayDialog extends AlertDialog {
    private Context context;
    private int white;
    private ScrollView scrollView;
    private LinearLayout.LayoutParams llParams;
    /**
     * Private so callers go through createPayDialog. The text is fixed at construction, so data
     * saved later shows only in a newly built dialog.
     */
    private PayDialog(Context context, final PayDialogCallBack back) {
        super(context);

        this.context = context;

        white = context.getResources().getColor(android.R.color.white);

        TextView guide = new TextView(context);

        /* 使用ScrollView */
        scrollView = new ScrollView(context);
        // The text view sits inside a ScrollView so the long list can scroll on small screens.
        scrollView.addView(guide);

        this.setView(scrollView);

        /* 设置文本 */
        guide.setBackgroundColor(Color.WHITE);
        guide.setTextColor(Color.BLACK);
        guide.setPadding(30, 20, 0, 10);
        guide.setTextSize(11);

        StringBuilder stringBuilder = new StringBuilder();
        // Reads the preferences file named doPayBySDK. Keys never saved show as null, and integer
        // fields as -1.
        MasterCpPayData data = SavePayDataUtil.getPayData(context, "doPayBySDK");
        stringBuilder
                .append("APPGAME_APPID: " + ConfigUtil.getAppgameAppId(context)).append("\n")
                .append("接口: " + data.getMethod()).append("\n")
                .append("调用次数: " + data.getCount() + "次").append("\n")
                .append("zoneName: " + data.getZoneName()).append("\n")
                .append("amount: " + data.getAmount()).append("\n")
                .append("productNameNoCount: " + data.getProductNameNoCount()).append("\n")
                .append("count: " + data.getProductCount()).append("\n")
                .append("appName: " + data.getAppName()).append("\n")
                .append("gameLevel: " + data.getGameLevel()).append("\n")
                .append("balance:" + data.getBalance()).append("\n")
                .append("developerUrl: " + data.getDeveloperUrl()).append("\n")
                .append("productId: " + data.getProductId()).append("\n")
                .append("productName: " + data.getProductName()).append("\n")
                .append("roleName: " + data.getRoleName()).append("\n")
                .append("userName: " + data.getUserName()).append("\n")
                .append("vipLevel: " + data.getVipLevel()).append("\n")
                .append("terminalId: " + data.getTerminalId()).append("\n")
                .append("zoneId: " + data.getZoneId()).append("\n")
                .append("ratio: " + data.getRatio()).append("\n")
                .append("gameLevel: " + data.getGameLevel()).append("\n")
                .append("extra: " + data.getExtraData()).append("\n")
                .append("-----------------------------------------------------------").append("\n")
                .append("支付传参注意：amount最低一元,productName该字段中不能包含特殊字符,包括# \" & / ? $ ^ *:) \\ < > | , = 回车 换行\n如：60钻石").append("\n")
                .append("productNameNoCount该字段中不能包含特殊字符,包括# \" & / ? $ ^ *:) \\ < > | , = 回车 换行\n如：productName=60钻石\n即：productNameNoCount=钻石\ncount=60");
        guide.setText(stringBuilder);

        // The back key and taps outside do not close the dialog, so the button is the way out.
        setCancelable(false);
        setButton("确定", new OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                back.onSure();
            }
        });
    }

    public static PayDialog createPayDialog(Context context, final PayDialogCallBack back) {
        return new PayDialog(context, back);
    }

    /**
     * Returns this so calls can be chained, e.g. createPayDialog(context,
     * back).setOnDismissListener2(l).show().
     */
    public PayDialog setOnDismissListener2(OnDismissListener l) {
        super.setOnDismissListener(l);
        return this;
    }
}
