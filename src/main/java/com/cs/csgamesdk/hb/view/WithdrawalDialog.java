/*
 * Shows a withdrawal dialog in which the player picks a tier and turns red-envelope balance into
 * either game coins (way 1) or WeChat cash (way 0). processLogic fills role details from the
 * HbUserDetailInfo singleton and builds one tier view per HbConfigs entry. Each tier view calls
 * back into onWithdrawalClick, which checks balance and level and records the pick in currentView
 * and previousView. The confirm button hands the picked amount and way to WithdrawalPresenter,
 * whose results come back through withdrawalSuccess, withdrawalFail, showTimer and
 * onRefreshWxNick. The dialog registers with MessageManager for level updates, and dismiss cancels
 * the countdown and deletes the observers.
 */
package com.cs.csgamesdk.hb.view;

import android.content.Context;
import android.graphics.Paint;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cs.csgamesdk.hb.BaseTopDialog;
import com.cs.csgamesdk.hb.bean.HbConfigs;
import com.cs.csgamesdk.hb.bean.HbUserDetailInfo;
import com.cs.csgamesdk.hb.contract.WithdrawalContract;
import com.cs.csgamesdk.hb.presenter.WithdrawalPresenter;
import com.cs.csgamesdk.hb.tips.HbRecordDialog;
import com.cs.csgamesdk.hb.tips.HbWxBindDialog;
import com.cs.csgamesdk.hb.util.HbMoneyUtil;
import com.cs.csgamesdk.hb.util.HbTimer;
import com.cs.csgamesdk.hb.util.ViewsLayoutUtil;
import com.cs.csgamesdk.report.http.MessageManager;
import com.cs.csgamesdk.ui.WithdrawalView;
import com.cs.csgamesdk.util.CommonUtil;
import com.cs.csgamesdk.util.ResourceUtil;
import com.cs.csgamesdk.widget.floatview.AccountBindDialog;
import com.cs.csgamesdk.widget.floatview.AccountRealnameDialog;
import com.cs.csgamesdk.widget.helper.SendCodeDialog;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * Description：提现界面
 */
