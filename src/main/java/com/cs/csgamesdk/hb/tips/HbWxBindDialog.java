/*
 * Shows a dialog that guides the player through account binding. It fills an HTML-styled
 * instruction text and the bind code held by the HbUserDetailInfo singleton, lets the player copy
 * that code, and launches the external app whose launcher activity is named in jumpToWechatApp.
 * Instances are built only through showDialog. onCreate does the window setup, then runs
 * findViewById, processLogic and setListener in that order, so the views exist before they are
 * filled or wired. show and dismiss keep the ShowingDialogs registry in step with whether the
 * dialog is visible.
 */
package com.cs.csgamesdk.hb.tips;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.cs.csgamesdk.hb.bean.HbUserDetailInfo;
import com.cs.csgamesdk.util.CommonUtil;
import com.cs.csgamesdk.util.DevicesUtil;
import com.cs.csgamesdk.util.ResourceUtil;
import com.cs.csgamesdk.util.v2.ShowingDialogs;

/**
 * 微信绑定tips弹框
 */
public class HbWxBindDialog extends Dialog {
    private Context context;

    private ImageView ivClose;
    private TextView tvTips;
    private TextView tvCode;
    private Button btnCopy;
    private Button btnBind;


    /**
     * Private so callers must go through showDialog; the style is looked up by name through
     * ResourceUtil rather than through a generated R constant.
     */
    private HbWxBindDialog(Context context) {
        super(context, ResourceUtil.getStyleId(context,"CSDialogStyle"));
        this.context = context;

    }

    public static void showDialog(Context context){
        HbWxBindDialog dialog = new HbWxBindDialog(context);
        dialog.show();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView, because Android rejects feature
        // requests once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);//隐藏title
        setContentView(ResourceUtil.getLayoutId(context,"dialog_hb_wx_bind"));
        setCanceledOnTouchOutside(false);//点击外部不可关闭
        // With outside touches and the back key both disabled, the close icon is the only way the
        // player can leave the dialog.
        setCancelable(false);//不可取消
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        findViewById();
        processLogic();
        setListener();
    }

    /**
     * 初始化组件
     */
    protected void findViewById() {
        ivClose = findViewById(ResourceUtil.getId(context, "iv_close"));
        tvTips = findViewById(ResourceUtil.getId(context, "tv_hb_tips"));
        tvCode = findViewById(ResourceUtil.getId(context, "tv_hb_code"));
        btnCopy = findViewById(ResourceUtil.getId(context, "btn_hb_copy"));
        btnBind = findViewById(ResourceUtil.getId(context, "btn_hb_tips_bind"));

    }

    /**
     * 逻辑处理
     */
    protected void processLogic() {
        String tips = "1.复制<font color='red'>绑定码</font>，搜索并关注公众号"
                +"\"<font color='red'>示例账号</font>\".<br>"
                + "2.点击\"<font color='red'>服务</font>\"-\"<font color='red'>绑定微信</font>\".<br>"
                + "3.输入<font color='red'>绑定码</font>，进行绑定.<br>"
                + "4.绑定后<font color='red'>返回游戏</font>，即刻开启红包之旅.<br>";
        // Html.fromHtml turns the font tags into red spans and the br tags into line breaks.
        tvTips.setText(Html.fromHtml(tips));
        tvCode.setText(HbUserDetailInfo.getInstance().getCode());
    }

    /**
     * 设置点击事件
     */
    protected void setListener() {
        //关闭Dialog

        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        //复制绑定码
        btnCopy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the code from the singleton again at click time, so it copies whatever
                // code is current then, which is normally the one shown in tvCode.
                DevicesUtil.copyTextToClipboard(context,HbUserDetailInfo.getInstance().getCode());
            }
        });

        //跳转微信去绑定
        btnBind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jumpToWechatApp();
            }
        });
    }

    private void jumpToWechatApp() {
        try {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            // FLAG_ACTIVITY_NEW_TASK is needed when context is not an Activity, because starting
            // an activity from any other context without it throws.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setComponent(cmp);
            // If the named component is not installed, startActivity raises
            // ActivityNotFoundException, which becomes a short message instead of a crash.
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            CommonUtil.showMessage(context,"手机未安装微信");
        }
    }

    @Override
    public void show() {
        // super.show is skipped when the registry already holds this dialog, but the addDialog
        // call below runs either way.
        if (!ShowingDialogs.getInstance().containsDialog(this)){
            super.show();
        }
        ShowingDialogs.getInstance().addDialog(this);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        ShowingDialogs.getInstance().removeDialog(this);
    }
}
