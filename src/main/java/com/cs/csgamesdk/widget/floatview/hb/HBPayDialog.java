/*
 * A withdrawal dialog that builds one selectable button per configured amount and tracks which one
 * is chosen. When withdraw is tapped, it sends the chosen amount, then subtracts it from the
 * cached balance in the HbUserDetailInfo singleton and updates the balance text. The base-class
 * hooks split the work: findId binds views and shows the bound WeChat nickname, initPosition sets
 * margins and the amount row, and loadDatas wires listeners. The record link, the WeChat button
 * and the back button each dismiss this dialog and open another one.
 */
package com.cs.csgamesdk.widget.floatview.hb;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.cs.csgamesdk.entity.HbActivityIndex;
import com.cs.csgamesdk.hb.bean.HbConfig;
import com.cs.csgamesdk.hb.bean.HbUserDetailInfo;
import com.cs.csgamesdk.hb.util.HbIndexRequest;
import com.cs.csgamesdk.util.CommonUtil;
import com.cs.csgamesdk.util.ResourceUtil;
import com.cs.csgamesdk.util.hb.HbUserUtil;
import com.cs.csgamesdk.util.listener.IHbDataListener;

import java.math.BigDecimal;
import java.util.List;

public class HBPayDialog extends BaseHBDialog implements View.OnClickListener {
	private Context context;
	private LinearLayout layoutAmount;
	private RelativeLayout layoutPay;
	private Button btnCharge;
	private Button btnTx2;
	private TextView tvRecord;
	private TextView tvTips;
	private ScrollView svTips;

	private Button previousButton = null;
	private Button currentButton = null;

	public HBPayDialog(Context context) {
		super(context);
		this.context = context;
	}

	/**
	 * Static, so the throttle is shared by every HBPayDialog instance; starting at zero lets the
	 * first tap through.
	 */
	private static long lastActiveTime = 0;

	/**
	 * True if fewer than 1500 ms have passed since the last accepted call. Only accepted calls
	 * move the timestamp, so taps at T, T+1000 and T+1600 are accepted, rejected and accepted.
	 */
	private static boolean isTooQuick() {
		boolean r = false;
		long current = System.currentTimeMillis();
		long diff = current - lastActiveTime;
		if (diff < 1500) {
			r = true;
		} else {
			lastActiveTime = current;
		}
		return r;
	}

	@Override
	protected String getContentLayout() {
		return "dialog_hb_pay";
	}

	@Override
	protected void findId() {
		layoutAmount = (LinearLayout) findViewById(ResourceUtil.getId(context,
				"layout_amount"));
		layoutPay = (RelativeLayout) findViewById(ResourceUtil.getId(context,
				"layout_pay"));
		tvTips = (TextView) findViewById(ResourceUtil.getId(context, "tv_tips"));
		svTips = (ScrollView) findViewById(ResourceUtil.getId(context,
				"sv_tips"));
		btnCharge = (Button) findViewById(ResourceUtil.getId(context,
				"btn_hb_pay"));
		btnTx2 = (Button) findViewById(ResourceUtil.getId(context,
				"btn_hb_tx2"));
		tvRecord = (TextView) findViewById(ResourceUtil.getId(context,
				"tv_record"));
		tvRecord.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		// Both start hidden, and nothing in this class makes them visible again.
		btnCharge.setVisibility(View.GONE);
		tvRecord.setVisibility(View.GONE);

		refreshWxBtn();

		// Arriving from the bind dialog, the cached nickname may predate the binding, so user
		// details are fetched again and the button is refreshed on success.
		if(dialogFrom != null && "HbWxBindDialog".equals(dialogFrom.getClass().getSimpleName())){
			HbIndexRequest.getUserDetails(context, new IHbDataListener<HbUserDetailInfo>() {
				@Override
				public void onSuccess(HbUserDetailInfo obj) {
					refreshWxBtn();
				}
			});
		}
	}

	/**
	 * With a cached nickname, the button shows it and is disabled so binding cannot start twice;
	 * an empty nickname leaves the button untouched.
	 */
	private void refreshWxBtn(){
		String wxNick = HbUserDetailInfo.getInstance().getWechatNickName();
		if(!TextUtils.isEmpty(wxNick)){
			btnWx.setText("微信："+wxNick);
			btnWx.setEnabled(false);
		}
	}