public class WithdrawalDialog extends BaseTopDialog implements WithdrawalContract.WithdrawalView,
        WithdrawalView.IWithdrawalClickListener, Observer {

    private static final String TAG = "4366:WithdrawalDialog";
    private Context context;
    private WithdrawalPresenter presenter;

    private ImageView ivClose, ivBack;

    private FrameLayout flHead, flFooter;
    private LinearLayout llHead, llContent;

    private TextView tvRoleName, tvServerName, tvLevel, tvWxNick, tvTimer, tvRecord, tvBalance, tvGameCoin, tvWxCoin;
    private Button btnConfirm;

    private LinearLayout llBindWx, llBalance, llGamecoin, llWxcoin, llAmount;
    private ImageView ivGameCoin, ivWxCoin;

    private ViewsLayoutUtil layoutUtil;

    /**
     * Selected withdrawal way: 1 lists game-coin tiers (type 1 views) and 0 lists WeChat cash
     * tiers (type 2 views). It is sent as-is to the presenter and decides which field of the
     * picked tier becomes the request amount.
     */
    private int withdrawalWay;

    /**
     * Tier highlighted last, kept so it can be switched off when another tier is picked.
     */
    private WithdrawalView previousView = null;
    /**
     * Tier the confirm button submits; null means nothing is picked yet.
     */
    private WithdrawalView currentView = null;
    /**
     * Set just before each request, so the balance deducted on success is the tier's yuan value
     * even when the request amount was a coin count.
     */
    private float requestedMoney;   // 提现中的档位金额（元），切换提现方式后仍用它结算

    /**
     * Set to true when the countdown finishes; from then on confirm refuses to send requests.
     */
    private boolean isActivityOver;
    private HbTimer timer;

    /**
     * Private constructor, reached through showWithdrawalDialog. The presenter is attached before
     * the dialog is shown. The dialog also registers with MessageManager under key 1, and update
     * handles messages whose what is 1.
     */
    private WithdrawalDialog(Context context) {
        super(context, ResourceUtil.getStyleId(context, "CSDialogStyle"));
        this.context = context;
        this.presenter = new WithdrawalPresenter();
        this.presenter.attachView(this);

        MessageManager.getInstance().addOberver(1, this);
        isActivityOver = false;
    }

    static void showWithdrawalDialog(Context context) {
        WithdrawalDialog dialog = new WithdrawalDialog(context);
        dialog.show();
    }

    @Override
    protected void loadLayout() {
        setContentView("dialog_withdrawal");
    }

    @Override
    protected void findViewById() {
        flHead = (FrameLayout) findViewById("fl_head");
        ivClose = (ImageView) findViewById("iv_close");
        llContent = (LinearLayout) findViewById("ll_withdrawal_content");
        llHead = (LinearLayout) findViewById("ll_withdrawal_head");
        ivBack = (ImageView) findViewById("iv_hb_back");

        tvRoleName = (TextView) findViewById("tv_withdrawal_rolename");
        tvServerName = (TextView) findViewById("tv_withdrawal_servername");
        tvLevel = (TextView) findViewById("tv_withdrawal_level");
        llBindWx = (LinearLayout) findViewById("ll_withdrawal_bind");
        tvWxNick = (TextView) findViewById("tv_wx_nick");
        tvTimer = (TextView) findViewById("tv_withdrawal_tips");

        llBalance = (LinearLayout) findViewById("ll_balance");
        tvBalance = (TextView) findViewById("tv_withdrawal_balance");
        llGamecoin = (LinearLayout) findViewById("ll_withdrawal_gamecoin");
        tvGameCoin = (TextView) findViewById("tv_withdrawal_gamecoin");
        ivGameCoin = (ImageView) findViewById("iv_withdrawal_gamecoin");
        llWxcoin = (LinearLayout) findViewById("ll_withdrawal_wxcoin");
        tvWxCoin = (TextView) findViewById("tv_withdrawal_wxcoin");
        ivWxCoin = (ImageView) findViewById("iv_withdrawal_wxcoin");

        llAmount = (LinearLayout) findViewById("ll_withdrawal_amount");

        flFooter = (FrameLayout) findViewById("fl_footer");
        btnConfirm = (Button) findViewById("btn_confirm");
        tvRecord = (TextView) findViewById("tv_withdrawal_record");
    }

    @Override
    protected void layoutViews() {
        // Portrait and landscape get different header heights and spacing, chosen by isPortarit
        // below.
        layoutUtil = new ViewsLayoutUtil(this);

        // 头部
        int headerHeight;
        // Header is 45dp tall in portrait and 30dp in landscape.
        if (layoutUtil.isPortarit()) {
            headerHeight = 45;
        } else {
            headerHeight = 30;
        }
        layoutUtil.layoutHeader(flHead, dp(headerHeight));
        layoutUtil.setLayoutPosition(llHead, dp(12));
        // 内容
        layoutUtil.setLayoutPosition(llContent, layoutUtil.isPortarit() ? dp(8) : 0);

        // Extra spacing for the balance row, confirm button and footer is applied only in
        // portrait.
        if (layoutUtil.isPortarit()) {
            layoutUtil.setLayoutPosition0(llBalance, dp(8));
            layoutUtil.setMarginHorizontal(btnConfirm, dp(25), dp(12));
            layoutUtil.setLayoutPosition0(flFooter, dp(20));
        }
    }

    @Override
    protected void processLogic() {
        // 添加下划线
        tvRecord.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tvRoleName.setText("角色：" + HbUserDetailInfo.getInstance().getRoleName());
        tvServerName.setText("区服：" + HbUserDetailInfo.getInstance().getServerName());
        tvLevel.setText("等级：" + HbUserDetailInfo.getInstance().getRoleLevel());
        // The same balance string is parsed as a float in onWithdrawalClick, so it has to hold a
        // plain number.
        tvBalance.setText(HbUserDetailInfo.getInstance().getMoney() + "元");

        // The coin switch picks the starting way: if coins are enabled the dialog opens on
        // game-coin tiers, otherwise on WeChat tiers. WeChat toggle visibility is set on its own
        // below, so with both switches off the WeChat tiers still load while their toggle is
        // hidden.
        if (HbConfigs.getInstance().isCoinsSwitch()) {
            llGamecoin.setVisibility(View.VISIBLE);
            withdrawalWay = 1;
            addGamecoinsViews();
        } else {
            llGamecoin.setVisibility(View.GONE);
            withdrawalWay = 0;
            addWxcoinsViews();
        }
        if (HbConfigs.getInstance().isWechatSwitch()) {
            llWxcoin.setVisibility(View.VISIBLE);
        } else {
            llWxcoin.setVisibility(View.GONE);
        }

        refreshWxBtn();
    }

    // 添加游戏币提现
    private void addGamecoinsViews() {
        // Old tiers are removed first so that switching ways replaces the list instead of adding
        // to it.
        llAmount.removeAllViews();
        List<HbConfigs.Coins> coinsList = HbConfigs.getInstance().getCoinsList();
        for (int i = 0; i < coinsList.size(); i++) {
            // Each config entry becomes one type 1 tier carrying its coin amount, required level
            // and yuan value, with this dialog as the click listener.
            WithdrawalView withdrawalView = new WithdrawalView.Builder(context, coinsList.size())
                    .setGameCoins(coinsList.get(i).getAmount())
                    .setLevel(coinsList.get(i).getLevel())
                    .setType(1)
                    .setMoney(coinsList.get(i).getMoney())
                    .setListener(this)
                    .create();
            llAmount.addView(withdrawalView);
        }
    }

    // 添加微信提现
    private void addWxcoinsViews() {
        // Cleared for the same reason as the coin list; these tiers get no coin amount.
        llAmount.removeAllViews();
        List<HbConfigs.WxCash> coinsList = HbConfigs.getInstance().getCashList();
        for (int i = 0; i < coinsList.size(); i++) {
            // Type 2 tiers carry only the level and yuan value, which is what confirm sends for
            // way 0.
            WithdrawalView withdrawalView = new WithdrawalView.Builder(context, coinsList.size())
                    .setLevel(coinsList.get(i).getLevel())
                    .setType(2)
                    .setMoney(coinsList.get(i).getMoney())
                    .setListener(this)
                    .create();
            llAmount.addView(withdrawalView);
        }
    }

    /**
     * 微信绑定按钮
     */
    private void refreshWxBtn() {
        // A non-empty nickname hides the bind row and shows the nickname. A null or empty one
        // shows the bind row instead.
        String wxNickName = HbUserDetailInfo.getInstance().getWechatNickName();
        if (!TextUtils.isEmpty(wxNickName)) {
            llBindWx.setVisibility(View.GONE);
            tvWxNick.setVisibility(View.VISIBLE);
            tvWxNick.setText("微信：" + wxNickName);
        } else {
            llBindWx.setVisibility(View.VISIBLE);
            tvWxNick.setVisibility(View.GONE);
        }
    }

    @Override
    protected void setListener() {
        // Back closes this dialog, which also cancels the timer and observers, and then reopens
        // the index dialog.
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                IndexDialog.showDialog(context);
            }
        });
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        llGamecoin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Acts only on an actual switch, so tapping the active toggle keeps the current
                // selection.
                if (withdrawalWay != 1) {
                    withdrawalWay = 1;

                    // The old tier views are about to be removed, so the selection is cleared.
                    // Otherwise confirm could submit a tier from the other way.
                    currentView = null;
                    previousView = null;

                    addGamecoinsViews();

                    // The active toggle gets the filled style and enabled icon, and the other
                    // toggle gets the outline style and disabled icon.
                    llGamecoin.setBackgroundResource(ResourceUtil.getDrawableId(context, "shape_btn_yellow"));
                    tvGameCoin.setTextColor(context.getResources().getColor(ResourceUtil.getColorId(context, "white")));
                    ivGameCoin.setImageResource(ResourceUtil.getDrawableId(context, "hb_game_enabled"));

                    llWxcoin.setBackgroundResource(ResourceUtil.getDrawableId(context, "shape_btn_wx_kk"));
                    tvWxCoin.setTextColor(context.getResources().getColor(ResourceUtil.getColorId(context, "bg_hb_wx")));
                    ivWxCoin.setImageResource(ResourceUtil.getDrawableId(context, "hb_wx_disabled"));
                }
            }
        });

        llWxcoin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mirror of the game-coin toggle, with the same reset of the selection and rebuild
                // of the tiers.
                if (withdrawalWay != 0) {
                    withdrawalWay = 0;

                    currentView = null;
                    previousView = null;

                    addWxcoinsViews();

                    llWxcoin.setBackgroundResource(ResourceUtil.getDrawableId(context, "shape_btn_wx"));
                    tvWxCoin.setTextColor(context.getResources().getColor(ResourceUtil.getColorId(context, "white")));
                    ivWxCoin.setImageResource(ResourceUtil.getDrawableId(context, "hb_wx_enabled"));

                    llGamecoin.setBackgroundResource(ResourceUtil.getDrawableId(context, "shape_btn_yellow_kk"));
                    tvGameCoin.setTextColor(context.getResources().getColor(ResourceUtil.getColorId(context, "bg_yellow")));
                    ivGameCoin.setImageResource(ResourceUtil.getDrawableId(context, "hb_game_disabled"));
                }
            }
        });

        llBindWx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBindWx();
            }
        });

        tvRecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HbRecordDialog.showDialog(context);
            }
        });

        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The ended activity is checked before the selection, so after the countdown the
                // message stays the same whether or not a tier is picked.
                if (isActivityOver) {
                    CommonUtil.showMessage(context, "提现失败：活动已经结束！");
                    return;
                }
                if (currentView == null) {
                    CommonUtil.showMessage(context, "提现失败：请选择提现档位！");
                    return;
                }
                float amount;
                // Way 0 sends the tier's yuan value and way 1 sends its coin count. For example, a
                // coin tier with money 1 and coins 100 is sent as amount 100 with way 1.
                if (withdrawalWay == 0) {
                    amount = currentView.money;
                } else {
                    amount = currentView.coins;
                }
                requestedMoney = currentView.money;
                presenter.requestWithdrawal(context, amount, withdrawalWay);
            }
        });
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Details are refreshed each time the window regains focus, for example after a bind,
        // real-name or record dialog shown on top of it closes.
        if (hasFocus) {
            presenter.detailsRefresh(context);
        }
    }

    @Override
    public void onWithdrawalClick(WithdrawalView view) {
        // Rejects tiers worth more than the current balance. For example, a balance of "0.5"
        // blocks a tier of money 1. A balance string that is not a number makes parseFloat throw.
        if (view.money > Float.parseFloat(HbUserDetailInfo.getInstance().getMoney())) {
            CommonUtil.showMessage(context, "红包余额不足，无法选择该档位");
            return;
        }
        // Rejects tiers whose required level is above the stored role level.
        if (view.level > HbUserDetailInfo.getInstance().getRoleLevel()) {
            CommonUtil.showMessage(context, "角色等级不够，无法选择该档位");
            return;
        }
        // The new tier is highlighted first and the previous one is switched off only if it is a
        // different view. Tapping the same tier twice leaves it highlighted.
        currentView = view;
        currentView.enableState();
        if (previousView != null && !previousView.equals(view)) {
            previousView.disableState();
        }
        previousView = view;
    }

    @Override
    public void onRefreshWxNick(String nickName) {
        // The passed nickname is not used; refreshWxBtn reads it again from the singleton.
        refreshWxBtn();
    }

    @Override
    public void showTimer(long lastTime) {
        Log.w(TAG, "showTimer: " + lastTime);
        // A new countdown is built from lastTime. Each tick rewrites the tips text, and finishing
        // shows the ended text and blocks confirm.
        timer = new HbTimer(lastTime);
        timer.setListener(new HbTimer.IHbTimerListener() {
            @Override
            public void onTimerTick(String timeMsg) {
                tvTimer.setText("提现倒计时：" + timeMsg);
            }

            @Override
            public void onTimerFinish() {
                tvTimer.setText("活动已经结束");
                isActivityOver = true;
            }
        });
        timer.start();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // The timer is cancelled and cleared so its callbacks stop writing to this closed dialog.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        // Asks MessageManager to delete all observers, which removes the registration made in the
        // constructor.
        MessageManager.getInstance().deleteAllOberver();
    }

    @Override
    public void withdrawalSuccess(float money, String msg) { // 提现成功
        CommonUtil.showMessage(context, msg);
        String total = HbUserDetailInfo.getInstance().getTotalMoney();
        HbUserDetailInfo.getInstance().setTotalMoney(HbMoneyUtil.subtract(total, String.valueOf(requestedMoney)));

        String moneyAmount = HbUserDetailInfo.getInstance().getMoney();
        HbUserDetailInfo.getInstance().setMoney(HbMoneyUtil.subtract(moneyAmount, String.valueOf(requestedMoney)));

        // Only the balance label is refreshed here; the tier views keep the state they already
        // had.
        tvBalance.setText(HbUserDetailInfo.getInstance().getMoney() + "元");
    }

    @Override
    public void withdrawalFail(String msg) { // 提现失败
        CommonUtil.showMessage(context, msg);
    }

    @Override
    public void onBindPhone() {
        // Phone binding runs in two steps: the bind dialog collects the number, then
        // SendCodeDialog is opened with the stored user name, that number and type 0.
        new AccountBindDialog.Builder(context)
                .setListener(new AccountBindDialog.IBindListener() {
                    @Override
                    public void onNextPass(String phoneNumber) {
                        SendCodeDialog dialog = new SendCodeDialog(context);
                        dialog.setUsername(HbUserDetailInfo.getInstance().getUserName());
                        dialog.setPhoneNo(phoneNumber);
                        dialog.setType(0);
                        dialog.show();
                    }
                }).create().show();
    }

    @Override
    public void onRealName() {
        // Opens the real-name dialog when the presenter asks for it.
        AccountRealnameDialog dialog = new AccountRealnameDialog(context);
        dialog.show();
    }

    @Override
    public void onBindWx() {
        HbWxBindDialog.showDialog(context);
    }

    @Override
    public void update(Observable o, Object arg) {
        // The argument is cast to Message. For what 1, obj holds the new level as a String. Only
        // the label changes; the level that onWithdrawalClick checks comes from HbUserDetailInfo.
        Message msg = (Message) arg;
        if (msg.what == 1) {
            String level = (String) msg.obj;
            tvLevel.setText("等级：" + level);
        }
    }

}
