package com.cs.csgamesdk.widget.helper;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.cs.csgamesdk.entity.KefuBean;
import com.cs.csgamesdk.ui.CustomerActivity;
import com.cs.csgamesdk.util.ResourceUtil;
import com.cs.csgamesdk.widget.BaseDialog;

/**
 * Tells the user the account has no bound phone and shows a support QQ number, built from a string
 * resource followed by the number held in KefuBean. The number is selectable so it can be copied.
 * Confirm opens the customer support activity, and the back arrow opens a new ForgetPwdDialog.
 * setAccount is not called on it, so the account field starts empty.
 */
public class ForgetPwdNoBindTipsDialog extends BaseDialog {
	private TextView tvQQ;
	private Button btnConfirm;
	private Context context;

	public ForgetPwdNoBindTipsDialog(Context context) {
		super(context, 0.90f);
		this.context = context;
	}

	@Override
	protected void findViewById() {
		tvQQ = (TextView) findViewById(ResourceUtil.getId(context, "tv_qq"));
		btnConfirm = (Button) findViewById(ResourceUtil.getId(context,
				"btn_confirm"));

	}

	@Override
	protected void processLogic() {
		layoutYellow.setVisibility(View.GONE);
		tvTitleBlack.setVisibility(View.GONE);
		// Adds 10 pixels below the logo, which stays visible because both titles are hidden.
		ivLogo.setPadding(0, 0, 0, 10);
		tvQQ.setText(ResourceUtil.getString(context, "tv_kf_qq")
				+ KefuBean.getInstance().getQq());
		tvQQ.setTextIsSelectable(true);
	}

	@Override
	protected void setListener() {
		btnConfirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
				// The cast requires an Activity context.
				CustomerActivity.startActivity((Activity) context);
			}
		});
		ivBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
				ForgetPwdDialog forgetPwdDialog = new ForgetPwdDialog(context);
				forgetPwdDialog.show();
			}
		});
	}

	@Override
	protected void loadLayout() {
		setContentView("dialog_fgtpwd_nobind");
	}

}
