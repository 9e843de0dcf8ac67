/*
 * Base dialog for the hb screens: a centred window sized from the screen, a shared head and
 * content area, and account, role, server, level and amount rows filled from the HbUserDetailInfo
 * singleton. onCreate sizes the window, finds the shared views and positions the head and content
 * with margins derived from the dialog size. It then calls the subclass hooks in order: findId,
 * then initPosition, then loadDatas through initEvent. It also registers with MessageManager for
 * message kinds 1, 2 and 3 and forwards them to the level, vip and power hooks. show and dismiss
 * keep the ShowingDialogs registry in step with the screen.
 */
package com.cs.csgamesdk.widget.floatview.hb;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cs.csgamesdk.hb.bean.HbUserDetailInfo;
import com.cs.csgamesdk.report.http.MessageManager;
import com.cs.csgamesdk.util.CommonUtil;
import com.cs.csgamesdk.util.ResourceUtil;
import com.cs.csgamesdk.util.v2.ShowingDialogs;

import java.util.Observable;
import java.util.Observer;

public  abstract class BaseHBDialog extends Dialog implements Observer {

    /**
     * Log tag, used only in update.
     */
    private static final String TAG = "demo:BaseHB";
    private Context context;
    /**
     * Dialog re-shown by the back icon; null means back only closes this one.
     */
    protected Dialog dialogFrom;
    protected Button btnWx,btnTx,btnSwitchRoles;
    protected FrameLayout layoutZfbBtns, layoutTx;
    protected TextView tvBalance, tvTotal, tvAccount, tvRoleName, tvServerName, tvLevel;
    protected RelativeLayout layoutHead;
    protected LinearLayout layoutContent;
    protected ImageView ivBack, ivClose;

    public BaseHBDialog(Context context) {
        super(context, ResourceUtil.getStyleId(context, "CSDialogStyle"));
        this.context = context;
    }

    public void setDialogFrom(Dialog dialogFrom) {
        this.dialogFrom = dialogFrom;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature is still requested before setContentView, the point after which the
        // window rejects feature requests.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(ResourceUtil.getLayoutId(context, getContentLayout()));
        Window window = getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams lp = window.getAttributes();

        int direction = CommonUtil.getScreenDirection(getContext());
        // Portrait on a 1080 px wide screen gives a 1080 x 1296 window. Landscape with a 1080 px
        // height metric and a 60 px status bar gives 1020 high and (int)(1020 * 1.2) = 1224 wide.
        // getDialogSize recomputes the same numbers for the margin maths, so the two must change
        // together.
        if (direction == Configuration.ORIENTATION_PORTRAIT) {
            lp.width = CommonUtil.getWidthMetrics(context);
            lp.height = (int) (lp.width * 1.2f);
            // The per-orientation drawable replaces the transparent background set above.
            window.setBackgroundDrawable(context.getResources().getDrawable(ResourceUtil.getDrawableId(context, "hb_bg_2")));
        } else {
            lp.height = CommonUtil.getHeightMetrics(context) - CommonUtil.getStatusBarHeight(context);
            lp.width = (int) (lp.height * 1.2f);
            window.setBackgroundDrawable(context.getResources().getDrawable(ResourceUtil.getDrawableId(context, "hb_bg")));
        }

        lp.gravity = Gravity.CENTER;
        window.setAttributes(lp);
        setCanceledOnTouchOutside(false);

        layoutHead = findViewById(ResourceUtil.getId(context, "layout_head"));
        layoutContent = findViewById(ResourceUtil.getId(context, "layout_content"));

        ivBack = findViewById(ResourceUtil.getId(context, "iv_back"));
        ivClose = findViewById(ResourceUtil.getId(context, "iv_close"));
        layoutZfbBtns = findViewById(ResourceUtil.getId(context, "layout_hb_zfb_btns"));
        layoutTx = findViewById(ResourceUtil.getId(context, "layout_hb_tx"));

        tvAccount = findViewById(ResourceUtil.getId(context, "tv_hb_account"));
        tvRoleName = findViewById(ResourceUtil.getId(context, "tv_hb_rolename"));
        tvServerName = findViewById(ResourceUtil.getId(context, "tv_hb_servername"));
        tvLevel = findViewById(ResourceUtil.getId(context, "tv_hb_level"));
        tvBalance = findViewById(ResourceUtil.getId(context, "tv_hb_balance"));
        tvTotal = findViewById(ResourceUtil.getId(context, "tv_hb_total"));
        btnWx = findViewById(ResourceUtil.getId(context, "btn_hb_wx"));
        btnTx = findViewById(ResourceUtil.getId(context, "btn_hb_tx"));
        btnSwitchRoles = findViewById(ResourceUtil.getId(context, "btn_hb_swroles"));

        // Must run after layoutHead and layoutContent are found, since it replaces their layout
        // params.
        setLayoutPosition();

        // Subclass hook for its own views; it runs before the shared rows are filled and before
        // initPosition.
        findId();

        tvAccount.setText("账号：" + HbUserDetailInfo.getInstance().getUserName());
        tvRoleName.setText("角色：" + HbUserDetailInfo.getInstance().getRoleName());
        tvServerName.setText("区服：" + HbUserDetailInfo.getInstance().getServerName());
        tvLevel.setText("当前等级：" + HbUserDetailInfo.getInstance().getRoleLevel() + "级");
        tvTotal.setText("当前累计金额："+ HbUserDetailInfo.getInstance().getTotalMoney() + "元");
        tvBalance.setText("可提现金额：" + HbUserDetailInfo.getInstance().getMoney() + "元");

        //无角色信息时隐藏提现
        if (TextUtils.isEmpty(HbUserDetailInfo.getInstance().getRoleName())){
            layoutTx.setVisibility(View.GONE);
        }

        // Runs after the shared margins are applied, so subclass positioning can build on them.
        initPosition();

        // Clicks, data loading and observer registration start only after every view is found,
        // filled and positioned.
        initEvent();
    }

