/*
 * A verification-code step shared by several flows, chosen by type. Type 2 leads to pay records,
 * type 3 to a bind-phone gift, type 4 to phone rebinding, and 0 or any other value just closes.
 * The caller sets the phone number, type, title, force flag and back target before the dialog's
 * hooks run. The send button starts a 60-second countdown and requests an SMS for phoneNo. Next
 * first checks the code's format. A logged-in player without a bound phone has the phone bound on
 * the server first, and the flow continues from there. Otherwise the code goes straight to the
 * type branch, which checks it with the server for types 2 and 4.
 */
package com.cs.csgamesdk.widget.helper;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.cs.csgamesdk.entity.GiftsBean;
import com.cs.csgamesdk.entity.PayLimitBean;
import com.cs.csgamesdk.entity.PayRecord;
import com.cs.csgamesdk.entity.PlayerInfo;
import com.cs.csgamesdk.entity.RealNameSwitch;
import com.cs.csgamesdk.http.response.BindMobileGiftResponse;
import com.cs.csgamesdk.http.response.Response;
import com.cs.csgamesdk.http.utils.CSMasterHttpCallBack;
import com.cs.csgamesdk.report.Report;
import com.cs.csgamesdk.sdk.CSGameSDK;
import com.cs.csgamesdk.ui.SeparatedEditText;
import com.cs.csgamesdk.util.AuthCodeTimer;
import com.cs.csgamesdk.util.CommonUtil;
import com.cs.csgamesdk.util.ResourceUtil;
import com.cs.csgamesdk.util.listener.IGiftBindListener;
import com.cs.csgamesdk.util.listener.IPayRecordListener;
import com.cs.csgamesdk.util.listener.IVertifyCodeListener;
import com.cs.csgamesdk.util.v2.AccountUtil;
import com.cs.csgamesdk.util.v2.GiftUtil;
import com.cs.csgamesdk.util.v2.PayUtil;
import com.cs.csgamesdk.widget.BaseDialog;
import com.cs.csgamesdk.widget.floatview.AccountBindDialog;
import com.cs.csgamesdk.widget.floatview.AccountPayRecordDialog;
import com.cs.csgamesdk.widget.floatview.AccountRebindDialog;
import com.cs.csgamesdk.widget.floatview.GiftDetailDialog;

import java.util.List;

public class SendCodeDialog extends BaseDialog {
	private static final String TAG = "4366:SendCode";
	private TextView tvPhone;
	private Button btnSendCode;
	private Button btnNext;
	private SeparatedEditText etCode;
	/**
	 * Counts down 60 000 ms in 1 000 ms ticks on the send button.
	 */
	private AuthCodeTimer timer;
	private String phoneNo;
	private String username;

	private String blackTxt;
	/**
	 * When set, the user cannot cancel or go back and can only leave by completing the flow.
	 */
	private boolean force = false;
	private Dialog dialogFrom;
	/**
	 * Read in findViewById for the button label, so setType must be called before the views are
	 * looked up.
	 */
	private int type = 0;
	private Context context;

	public SendCodeDialog(Context context) {
		super(context, 0.90f);
		this.context = context;
	}

