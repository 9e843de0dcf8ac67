/*
 * Shows one support contact, either a QQ number or a phone number, with its service hours, a
 * confirm button, a cancel button and an optional copy button. The nested Builder writes straight
 * into a single CustomerDialog instance, which create returns, and processLogic copies those
 * fields into the views, so every setter has to run before the views are filled. Confirm dismisses
 * the dialog and hands control to the ISureListener. Cancel or the back icon sends a click report
 * and reopens the self-service menu with the stored account name.
 */
package com.cs.csgamesdk.widget.helper;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.cs.csgamesdk.report.Report;
import com.cs.csgamesdk.util.DevicesUtil;
import com.cs.csgamesdk.util.ResourceUtil;
import com.cs.csgamesdk.widget.BaseDialog;

public class CustomerDialog extends BaseDialog {

	private Context context;
	private TextView tvType;
	private TextView tvValue;
	private TextView tvTime;
	private Button btnCopy;
	private Button btnConfirm;
	private Button btnCancel;
	private String key;// 类型
	private String value;// 值
	private String time;// 服务时间
	private String confirmTxt;// 确定按钮
	private String title;
	private boolean showCopy = false;// 是否显示复制按钮,默认为false
	private String accountName;// 账号名称，取消后回到自助服务时带回
	private ISureListener listener;

	public CustomerDialog(Context context) {
		super(context, 0.9F);
		this.context = context;

	}

	@Override
	protected void findViewById() {
		tvType = (TextView) findViewById(ResourceUtil.getId(context, "tv_kefu_type"));
		tvValue = (TextView) findViewById(ResourceUtil.getId(context, "tv_kefu_value"));
		tvTime = (TextView) findViewById(ResourceUtil.getId(context, "tv_service_time"));
		btnCopy = (Button) findViewById(ResourceUtil.getId(context, "btn_copy"));
		btnCancel = (Button) findViewById(ResourceUtil.getId(context, "btn_cancel"));
		btnConfirm = (Button) findViewById(ResourceUtil.getId(context, "btn_confirm"));
	}

	@Override
	protected void processLogic() {
		tvType.setText(key);
		tvValue.setText(value);
		tvTime.setText(ResourceUtil.getString(context, "tv_server_time") + time);
		btnConfirm.setText(confirmTxt);
		tvTitleYellow.setText(title);
		// GONE rather than INVISIBLE, so a hidden copy button takes up no space; cancelReport
		// reads this visibility later.
		if (showCopy) {
			btnCopy.setVisibility(View.VISIBLE);
		} else {
			btnCopy.setVisibility(View.GONE);
		}
	}

	@Override
	protected void setListener() {
		ivBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				cancelReport();
				clickCancle();
			}

		});
		btnCopy.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Copies the text shown on screen, trimmed, rather than the raw value field.
				String copyValue = tvValue.getText().toString().trim();
				Report.report("click_auto4_copy", "QQ客服-点击复制");
				DevicesUtil.copyTextToClipboard(context, copyValue);
			}
		});
		btnCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				cancelReport();
				clickCancle();
			}
		});
		btnConfirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The dialog is dismissed before the callback runs, so whatever the listener opens
				// appears without this dialog behind it.
				dismiss();
				listener.onConfirm();
			}
		});
	}

	// 只有QQ客服显示复制按钮
	private void cancelReport() {
		// The copy button's visibility decides which report is sent: visible counts as the QQ
		// dialog, hidden counts as the phone dialog.
		if (btnCopy.getVisibility() == View.VISIBLE) {
			Report.report("click_auto4_cancel", "QQ客服-点击取消");
		} else {
			Report.report("click_auto3_cancel", "电话客服-点击取消");
		}
	}

	// 点击了取消
	private void clickCancle() {
		dismiss();
		// Cancel returns the user to a fresh self-service menu that carries the account name set
		// through the Builder.
		AutoHelperDialog helperDialog = new AutoHelperDialog(context);
		helperDialog.setAccountName(accountName);
		helperDialog.show();
	}

	@Override
	public void onBackPressed() {
		// Back only closes the dialog and sends the report; unlike the cancel button, it does not
		// reopen the self-service menu.
		super.onBackPressed();
		cancelReport();
	}

	@Override
	protected void loadLayout() {
		setContentView("dialog_kefu");
	}

	// ========================================对外方法============================================

	public static class Builder {
		/**
		 * Every setter changes this one instance, and create hands out the same object, so one
		 * Builder yields one dialog.
		 */
		private CustomerDialog dialog;

		public Builder(Context context) {
			dialog = new CustomerDialog(context);
		}

		public Builder setKey(String key) {
			dialog.key = key;
			return this;
		}

		public Builder setValue(String value) {
			dialog.value = value;
			return this;
		}

		public Builder setConfirmTxt(String confirmTxt) {
			dialog.confirmTxt = confirmTxt;
			return this;
		}

		public Builder setTime(String time) {
			dialog.time = time;
			return this;
		}

		public Builder setTitle(String title) {
			dialog.title = title;
			return this;
		}

		// 设置是否显示复制
		public Builder setShowCopy(boolean isCopy) {
			dialog.showCopy = isCopy;
			return this;
		}

		public Builder setAccountName(String accountName) {
			dialog.accountName = accountName;
			return this;
		}

		public Builder setListener(ISureListener listener) {
			dialog.listener = listener;
			return this;
		}

		public CustomerDialog create() {
			return dialog;
		}
	}

	public static interface ISureListener {
		public void onConfirm();
	}
}