    private void initEvent() {
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseHBDialog.this.dismiss();
            }
        });
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseHBDialog.this.dismiss();
                if (dialogFrom != null) {
                    dialogFrom.show();
                }
            }
        });
        loadDatas();
        // Registration happens in onCreate, which a Dialog runs once per instance, so each
        // instance registers for kinds 1, 2 and 3 when it is first shown.
        MessageManager.getInstance().addOberver(1,this);
        MessageManager.getInstance().addOberver(2,this);
        MessageManager.getInstance().addOberver(3,this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // super.onBackPressed cancels this dialog, then the back-icon click re-shows dialogFrom,
        // so the hardware key and the icon end in the same state.
        if (ivBack != null && ivBack.getVisibility() == View.VISIBLE){
            ivBack.performClick();
        }
    }

    @Override
    public void update(Observable o, Object arg) {
        // arg must be an android.os.Message whose obj is a String or null, otherwise a
        // ClassCastException is thrown here; any what other than 1, 2 or 3 is logged and ignored.
        Message msg = (Message) arg;
        String upLevel = (String) msg.obj;
        Log.d(TAG, "update: " + msg.what + "    " + upLevel);
        switch (msg.what){
            case 1:
                levelUpgrade(upLevel);
                break;
            case 2:
                vipUpgrade(upLevel);
                break;
            case 3:
                powerUpgrade(upLevel);
                break;
            default:
                break;
        }
    }

    //power
    protected void powerUpgrade(String power){}

    //vip
    protected void vipUpgrade(String vipLevel){}

    //level
    protected void levelUpgrade(String levelUp) {}


    //根据不同的模式应用不同的UI
    // 0,visitor ; 1,no zfb ; 2,formal
    protected void setVisitMode(int type) {
        // Every view is made visible first so the result depends only on type. 0 hides the level,
        // button and withdraw areas; 1 hides the level and withdraw areas; 2 hides only the
        // balance; any other value leaves all of them visible.
        tvLevel.setVisibility(View.VISIBLE);

        layoutZfbBtns.setVisibility(View.VISIBLE);
        layoutTx.setVisibility(View.VISIBLE);
        tvBalance.setVisibility(View.VISIBLE);

        switch (type) {
            case 0:
                tvLevel.setVisibility(View.GONE);
                layoutZfbBtns.setVisibility(View.GONE);
                layoutTx.setVisibility(View.GONE);
                break;
            case 1:
                tvLevel.setVisibility(View.GONE);
                layoutTx.setVisibility(View.GONE);
                break;
            case 2:
                tvBalance.setVisibility(View.GONE);
                break;

            default:
                break;
        }
    }

    /**
     * Name of the layout resource, resolved by name through ResourceUtil in onCreate.
     */
    protected abstract String getContentLayout();
    protected abstract void findId();
    /**
     * Called after the shared margins are applied and the rows are filled, so subclasses can place
     * their views with setMarginHorizontal.
     */
    protected abstract void initPosition();


    /**
     * Called from initEvent, before the observers are registered.
     */
    protected abstract void loadDatas();

    @Override
    public void show() {
        // super.show runs only when the registry does not already hold this dialog, so repeated
        // calls do not show it again; addDialog is still called on every call.
        if (!ShowingDialogs.getInstance().containsDialog(this)){
            super.show();
        }
        ShowingDialogs.getInstance().addDialog(this);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Both the close icon and the back path end here, so the registry entry is removed however
        // the dialog closes.
        ShowingDialogs.getInstance().removeDialog(this);
    }

    /**
     * Bottom margins are always 0, and the fourth array entry is ignored. The params are
     * LinearLayout ones with MATCH_PARENT width, so they fit views whose parent is a LinearLayout.
     */
    private void setLayoutPosition() {
        int[] layout = getHeadMargins();
        LinearLayout.LayoutParams lp0 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp0.setMargins(layout[0], layout[1], layout[2], 0);
        layoutHead.setLayoutParams(lp0);

        int[] content = getContentMargins();
        LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp1.setMargins(content[0], content[1], content[2], 0);
        layoutContent.setLayoutParams(lp1);

    }

    /**
     * Uses the head's side margins scaled to 90%, e.g. 150 px becomes 135 px. vHeight 0 keeps
     * WRAP_CONTENT, and any other value sets a fixed height.
     */
    protected void setMarginHorizontal(View v, int vHeight, int topMargin) {
        int[] layout = getHeadMargins();
        LinearLayout.LayoutParams lp0 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp0.setMargins((int) (layout[0] * 0.9f), topMargin, (int)(layout[2] * 0.9f), 0);
        if (vHeight != 0) {
            lp0.height = vHeight;
        }
        v.setLayoutParams(lp0);
    }

    /**
     * Adds ajust px to both sides after scaling, e.g. 135 + 10 = 145 px; a negative value widens
     * the view.
     */
    protected void setMarginHorizontal(View v, int vHeight, int topMargin, int ajust) {
        int[] layout = getHeadMargins();
        LinearLayout.LayoutParams lp0 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        //ajust是调整因子
        lp0.setMargins((int) (layout[0] * 0.9f) + ajust, topMargin, (int)(layout[2] * 0.9f) + ajust, 0);
        if (vHeight != 0) {
            lp0.height = vHeight;
        }
        v.setLayoutParams(lp0);
    }

    /**
     * Only ORIENTATION_PORTRAIT counts as portrait; every other value takes the landscape branches
     * throughout this class.
     */
    protected boolean isPortarit(){
        int direction = CommonUtil.getScreenDirection(getContext());
        if (direction == Configuration.ORIENTATION_PORTRAIT) {
            return true;
        }
        return false;
    }

    // 返回值依次为 left, top, right, 0
    protected int[] getHeadMargins() {
        int[] dimens = getDialogSize();
        int dialogWidth = dimens[0];
        int dialogHeight = dimens[1];

        int direction = CommonUtil.getScreenDirection(getContext());
        // Portrait 1080 x 1296 gives left and right (int)(1080 / 7.2) = 150 and top (int)(1296 /
        // 12.8) = 101. Landscape 1224 x 1020 gives left (int)(1224 / 6.5) = 188, right (int)(1224
        // / 5.8) = 211 and top 1020 / 11 = 92.
        if (direction == Configuration.ORIENTATION_PORTRAIT) {
            int left = (int) (dialogWidth / 7.2);
            int right =  (int) (dialogWidth / 7.2);
            int top = (int) (dialogHeight / 12.8);

            return new int[]{left, top, right, 0};
        } else {
            int left = (int) (dialogWidth / 6.5);
            int right = (int) (dialogWidth / 5.8);
            int top = dialogHeight / 11;
            return new int[]{left, top, right, 0};
        }
    }

    /**
     * Recomputes the window size that onCreate set, from the same metrics, so the margins follow
     * the dialog without reading the window attributes.
     */
    protected int[] getDialogSize() {
        int dialogWidth = 0;
        int dialogHeight = 0;
        int direction = CommonUtil.getScreenDirection(getContext());
        if (direction == Configuration.ORIENTATION_PORTRAIT) {
            dialogWidth = CommonUtil.getWidthMetrics(getContext());
            dialogHeight = (int) (dialogWidth * 1.2f);
        } else {
            dialogHeight = CommonUtil.getHeightMetrics(getContext()) - CommonUtil.getStatusBarHeight(context);
            dialogWidth = (int) (dialogHeight * 1.2);
        }
        return new int[]{dialogWidth, dialogHeight};
    }

    protected int[] getContentMargins() {
        int[] head = getHeadMargins();
        int[] dimession = getDialogSize();

        int direction = CommonUtil.getScreenDirection(getContext());
        // With the head margins above, portrait gives left (int)(150 * 1.1) = 165, top (int)(1296
        // / 4.3) = 301 and right 150 - 30 = 120. Landscape gives left (int)(188 * 1.1f) = 206, top
        // (int)(1020 / 6.5) = 156 and right 211.
        if (direction == Configuration.ORIENTATION_PORTRAIT) {//竖屏 纵向
            int left = (int) (head[0] * 1.1);
            int top = (int) (dimession[1] / 4.3);
            int right = head[2] - 30;

            return new int[]{left, top, right, 0};
        } else {
            //横屏 横向
            int left = (int) (head[0] * 1.1f );
            int top = (int) (dimession[1] / 6.5);
            int right = head[2];

            return new int[]{left, top, right, 0};
        }
    }

}
