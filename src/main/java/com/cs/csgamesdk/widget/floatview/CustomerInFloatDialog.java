/*
 * Shows customer-service contacts taken from the KefuBean singleton: phone, QQ, player group and
 * VIP QQ. Each shown value is selectable text, and its button starts the matching action through
 * CustomerUtil. The group row is hidden when there is no group text. The VIP row is hidden when
 * the VIP number is empty or isVipShow is false. Confirm closes the dialog and opens
 * CustomerActivity.
 */
package com.cs.csgamesdk.widget.floatview;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cs.csgamesdk.entity.KefuBean;
import com.cs.csgamesdk.ui.CustomerActivity;
import com.cs.csgamesdk.util.ResourceUtil;
import com.cs.csgamesdk.util.v2.CustomerUtil;
import com.cs.csgamesdk.widget.BaseDialog;

public class CustomerInFloatDialog  extends BaseDialog{

    /**
     * The confirm button casts this to Activity, so the dialog has to be created with an Activity
     * context.
     */
    private Context context;

    private TextView tvPhone, tvQQ, tvPlayer, tvVip;
    private Button btnPhone, btnQQ, btnPlayer, btnVip, btnConfirm;
    private LinearLayout layoutGroup, layoutVip;

    public CustomerInFloatDialog(Context context) {
        super(context, 0.9f);
        this.context = context;
    }

    @Override
    protected void findViewById() {
        tvPhone = (TextView) findViewById(ResourceUtil.getId(context, "tv_float_kefu_phone"));
        tvQQ = (TextView) findViewById(ResourceUtil.getId(context, "tv_float_kefu_qq"));
        tvPlayer = (TextView) findViewById(ResourceUtil.getId(context, "tv_float_kefu_player"));
        tvVip = (TextView) findViewById(ResourceUtil.getId(context, "tv_float_kefu_vip"));

        btnPhone = (Button) findViewById(ResourceUtil.getId(context, "btn_float_kefu_phone"));
        btnQQ = (Button) findViewById(ResourceUtil.getId(context, "btn_float_kefu_qq"));
        btnPlayer = (Button) findViewById(ResourceUtil.getId(context, "btn_float_kefu_player"));
        btnVip = (Button) findViewById(ResourceUtil.getId(context, "btn_float_kefu_vip"));

        btnConfirm = (Button) findViewById(ResourceUtil.getId(context, "btn_confirm"));
        layoutGroup = (LinearLayout) findViewById(ResourceUtil.getId(context, "layout_group"));
        layoutVip = (LinearLayout) findViewById(ResourceUtil.getId(context, "layout_vip"));
    }

    @Override
    protected void processLogic() {
        // Hides the header parts BaseDialog supplies; the back icon is hidden too, so the dialog
        // closes only by confirm or by BaseDialog's own means.
        layoutYellow.setVisibility(View.GONE);

        tvTitleBlack.setVisibility(View.GONE);
        ivBack.setVisibility(View.GONE);

        // Removes the logo's padding, since the title rows around it are hidden.
        ivLogo.setPadding(0, 0, 0, 0);

        // Each label is a localized prefix plus the raw KefuBean value, and is made selectable so
        // the user can copy it.
        tvPhone.setText(ResourceUtil.getString(context, "tv_kf_online") + KefuBean.getInstance().getTel());
        tvPhone.setTextIsSelectable(true);
        tvQQ.setText(ResourceUtil.getString(context, "tv_kf_qq") + KefuBean.getInstance().getQq());
        tvQQ.setTextIsSelectable(true);
        showGroup();
        showVip();
    }

    /**
     * Visibility depends on getQqGroup, but the group button joins with getGroupKey. The row can
     * show while its button does nothing when the key is empty.
     */
    private void showGroup() {
        String qqGroup = KefuBean.getInstance().getQqGroup();
        if (TextUtils.isEmpty(qqGroup)) {
            layoutGroup.setVisibility(View.GONE);
        } else {
            tvPlayer.setText(ResourceUtil.getString(context, "tv_kf_group") + qqGroup);
            tvPlayer.setTextIsSelectable(true);
        }
    }

    private void showVip() {
        String vip = KefuBean.getInstance().getVipQQ();
        boolean show = KefuBean.getInstance().isVipShow();
        // Both conditions must hold to show the row: a non-empty VIP number and isVipShow true.
        // Either one failing hides it.
        if (TextUtils.isEmpty(vip) || !show) {
            layoutVip.setVisibility(View.GONE);
        } else {
            tvVip.setText(ResourceUtil.getString(context, "tv_kf_vip") + vip);
            tvVip.setTextIsSelectable(true);
        }
    }

    @Override
    protected void setListener() {
        btnPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The number is read again from KefuBean on each click, so it matches the current
                // singleton, not the text set in processLogic.
                CustomerUtil.callPhone(context, KefuBean.getInstance().getTel());
            }
        });

        btnQQ.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomerUtil.contactQQ(context, KefuBean.getInstance().getQq());
            }
        });

        btnPlayer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String qqGroup = KefuBean.getInstance().getGroupKey();
                // An empty or null group key makes the click do nothing.
                if (!TextUtils.isEmpty(qqGroup)) {
                    CustomerUtil.joinQQGroup(context, qqGroup);
                }
            }
        });

        btnVip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomerUtil.contactQQ(context, KefuBean.getInstance().getVipQQ());
            }
        });

        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed first, then CustomerActivity opens. A context that is
                // not an Activity throws ClassCastException at the cast.
                dismiss();
                CustomerActivity.startActivity((Activity) context);
            }
        });
    }

    @Override
    protected void loadLayout() {
        setContentView("dialog_float_kefu");
    }
}