	public void setPhoneNo(String phoneNo) {
		this.phoneNo = phoneNo;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public void setBlackTxt(String str) {
		this.blackTxt = str;
	}

	public void setDialogFrom(Dialog dialogFrom) {
		this.dialogFrom = dialogFrom;
	}

	public void setType(int type) {
		this.type = type;
	}

	@Override
	protected void findViewById() {
		tvPhone = (TextView) findViewById(ResourceUtil.getId(getContext(),
				"tv_phoneNo"));

		btnSendCode = (Button) findViewById(ResourceUtil.getId(getContext(),
				"btn_send_code"));
		btnNext = (Button) findViewById(ResourceUtil.getId(getContext(),
				"btn_confirm"));
		etCode = (SeparatedEditText) findViewById(ResourceUtil.getId(
				getContext(), "et_auth_code"));
		// Created only once, so running findViewById again keeps an already running countdown.
		if (timer == null) {
			timer = new AuthCodeTimer(getContext(), 60 * 1000, 1000, btnSendCode);
		}
		// Types 0 and 3 end by binding, so the button reads bind; the others lead to a further
		// screen and read next step.
		if (type == 3 || type == 0) {
			btnNext.setText(ResourceUtil.getString(context, "btn_tv_bind"));
		} else {
			btnNext.setText(ResourceUtil.getString(context, "btn_tv_next_step"));
		}
	}

	@Override
	protected void processLogic() {
		layoutYellow.setVisibility(View.GONE);
		if (TextUtils.isEmpty(blackTxt)) {
			tvTitleBlack.setVisibility(View.GONE);
		} else {
			tvTitleBlack.setVisibility(View.VISIBLE);
			tvTitleBlack.setText(blackTxt);
		}

		if (!TextUtils.isEmpty(phoneNo)) {
			// Masks the middle digits and needs at least 7 characters: "12345678901" shows as
			// "123****8901".
			tvPhone.setText(phoneNo.substring(0, 3)
					+ "****"
					+ phoneNo.substring(7,
							phoneNo.length()));
		}
		// setForce must be called before processLogic for this to take effect.
		setCancelable(!force);
		if (force) {
			ivBack.setVisibility(View.GONE);
			ivClose.setVisibility(View.GONE);
		}
	}

	public void setForce(boolean force) {
		this.force = force;
	}

	@Override
	protected void setListener() {
		btnSendCode.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				sendCode();
			}
		});
		btnNext.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				nextStep();
			}
		});
		ivBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
				// Nothing is reopened when no back target was set.
				if (dialogFrom != null)
					dialogFrom.show();
			}
		});
		etCode.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_NEXT) {
					String code = etCode.getText().toString().trim();
					// An invalid code consumes the action so nothing proceeds.
					if (!CommonUtil.checkAuthCode(context, code)) {
						return true;
					}
					nextStep();
				}
				return false;
			}
		});
	}

	private void nextStep() {
		String code = etCode.getText().toString().trim();
		if (!CommonUtil.checkAuthCode(context, code))
			return;
		// Binding happens only when the player is logged in and RealNameSwitch reports no bound
		// phone; every other case goes to the type branch with the code unbound.
		if (!RealNameSwitch.getInstance().isBindPhone() && CSGameSDK.isLogined)
			bindPhone(code);
		else {
			jump();
		}
	}

	private void bindPhone(final String code) {
		AccountUtil.bindPhone(context, phoneNo, code,
				new CSMasterHttpCallBack() {

					@Override
					public void onCancel() {
					}

					@Override
					public void onResponse(String response) {
						Response data = JSON.parseObject(response,
								Response.class);
						// A server code of "1" means success; any other code shows the server's
						// message and the dialog stays open.
						if ("1".equals(data.getCode())) {
							Report.report("cbs_bdsj", "绑定手机成功");
							if (type == 3)
								Report.report("cbs_bdsj_self", "主动绑定手机成功");
							// Recording the bound state makes a later nextStep skip binding and go
							// straight to jump.
							RealNameSwitch.getInstance().setBindPhone(true);
							RealNameSwitch.getInstance().setPhoneNumber(phoneNo);
							CommonUtil.showMessage(context, ResourceUtil
									.getString(context, "tips_bind_success"));
							// After a successful bind, type 2 opens the pay records directly,
							// without the compareCaptcha check used in jump.
							if (type == 2) {
								jumpPayRecord();
							} else {
								jump();
							}
						} else {
							CommonUtil.showMessage(context, data.getMsg());
						}
					}
				});
	}

	private void sendCode() {
		if (timer != null) {
			// The countdown starts before the request is sent; the null listener means the
			// request's result is not handled here.
			timer.start();
		}
		AccountUtil.getValidateCode(getContext(), phoneNo, null);
	}

	private void jump() {
		switch (type) {
		case 2:
			AccountUtil.compareCaptcha(context, phoneNo,
					etCode.getText().toString().trim(),
					new IVertifyCodeListener() {

						@Override
						public void onSuccess() {
							jumpPayRecord();
						}

						@Override
						public void onFailure() {
						}
					});
			break;
		case 3:

			// A gift code already stored means the gift was claimed, so the dialog just closes.
			if (!TextUtils.isEmpty(RealNameSwitch.getInstance().getBindGift()
					.getGiftCode())) {
				dismiss();
				return;
			}
			// Without a server id no gift request is made.
			if (TextUtils.isEmpty(PlayerInfo.getInstance().getServerId())) {
				dismiss();
			} else {
				GiftUtil.bindPhoneGift(context, new IGiftBindListener() {

					@Override
					public void onSuccess(BindMobileGiftResponse.BindMobileGiftResponseData data) {
						dismiss();
						GiftDetailDialog giftDialog = new GiftDetailDialog(
								context);
						GiftsBean bean = new GiftsBean();
						bean.setTitle(data.getTitle());
						bean.setGiftCode(data.getGift_code());
						bean.setDescription(data.getGift_tips());
						bean.setObtainGiftMethod(data.getGet_method());
						bean.setIconUrl(data.getIcon_url());
						giftDialog.setData(bean);
						// Storing the gift makes the check above close the dialog on any later
						// type 3 pass.
						RealNameSwitch.getInstance().setBindGift(bean);
						giftDialog.show();
					}

					@Override
					public void onFailure() {
						dismiss();
					}
				});
			}
			break;
		case 4:
			AccountUtil.compareCaptcha(context, phoneNo,
					etCode.getText().toString().trim(),
					new IVertifyCodeListener() {

						@Override
						public void onSuccess() {
							jumpToRebind();
						}

						@Override
						public void onFailure() {
						}
					});
			break;
		case 0:
		default:
			dismiss();
			break;
		}
	}

	private void jumpToRebind() {
		dismiss();
		// This dialog is the back target of the bind dialog; onNextPass then opens the rebind
		// dialog for the new number, with a dialog from the same builder as its back target.
		final AccountBindDialog.Builder accountBindDialog = new AccountBindDialog.Builder(
				context).setDialogFrom(this).setTips(
				ResourceUtil.getString(context, "tips_bind_next"));
		accountBindDialog
				.setListener(new AccountBindDialog.IBindListener() {

					@Override
					public void onNextPass(String phoneNumber) {
						dismiss();
						AccountRebindDialog accountRebindDialog = new AccountRebindDialog(
								context);
						accountRebindDialog.setPhoneNo(phoneNumber);
						accountRebindDialog.setDialogFrom(accountBindDialog
								.create());
						accountRebindDialog.show();
					}
				});
		accountBindDialog.create().show();
	}

	private void jumpPayRecord() {
		dismiss();
		// The flag is set before the records are fetched; a failed fetch has no handler here, so
		// no dialog follows.
		PayLimitBean.getInstance().setSendRecord(true);
		PayUtil.getPayRecord(context, new IPayRecordListener() {

			@Override
			public void onSuccess(List<PayRecord> records) {
				AccountPayRecordDialog payDialog = new AccountPayRecordDialog(
						context);
				payDialog.setRecords(records);
				payDialog.show();
			}
		});
	}

	@Override
	protected void loadLayout() {
		setContentView("dialog_fgtpwd_sendcode");
	}

}