	@Override
	protected void initPosition() {
		String content = "活动规则：\n1、参与区服：2.06-2.26期间开服的所有区服；\n" +
				"2、参与条件：\n     ①活动时间内完成指定任务条件可获取相应的红包，红包金额累计到指定最低提现额度可提现；\n     ②每个账号只能参与一次活动，每个条件对应奖励仅能领取一次。\n" +
				"3、提现方式：玩家申请提现，工作人员会在1-3个工作日内进行审核，审核通过后发放到用户的微信账号     \n" +
				"4、提现门槛说明：\n      提现条件1：每个账号需要绑定实名认证的微信号，绑定成功后不可更改，请谨慎操作；\n      " +
				"提现条件2：提现账号需要完成实名认证以及绑定手机方可提现；每个账号每天只能提现1次。\n" +
				"5、若发现有通过非法手段参加活动者，将取消活动资格，情节严重将进行封号处理；\n" +
				"6、活动结束后，提现入口将关闭，剩余的未兑换金额将失效，未兑换的金额视为放弃领取，请及时兑换；\n" +
				"7、本活动最终解释权归本游戏运营团队所有，参加此次活动者均视为了解并认可此活动，有任何疑问可联系客服：800000000，祝您游戏愉快！";

		tvTips.setText(content);
		int margin30 = (int) context.getResources().getDimension(
				ResourceUtil.getDimenId(context, "dp_30"));
		int margin8 = (int) context.getResources().getDimension(
				ResourceUtil.getDimenId(context, "dp_8"));
		int margin6 = (int) context.getResources().getDimension(
				ResourceUtil.getDimenId(context, "dp_6"));
		int marginHor = margin30;

		// In portrait the tips get double the side margin, for example 30dp becomes 60dp.
		if (isPortarit()) {
			marginHor *= 2;
		}

		setMarginHorizontal(layoutAmount, margin30, margin8);
		setMarginHorizontal(layoutPay, margin30, margin6);
		setMarginHorizontal(svTips, marginHor, 0);
		setMarginHorizontal(tvRecord, 0, 0);
		setVisitMode(1);

		// Cleared first so repeated calls do not stack duplicate buttons; a null amount list
		// leaves the row empty.
		layoutAmount.removeAllViews();
		List<Float> btns = HbConfig.getInstance().getTxAmounts();
		if (btns != null) {
			for (int i = 0; i < btns.size(); i++) {
				layoutAmount.addView(createButton(i, btns.get(i)));
			}
			// The withdraw button is hidden only when amounts exist and the activity index carries
			// an error message.
			if(!TextUtils.isEmpty(HbActivityIndex.getInstance().getErrorMessage())){
				btnTx2.setVisibility(View.GONE);
			}
		}
	}

	@Override
	protected void loadDatas() {
		tvRecord.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
				HBTXRecordDialog dialog = new HBTXRecordDialog(context);
				dialog.setDialogFrom(HBPayDialog.this);
				dialog.show();
			}
		});

		btnTx2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With nothing selected this is -1 and a prompt is shown, so no request goes out.
				final float money = getSelectedMoney();
				if (money <= 0) {
					return;
				}
				// The throttle is checked after the selection check, so an empty tap does not use
				// up the 1500 ms window.
				if (isTooQuick()) {
					return;
				}
				
				HbUserUtil.withdrawalApply(context, String.valueOf(money),
						new IHbDataListener<String>() {

							@Override
							public void onSuccess(String obj) {
								// The cached balance must be a numeric string or parseFloat
								// throws. For example, 10.5 minus 3 is stored as "7.5" and shown
								// in the balance text.
								float amount = Float.parseFloat(HbUserDetailInfo
										.getInstance().getMoney());
								HbUserDetailInfo.getInstance().setMoney(
										toUsefullFloat(amount - money));
								tvBalance.setText("可提现金额："
										+ HbUserDetailInfo.getInstance()
												.getMoney() + "元");
							}
						});
			}
		});
		btnWx.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
				HbWxBindDialog dialog = new HbWxBindDialog(context);
				dialog.setDialogFrom(HBPayDialog.this);
				dialog.show();
			}
		});

		ivBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
				HBTasksDialog dialog = new HBTasksDialog(context);
				dialog.show();

			}
		});
	}

	@SuppressLint({ "ResourceType", "SetTextI18n" })
	private Button createButton(int id, float money) {
		int buttonTextSize = (int) context.getResources().getDimension(
				ResourceUtil.getDimenId(context, "sp_11"));
		int margin5 = (int) context.getResources().getDimension(
				ResourceUtil.getDimenId(context, "dp_5"));

		Button btn = new Button(context);

		btn.setText(this.doubleTrans2(money) + "元");
		btn.setId(id);
		btn.setTag(money);
		btn.setBackgroundColor(Color.parseColor("#e5e5e5"));
		// The dimension comes back in pixels and setTextSize expects sp, hence the conversion.
		btn.setTextSize(CommonUtil.px2sp(context, buttonTextSize));
		btn.setPadding(1, 1, 1, 1);

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
		params.setMargins(margin5, 0, margin5, 0);
		params.weight = 1;
		params.gravity = android.view.Gravity.CENTER_VERTICAL;
		btn.setLayoutParams(params);
		btn.setOnClickListener(this);
		return btn;
	}

	@Override
	public void onClick(View v) {
		currentButton = (Button) v;
		currentButton.setBackgroundColor(Color.GRAY);
		if (previousButton != null && previousButton != v) {
			previousButton.setBackgroundColor(Color.parseColor("#e5e5e5"));
		}
		previousButton = (Button) v;
	}

	private float getSelectedMoney() {
		if (currentButton == null) {
			CommonUtil.showMessage(context, "请选择需要充值/提现的金额");
			return -1f;
		}
		// The cast works because createButton stored a Float tag.
		return (float) currentButton.getTag();
	}

	/**
	 * BigDecimal takes the float's exact binary value and rounds half up to two places. For
	 * example, 7.499999 becomes 7.5 and then "7.5".
	 */
	private String toUsefullFloat(float number) {
		BigDecimal b = new BigDecimal(number);
		return String.valueOf(b.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue());
	}
	//若有小数点则保留，否则转换为整正型
	private String doubleTrans2(float num) {
		String s = "";
		// Whole values drop the fraction, so 12.0 gives "12" and 12.5 gives "12.5".
		if (Math.round(num) - num == 0) {
			s = String.valueOf((long) num);
		} else {
			s = String.valueOf(num);
		}
		return s;
	}
}
