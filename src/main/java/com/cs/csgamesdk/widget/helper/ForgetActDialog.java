/*
 * Shows an account-recovery screen listing accounts for the user to log in with again, with
 * buttons leading to phone-based recovery or customer support. Without the bind flag the list is
 * read from the local login history. With the flag it is only what the caller passed to
 * setAccountsFromMobile. Both values are read in processLogic, so they must be set before it runs.
 * processLogic sorts the list and hands it to AccountAdapter. Each row's login button closes this
 * dialog and opens a LoginDialog preset with that row's account.
 */
package com.cs.csgamesdk.widget.helper;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cs.csgamesdk.entity.Account;
import com.cs.csgamesdk.report.Report;
import com.cs.csgamesdk.sdk.CSGameSDK;
import com.cs.csgamesdk.ui.CustomerActivity;
import com.cs.csgamesdk.util.CommonUtil;
import com.cs.csgamesdk.util.ResourceUtil;
import com.cs.csgamesdk.widget.BaseDialog;
import com.cs.csgamesdk.widget.aaa.LoginDialog;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ForgetActDialog extends BaseDialog {
	/**
	 * Filled in processLogic from the ids looked up in findViewById, so that hook must run first.
	 */
	private ListView lvAccounts;
	private Button btnBinded, btnKefu;
	private List<Account> accounts;
	private LinearLayout layoutBtns;
	/**
	 * Chooses both the data source in processLogic and the screen the back arrow returns to.
	 */
	private boolean fromBind = false;
	private TextView tvTips;
	private Context context;

	/**
	 * Inner (non-static) class so row click handlers can dismiss the enclosing dialog and reuse
	 * its context.
	 */
	private class AccountAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		/**
		 * Holds the same list instance that processLogic sorted, so row order matches the sort.
		 */
		private List<Account> accounts;

		public AccountAdapter(Context context, List<Account> accounts) {
			inflater = LayoutInflater.from(context);
			this.accounts = accounts;
		}

		@Override
		public int getCount() {
			return accounts.size();
		}

		@Override
		public Account getItem(int position) {
			return accounts.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0; rows are identified by position only.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// A new row view is inflated only when the ListView has no recycled view; recycled
			// views keep their ViewHolder in the tag, so findViewById lookups happen once per row
			// view.
			if (convertView == null) {
				convertView = inflater.inflate(
						ResourceUtil.getLayoutId(context,
								"item_recent_account"), null);
				viewHolder = new ViewHolder();

				viewHolder.tvAccount = (TextView) convertView
						.findViewById(ResourceUtil.getId(context,
								"tv_item_account"));
				viewHolder.tvGame = (TextView) convertView
						.findViewById(ResourceUtil.getId(context,
								"tv_item_game"));
				viewHolder.tvTime = (TextView) convertView
						.findViewById(ResourceUtil.getId(context,
								"tv_item_time"));
				viewHolder.btnLogin = (Button) convertView
						.findViewById(ResourceUtil.getId(context,
								"btn_item_login"));
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			Account account = getItem(position);
			// Text fields are reset on every call, including for recycled views, so no data from a
			// previous position is left showing.
			viewHolder.tvAccount.setText(account.getUserName());
			viewHolder.tvGame.setText(account.getGameName());
			viewHolder.tvTime.setText(account.getLoginTime());
			// Looks the row's user name up in the separate "login4366" store; if a stored record
			// exists it replaces the list entry as the account handed to LoginDialog. The text
			// shown above still comes from the list entry.
			Account accountHistory = CommonUtil.getAccountByName(
					account.getUserName(), "login4366");
			if (accountHistory != null)
				account = accountHistory;
			// Copied into a final local because the anonymous click listener can only capture
			// effectively final variables.
			final Account finalAccount = account;
			viewHolder.btnLogin.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
					Report.report("click_auto1_login", "账号找回-点击登录");
					LoginDialog loginDialog = new LoginDialog(context);
					loginDialog.setLastLoginAccount(finalAccount);
					loginDialog.setCallback(CSGameSDK.loginResponseCSCallback);
					loginDialog.show();
				}
			});
			return convertView;
		}

	}

	/**
	 * Caches a row's child views so a recycled row skips the id lookups.
	 */
	public final class ViewHolder {
		public TextView tvAccount;
		public TextView tvGame;
		public TextView tvTime;
		public Button btnLogin;
	}

	public ForgetActDialog(Context context) {
		super(context, 0.90f);
		this.context = context;
	}

	public void isFromBind(boolean fromBind) {
		this.fromBind = fromBind;
	}

	public void setAccountsFromMobile(List<Account> accounts) {
		this.accounts = accounts;
	}

	@Override
	protected void findViewById() {
		tvTips = (TextView) findViewById(ResourceUtil.getId(context, "tv_tips"));
		lvAccounts = (ListView) findViewById(ResourceUtil.getId(context,
				"lv_account"));
		btnBinded = (Button) findViewById(ResourceUtil.getId(context,
				"btn_binded"));
		btnKefu = (Button) findViewById(ResourceUtil.getId(context, "btn_kefu"));
		layoutBtns = (LinearLayout) findViewById(ResourceUtil.getId(context,
				"layout_btns"));
	}

	@Override
	protected void processLogic() {
		layoutYellow.setVisibility(View.GONE);
		ivLogo.setVisibility(View.GONE);
		tvTitleBlack.setVisibility(View.VISIBLE);
		if (!fromBind) {
			accounts = CommonUtil
					.getAllAccount("loginhistory4366");
		}
		// The list is shown when history was found or the bind flag is set; otherwise the
		// empty-state branch below runs.
		if (accounts != null || fromBind) {
			if (fromBind) {
				layoutBtns.setVisibility(View.GONE);
				tvTitleBlack.setText(ResourceUtil.getString(context,
						"title_bind_phoneno"));
				tvTips.setVisibility(View.GONE);
				ivLogo.setVisibility(View.GONE);
				layoutYellow.setVisibility(View.GONE);
			} else {
				tvTitleBlack.setText(ResourceUtil.getString(context,
						"title_findback_account"));
				tvTips.setText(ResourceUtil.getString(context,
						"tips_recent_login"));
				tvTips.setTextColor(context.getResources().getColor(
						ResourceUtil.getColorId(context, "text_gray")));
				tvTips.setGravity(Gravity.CENTER_HORIZONTAL);
			}

			// Most recent login first; accounts without a login time go last
			Collections.sort(accounts, new Comparator<Account>() {

				@Override
				public int compare(Account o1, Account o2) {
					// A null entry on either side compares equal to anything, so nulls keep no
					// fixed place in the order.
					if (o1 != null && o2 != null) {
						if (TextUtils.isEmpty(o1.getLoginTime())) {
							return TextUtils.isEmpty(o2.getLoginTime()) ? 0 : 1;
						} else if (TextUtils.isEmpty(o2.getLoginTime())) {
							return -1;
						}
						// Operands are reversed for descending order: stamps 200 and 100 give
						// compare(100-entry, 200-entry) > 0, so the later login sorts first.
						return Long.compare(o2.dateToStamp(),
								o1.dateToStamp());
					}
					return 0;
				}
			});

			AccountAdapter adapter = new AccountAdapter(context, accounts);
			lvAccounts.setAdapter(adapter);
		} else {
			tvTitleBlack.setText(ResourceUtil.getString(context,
					"title_findback_account"));
			// Empty state: the list is hidden and only the tips text stays, padded by 60 pixels
			// above and below.
			lvAccounts.setVisibility(View.GONE);
			tvTips.setPadding(0, 60, 0, 60);
		}

	}

	@Override
	protected void setListener() {
		btnBinded.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
				Report.report("click_auto1_bind", "账号找回-点击绑定过手机");
				ForgetActByMobileDialog forgetActByMobileDialog = new ForgetActByMobileDialog(
						context);
				forgetActByMobileDialog.show();
			}
		});
		btnKefu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
				Report.report("click_auto1_online", "账号找回-点击在线客服");
				// The cast requires this dialog to have been created with an Activity context.
				CustomerActivity.startActivity((Activity) context);
			}
		});
		ivBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
				// The back arrow returns to where the user came from: the phone recovery dialog in
				// the bind flow, otherwise the helper menu.
				if (fromBind) {
					ForgetActByMobileDialog forgetActByMobileDialog = new ForgetActByMobileDialog(
							context);
					forgetActByMobileDialog.show();
				} else {
					AutoHelperDialog autoHelperDialog = new AutoHelperDialog(
							context);
					autoHelperDialog.show();
				}
			}
		});
	}

	@Override
	protected void loadLayout() {
		setContentView("dialog_fgtact_findaccount");
	}

}
