/*
 * A dialog that lists the user's withdrawal records. It reuses the task-list layout under a new
 * title and requests the records, attaching an adapter only when the request succeeds. The adapter
 * puts a header row at position 0 and shifts each record down by one, with alternating row
 * backgrounds. The back button opens a fresh HBPayDialog.
 */
package com.cs.csgamesdk.widget.floatview.hb;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cs.csgamesdk.hb.bean.HbTxRecord;
import com.cs.csgamesdk.util.ResourceUtil;
import com.cs.csgamesdk.hb.util.HbWithdrawalRequest;
import com.cs.csgamesdk.util.listener.IHbDatasListener;

import java.util.List;

public class HBTXRecordDialog extends BaseHBDialog{
	private ListView lvTasks;
	private TextView tvTimer;

	private RecordAdapter adapter;
	private Context context;

	public HBTXRecordDialog(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	protected String getContentLayout() {
		return "dialog_hb_tasks";
	}
	@Override
	protected void findId() {
		tvTimer = (TextView) findViewById(ResourceUtil.getId(getContext(), "tv_hb_task_timer"));
		lvTasks = (ListView) findViewById(ResourceUtil.getId(getContext(), "lv_hb_tasks"));
		// The shared layout's timer label becomes the title here.
		tvTimer.setText("提现记录");
		lvTasks.setVerticalScrollBarEnabled(false);
	}
	@Override
	protected void initPosition() {
		setVisitMode(0);
		int margin30 = (int) context.getResources().getDimension(ResourceUtil.getDimenId(context, "dp_30"));
		int margin8 = (int) context.getResources().getDimension(ResourceUtil.getDimenId(context, "dp_8"));
		// A multiple of the dp_30 size: 4.8 in portrait and 3.8 in landscape. If dp_30 is 90 px,
		// that gives 432 or 342 px.
		int lvHeight = (isPortarit() ? (int)(margin30 * 4.8) : (int)(margin30 * 3.8));
		setMarginHorizontal(lvTasks, lvHeight, margin8 / 3, margin8);
	}
	@Override
	protected void loadDatas() {
		// Until this succeeds the list has no adapter and shows nothing.
		HbWithdrawalRequest.withdrawalRecord(context, new IHbDatasListener<HbTxRecord>() {

			@Override
			public void onSuccess(List<HbTxRecord> datas) {
				adapter = new RecordAdapter(context, datas);
				lvTasks.setAdapter(adapter);
			}
		});
		ivBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
				// No setDialogFrom call is made, so the new pay dialog does not fetch user details
				// again.
				HBPayDialog dialog = new HBPayDialog(context);
				dialog.show();
			}
		});
	}

	

	class RecordAdapter extends BaseAdapter {


		/**
		 * Indexed by record.getStatus(), so statuses 0 to 3 map to these four labels.
		 */
		private String txStatus[] = {"提现中", "已到账", "提现失败", "返还余额"};

		private LayoutInflater inflater;
		private List<HbTxRecord> records;
		private Context cxt;

		public RecordAdapter(Context cxt, List<HbTxRecord> records) {
			this.records = records;
			this.cxt = cxt;
			inflater = LayoutInflater.from(cxt);
		}

		public void setDatas(List<HbTxRecord> records) {
			this.records = records;
		}

		@Override
		public int getCount() {
			// One extra row for the header, so an empty record list still shows it.
			return records.size() + 1;
		}

		@Override
		public HbTxRecord getItem(int position) {
			// Takes a record index rather than a list position; getView subtracts one before
			// calling.
			return records.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			// Rows are inflated once, and their views are cached in a ViewHolder tag for reuse.
			if (convertView == null) {
				convertView = inflater.inflate(ResourceUtil.getLayoutId(context, "item_hb_tx_record"), null);
				viewHolder = new ViewHolder();
				viewHolder.tvTime = (TextView) convertView.findViewById(ResourceUtil.getId(context, "tv_record_time"));
				viewHolder.tvMoney = (TextView) convertView.findViewById(ResourceUtil.getId(context, "tv_record_money"));
				viewHolder.tvTradeNo = (TextView) convertView.findViewById(ResourceUtil.getId(context, "tv_record_no"));
				viewHolder.tvStatus = (TextView) convertView.findViewById(ResourceUtil.getId(context, "tv_record_status"));
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			// Even positions, including the header, are grey and odd ones white, so rows
			// alternate.
			if (position % 2 == 0) {
				convertView.setBackgroundColor(Color.parseColor("#e9e9e9"));
			} else {
				convertView.setBackgroundColor(cxt.getResources().getColor(ResourceUtil.getColorId(cxt, "white")));
			}
			// Every row, the header included, is forced to the dp_30 height.
			int height = (int) context.getResources().getDimension(ResourceUtil.getDimenId(context, "dp_30"));
			AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, height);
			convertView.setLayoutParams(params);
			
			if (position == 0) {
				viewHolder.tvTime.setText(ResourceUtil.getString(context, "time"));
				viewHolder.tvMoney.setText("金额");
				viewHolder.tvTradeNo.setText(ResourceUtil.getString(context, "pay_order_id"));
				viewHolder.tvStatus.setText("状态");
			} else {
				HbTxRecord record = getItem(position - 1);
				viewHolder.tvTime.setText(record.getTime());
				// The amount is divided by 100 before formatting, so 1050 shows as "10.5" and 1000
				// as "10".
				viewHolder.tvMoney.setText(doubleTrans2(record.getAmount() / 100f));
				viewHolder.tvTradeNo.setText(record.getTradeNo());
				viewHolder.tvStatus.setText(txStatus[record.getStatus()]);
				// Makes the trade number selectable so it can be copied.
				viewHolder.tvTradeNo.setTextIsSelectable(true);
			}
			return convertView;
		}
		//若有小数点则保留，否则转换为整正型
		private String doubleTrans2(float num) {
			// Same rule as HBPayDialog.doubleTrans2: 3.0 gives "3" and 3.25 gives "3.25".
			String s = "";
			if (Math.round(num) - num == 0) {
				s = String.valueOf((long) num);
			} else {
				s = String.valueOf(num);
			}
			return s;
		}
	}

	/**
	 * Holds one row's four text views so they are looked up only when the row is inflated.
	 */
	private static final class ViewHolder {
		TextView tvTime;
		TextView tvMoney;
		TextView tvTradeNo;
		TextView tvStatus;
	}
}
