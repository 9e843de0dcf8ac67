/*
 * Recovers accounts by phone: the user enters a mobile number, requests a verification code, then
 * submits both to look up the accounts tied to that number. On success this dialog closes and a
 * ForgetActDialog opens in bind mode with the returned list. On failure a tips dialog offers
 * online support or a fresh copy of this form. The back icon returns to ForgetActDialog, and one
 * AuthCodeTimer tied to the code button drives the countdown for sending a code again.
 */
package com.cs.csgamesdk.widget.helper;

import android.app.Activity;
import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.cs.csgamesdk.entity.Account;
import com.cs.csgamesdk.ui.CustomerActivity;
import com.cs.csgamesdk.util.AuthCodeTimer;
import com.cs.csgamesdk.util.CommonUtil;
import com.cs.csgamesdk.util.ResourceUtil;
import com.cs.csgamesdk.util.listener.IAccountsListener;
import com.cs.csgamesdk.util.v2.AccountUtil;
import com.cs.csgamesdk.widget.BaseDialog;
import com.cs.csgamesdk.widget.common.TipsDialog;

import java.util.List;

public class ForgetActByMobileDialog extends BaseDialog {

	private EditText etMobile;// 手机号
	private EditText etVertifyCode;// 验证码
	private Button btnCode;// 获取验证码
	private Button btnNext;// 下一步

	private ImageView ivCleanMobile;// 清楚手机号

	private Context context;
	/**
	 * Created once in processLogic, with a 60-second span and 1-second ticks on btnCode, and then
	 * shared by both paths that request a code; the null check there keeps an existing timer.
	 */
	private AuthCodeTimer timer;

	public ForgetActByMobileDialog(Context context) {
		super(context, 0.9F);
		this.context = context;
	}

	@Override
	protected void findViewById() {
		btnCode = (Button) findViewById(ResourceUtil.getId(getContext(), "btn_get_code"));
		btnNext = (Button) findViewById(ResourceUtil.getId(getContext(), "btn_next"));
		etMobile = (EditText) findViewById(ResourceUtil.getId(getContext(), "et_mobile"));
		etVertifyCode = (EditText) findViewById(ResourceUtil.getId(getContext(), "et_common_code"));
		ivCleanMobile = (ImageView) findViewById(ResourceUtil.getId(getContext(), "iv_clean"));
	}

	@Override
	protected void processLogic() {
		etVertifyCode.setHint(ResourceUtil.getString(context, "base_hint_code"));
		if (timer == null) {
			timer = new AuthCodeTimer(getContext(), 60 * 1000, 1000, btnCode);
		}
	}

	@Override
	public String getBlackTitle() {
		return ResourceUtil.getString(context, "title_find_account");
	}

	@Override
	protected void setListener() {
		ivCleanMobile.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				etMobile.setText("");
				etVertifyCode.setText("");
			}
		});
		btnCode.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The button passes the raw, untrimmed number to getValidateCode, whereas the
				// keyboard Send path validates the number first and then calls sendLoginMsgCode.
				AccountUtil.getValidateCode(getContext(), etMobile.getText().toString(), timer);
			}
		});
		ivBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
				// Back opens a new ForgetActDialog rather than returning to whichever dialog
				// opened this one.
				new ForgetActDialog(context).show();
			}
		});
		btnNext.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				nextStep();
			}
		});
		etMobile.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Returning true consumes the Send action without requesting a code when the
				// number fails CommonUtil.checkPhone or when the code button is disabled.
				if (actionId == EditorInfo.IME_ACTION_SEND) {
					String mobile = v.getText().toString();
					if (!CommonUtil.checkPhone(context, mobile)) {
						return true;
					}
					if (!btnCode.isEnabled()) {
						return true;
					}
					AccountUtil.sendLoginMsgCode(context, mobile, timer);
				}
				// Other actions, and a Send that did request a code, return false so the editor's
				// default handling still runs.
				return false;
			}
		});
		etVertifyCode.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_NEXT) {
					String mobile = etMobile.getText().toString().trim();
					String code = etVertifyCode.getText().toString().trim();
					// The code is validated before the number; if either check fails, the Next
					// action is consumed and nextStep is not called.
					if (!CommonUtil.checkAuthCode(context, code)) {
						return true;
					}
					if (!CommonUtil.checkPhone(context, mobile)) {
						return true;
					}
					nextStep();
				}
				return false;
			}
		});

	}

	private void nextStep() {
		String number = etMobile.getText().toString().trim();
		String code = etVertifyCode.getText().toString().trim();
		// The Next button calls this directly, while the code field's Next action reaches it only
		// after validation; both values are trimmed before the lookup.
		AccountUtil.getAccountsByPhone(context, number, code, new IAccountsListener() {

			@Override
			public void onSuccess(List<Account> list) {
				dismiss();
				// 收到验证码，走到登录账号列表界面
				ForgetActDialog accDialog = new ForgetActDialog(context);
				accDialog.isFromBind(true);// 打开需要绑定的
				accDialog.setAccountsFromMobile(list);
				accDialog.show();
			}

			@Override
			public void onFailure() {
				// A failed lookup also closes this form, and its input is lost, because the back
				// path of the tips dialog builds a new ForgetActByMobileDialog.
				dismiss();
				jumpToTips();
			}
		});
	}

	private void jumpToTips() {
		new TipsDialog.Builder(context).setShowTipsBg(false).setBlackTitle(ResourceUtil.getString(context, "title_bind_phone"))
				.setTips(ResourceUtil.getString(context, "tips_no_bind")).setBtnTxt(ResourceUtil.getString(context, "btn_tv_online"))
				.setBtnClickListener(new TipsDialog.IConfirmListener() {
					@Override
					public void onConfirm() {
						CustomerActivity.startActivity((Activity) context);
					}

					@Override
					public void onBack() {
						ForgetActByMobileDialog ft2Dialog = new ForgetActByMobileDialog(context);
						ft2Dialog.show();
					}
				}).create().show();

	}

	@Override
	protected void loadLayout() {
		setContentView("dialog_fgtact_bymobile");
	}

}
