/*
 * Shows the self-service help menu as a dialog pinned to the left edge, with forgot-account,
 * forgot-password, QQ support and phone support entries. Each entry first closes this dialog and
 * any caller dialog passed through setDialog, then logs a click report, then opens the next dialog
 * and passes on the account name where that dialog uses it. show and dismiss keep the shared
 * ShowingDialogs registry in step, so calling show again on an instance that is already registered
 * does not display it a second time.
 */
package com.cs.csgamesdk.widget.helper;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cs.csgamesdk.entity.KefuBean;
import com.cs.csgamesdk.report.Report;
import com.cs.csgamesdk.ui.CustomerActivity;
import com.cs.csgamesdk.util.ResourceUtil;
import com.cs.csgamesdk.util.v2.CustomerUtil;
import com.cs.csgamesdk.util.v2.ShowingDialogs;

public class AutoHelperDialog extends Dialog {

	private Context context;
	/**
	 * Optional dialog that opened this one; closeExtraDialogs also dismisses it if it is still
	 * showing, so choosing an entry leaves only the next dialog on screen.
	 */
	private Dialog dialog = null;// 是否已经有别的Dialog已经调用过这个dialog
	private ImageView ivClose;// 关闭
	private LinearLayout layoutFgtAccount;// 忘记账号
	private LinearLayout layoutFgtPwd;// 忘记密码
	private LinearLayout layoutKfQQ;// QQ客服的layout
	private LinearLayout layoutKfPhone;// 电话客服
	/**
	 * Passed to ForgetPwdDialog and to CustomerDialog, which hands it back when its cancel button
	 * reopens this menu.
	 */
	private String accountName;// 账号名称

	public AutoHelperDialog(Context context) {
		super(context, ResourceUtil.getStyleId(context, "autodialog"));
		this.context = context;
	}

	public void setAccountName(String accountName) {
		this.accountName = accountName;
	}

	// 是否这个dialog是否有被别的地方调用过
	public void setDialog(Dialog dialog) {
		this.dialog = dialog;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceUtil.getLayoutId(context, "auto_helper"));
		// Tapping outside the dialog or pressing back closes it.
		this.setCanceledOnTouchOutside(true);
		this.setCancelable(true);
		// Pins the window to the start edge, centred vertically, with a transparent background so
		// that only the layout shows.
		getWindow().setGravity(Gravity.START | Gravity.CENTER_VERTICAL); // 此处可以设置dialog显示的位置
		getWindow().setBackgroundDrawableResource(android.R.color.transparent); // 此处可以设置dialog显示的效果
		// Views must be looked up before listeners are attached, because initEvents dereferences
		// every field that initViews sets.
		initViews();
		initEvents();
	}

	private void initViews() {
		ivClose = (ImageView) findViewById(ResourceUtil.getId(context, "iv_close"));
		layoutFgtAccount = (LinearLayout) findViewById(ResourceUtil.getId(context, "layout_fgt_account"));
		layoutFgtPwd = (LinearLayout) findViewById(ResourceUtil.getId(context, "layout_fgt_pwd"));
		layoutKfPhone = (LinearLayout) findViewById(ResourceUtil.getId(context, "layout_kf_phone"));
		layoutKfQQ = (LinearLayout) findViewById(ResourceUtil.getId(context, "layout_kf_qq"));
	}

	private void initEvents() {
		ivClose.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AutoHelperDialog.this.dismiss();
			}
		});
		layoutFgtAccount.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				closeExtraDialogs();
				Report.report("click_auto_forgetaccount", "自助服务界面-点击忘记账号");
				new ForgetActDialog(context).show();
			}
		});
		layoutFgtPwd.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				closeExtraDialogs();
				Report.report("click_auto_forgetpwd", "自助服务界面-点击忘记密码");
				ForgetPwdDialog fpDialog = new ForgetPwdDialog(context);
				fpDialog.setAccount(accountName);
				fpDialog.show();
			}
		});
		layoutKfQQ.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				closeExtraDialogs();
				Report.report("click_auto_qq", "自助服务界面-点击QQ客服");
				// Only the QQ entry turns on the copy button, and CustomerDialog uses that
				// button's visibility to choose between the QQ and phone cancel reports.
				new CustomerDialog.Builder(context).setTitle(ResourceUtil.getString(context, "title_kf_qq"))
						.setKey(ResourceUtil.getString(context, "tv_kf_qqno"))
						.setValue(KefuBean.getInstance().getQq()).setTime(KefuBean.getInstance().getQqTime())
						.setConfirmTxt(ResourceUtil.getString(context, "btn_tv_online_customer")).setShowCopy(true)
						.setAccountName(accountName)
						.setListener(new CustomerDialog.ISureListener() {

							@Override
							public void onConfirm() {
								Report.report("click_auto4_online", "QQ客服-点击客服");
								CustomerActivity.startActivity((Activity) context);
							}
						}).create().show();
			}
		});
		layoutKfPhone.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				closeExtraDialogs();
				Report.report("click_auto_phone", "自助服务界面-点击电话客服");
				// Read once into a final local so that the confirm callback dials the same number
				// the dialog shows.
				final String phoneNumber = KefuBean.getInstance().getTel();
				new CustomerDialog.Builder(context).setTitle(ResourceUtil.getString(context, "title_kf_phone"))
						.setKey(ResourceUtil.getString(context, "tv_kf_online"))
						.setValue(phoneNumber).setTime(KefuBean.getInstance().getTelTime())
						.setConfirmTxt(ResourceUtil.getString(context, "tv_dial")).setAccountName(accountName)
						.setListener(new CustomerDialog.ISureListener() {

							@Override
							public void onConfirm() {
								Report.report("click_auto3_dail", "电话客服-点击拨打");
								CustomerUtil.callPhone(context, phoneNumber);
							}
						})
						.create().show();
			}
		});
	}

	// 关闭其他dialog
	private void closeExtraDialogs() {
		// This dialog is always dismissed, which also removes it from ShowingDialogs; the caller
		// dialog is dismissed only if it is set and still showing.
		dismiss();
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	@Override
	public void show() {
		// An instance the registry already holds is not displayed again, but it is registered
		// either way; dismiss removes it.
		if (!ShowingDialogs.getInstance().containsDialog(this)) {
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
