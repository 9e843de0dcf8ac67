/*
 * First step of password recovery: the user enters an account name, which may be pre-filled
 * through setAccount before processLogic runs. Continuing closes this dialog and asks the server
 * for the phone bound to that account. On success the phone is stored in RealNameSwitch and a
 * ChangePwdDialog opens for that user, with this dialog as its back target. On failure a tip
 * dialog explains that no phone is bound.
 */
package com.cs.csgamesdk.widget.helper;

import android.content.Context;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.cs.csgamesdk.entity.RealNameSwitch;
import com.cs.csgamesdk.report.Report;
import com.cs.csgamesdk.util.CommonUtil;
import com.cs.csgamesdk.util.ResourceUtil;
import com.cs.csgamesdk.util.listener.IBindPhoneListener;
import com.cs.csgamesdk.util.v2.AccountUtil;
import com.cs.csgamesdk.widget.BaseDialog;
import com.cs.csgamesdk.widget.floatview.ChangePwdDialog;

public class ForgetPwdDialog extends BaseDialog {
	private Button btnNext;
	private EditText etAccount;
	private String account;
	private Context context;

	public ForgetPwdDialog(Context context) {
		super(context, 0.90f);
		this.context = context;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	@Override
	protected void findViewById() {
		etAccount = (EditText) findViewById(ResourceUtil.getId(context,
				"et_account"));
		btnNext = (Button) findViewById(ResourceUtil.getId(context, "btn_next"));

	}

	@Override
	protected void processLogic() {
		tvTitleYellow.setText(ResourceUtil.getString(context,
				"title_findback_pwd"));
		// An empty or null account leaves the field blank for the user to fill in.
		if (!TextUtils.isEmpty(account)) {
			etAccount.setText(account);
		}
	}

	@Override
	protected void setListener() {
		btnNext.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Report.report("click_auto2_next", "找回密码-点击下一步");
				nextStep();
			}
		});
		ivBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
				AutoHelperDialog autoHelperDialog = new AutoHelperDialog(
						context);
				autoHelperDialog.show();
			}
		});
		etAccount.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// Only the keyboard's Next action checks the user name format here; the button
				// calls nextStep directly.
				if (actionId == EditorInfo.IME_ACTION_NEXT) {
					Report.report("click_auto2_next", "找回密码-点击下一步");
					if (!CommonUtil.isUserNameCorrect(v.getText().toString())) {
						CommonUtil.showMessage(context,
								"用户名6-20位字母 数字 下划线");
						// Returning true marks the action handled, so the user stays on the field
						// after the error message.
						return true;
					}
					nextStep();
				}
				// Also reached after nextStep, leaving the keyboard action to the default
				// handling.
				return false;
			}
		});
	}

	private void nextStep() {
		// The dialog is dismissed before the lookup finishes, but its views stay alive, so the
		// callback below can still read the entered name.
		dismiss();
		AccountUtil.getPhoneNobyAccount(context, etAccount.getText()
				.toString().trim(), new IBindPhoneListener() {

			@Override
			public void success(String phoneNo) {
				RealNameSwitch.getInstance().setPhoneNumber(phoneNo);
				ChangePwdDialog changePwdDialog = new ChangePwdDialog(context);
				changePwdDialog.setUserName(etAccount.getText().toString()
						.trim());
				// Passing this dialog lets ChangePwdDialog bring it back later.
				changePwdDialog.setDialogFrom(ForgetPwdDialog.this);
				changePwdDialog.setFromAuto(true);
				changePwdDialog.show();
			}

			@Override
			public void fail() {
				ForgetPwdNoBindTipsDialog forgetPwdNoBindTipsDialog = new ForgetPwdNoBindTipsDialog(
						context);
				forgetPwdNoBindTipsDialog.show();
			}
		});
	}

	@Override
	protected void loadLayout() {
		setContentView("dialog_fgtpwd_find");
	}

}
