/*
 * Shows step-by-step instructions and a bind code for linking the account through an external
 * messaging app, with one button that copies the code and another that opens that app. loadDatas
 * renders the tips from an HTML string with highlighted words and reads the code from
 * HbUserDetailInfo, then attaches the click handlers. Back closes this dialog and opens
 * HBPayDialog, passing this dialog as its origin.
 */
package com.cs.csgamesdk.widget.floatview.hb;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import com.cs.csgamesdk.hb.bean.HbUserDetailInfo;
import com.cs.csgamesdk.util.CommonUtil;
import com.cs.csgamesdk.util.DevicesUtil;
import com.cs.csgamesdk.util.ResourceUtil;

public class HbWxBindDialog extends BaseHBDialog{

    private ScrollView scrollView;
    private TextView tvTitle;
    private TextView tvTips;
    private TextView tvCode;
    private Button btnCopy;
    private Button btnBind;

    private Context context;
    public HbWxBindDialog(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected String getContentLayout() {
        return "dialog_hb_tips";
    }

    @Override
    protected void findId() {
        scrollView = (ScrollView) findViewById(ResourceUtil.getId(context,"sv_container"));
        tvTitle = (TextView) findViewById(ResourceUtil.getId(context,"tv_hb_tips_title"));
        tvTips = (TextView) findViewById(ResourceUtil.getId(context,"tv_hb_tips"));
        tvCode = (TextView) findViewById(ResourceUtil.getId(context,"tv_hb_code"));
        btnCopy = (Button) findViewById(ResourceUtil.getId(context,"btn_hb_copy"));
        btnBind = (Button) findViewById(ResourceUtil.getId(context,"btn_hb_tips_bind"));
    }

    @Override
    protected void initPosition() {

        int dp6 = (int) context.getResources().getDimension(ResourceUtil.getDimenId(context,"dp_6"));
        int dp15 = (int) context.getResources().getDimension(ResourceUtil.getDimenId(context,"dp_15"));
        int dp45 = (int) context.getResources().getDimension(ResourceUtil.getDimenId(context,"dp_45"));
        
        tvTitle.setGravity(Gravity.CENTER_HORIZONTAL);
        setMarginHorizontal(tvTitle,0,getContentMargins()[1]);

        // The first margin given to the scroll area depends on orientation: 4 × dp45 in portrait
        // and 3.6 × dp45, truncated, in landscape; for example, dp45 at 90 px gives 360 or 324 px.
        int dpBind = isPortarit()?4*dp45:(int)(3.6*dp45);
        setMarginHorizontal(scrollView,dpBind,dp6,dp15);
    }

    private void setTvText(){
        String tips="1.复制<font color='red'>绑定码</font>，搜索并关注公众号\"<font color='red'>歪歪福利中心</font>\".<br>" +
                "2.点击\"<font color='red'>服务</font>\"-\"<font color='red'>绑定微信</font>\".<br>" +
                "3.输入<font color='red'>绑定码</font>，进行绑定.<br>" +
                "4.绑定后<font color='red'>返回游戏</font>，即刻开启红包之旅.<br>";
        // Html.fromHtml turns the font color tags into colored spans and the br tags into line
        // breaks.
        tvTips.setText(Html.fromHtml(tips));
        // The code shown is whatever HbUserDetailInfo holds when loadDatas runs.
        tvCode.setText(HbUserDetailInfo.getInstance().getCode());
    }

    @Override
    protected void loadDatas() {
        setTvText();
        setEvents();
    }

    private void setEvents() {
        btnCopy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads the code again at click time, so the copied text is the current stored
                // value.
                DevicesUtil.copyTextToClipboard(context,HbUserDetailInfo.getInstance().getCode());
            }
        });

        btnBind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                jumpToWechatApp();
            }
        });
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                HBPayDialog dialog = new HBPayDialog(context);
                // Marks this dialog as the origin so the pay dialog knows where it was opened
                // from.
                dialog.setDialogFrom(HbWxBindDialog.this);
                dialog.show();
            }
        });
    }

    private void jumpToWechatApp() {
        try {
            // Opens the app's launcher activity by its explicit component. FLAG_ACTIVITY_NEW_TASK
            // is needed because the context may not be an Activity. When the app is not installed,
            // startActivity throws ActivityNotFoundException, and a short message is shown
            // instead.
            Intent intent = new Intent(Intent.ACTION_MAIN);
            ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setComponent(cmp);
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // 处理微信未安装的情况
            CommonUtil.showMessage(context,"手机未安装微信");
        }
    }
}
