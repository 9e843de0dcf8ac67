/*
 * Feeds a list view with withdrawal records: a header row of column titles sits above one row per
 * HbTxRecord. Every position is shifted by one, so position 0 is the header and position n shows
 * record n−1, and getCount is the record count plus one. Rows are reused through a ViewHolder, and
 * each bind resets the height, text, size and colour. That reset keeps a recycled header row and a
 * recycled data row from carrying over each other's styling. setDatas swaps the backing list
 * without notifying the list view.
 */
package com.cs.csgamesdk.hb.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cs.csgamesdk.hb.bean.HbTxRecord;
import com.cs.csgamesdk.util.CommonUtil;
import com.cs.csgamesdk.util.ResourceUtil;

import java.util.List;

/**
 * 我的红包提现记录适配器.
 * */
public class HbRecordAdapter extends BaseAdapter {
	private Context cxt;
	private List<HbTxRecord> records;
	private LayoutInflater inflater;
	
	/**
	 * Label chosen by using the record's status directly as an index, so a status has to be 0 to
	 * 3.
	 */
	private String[] txStatus = { "提现中", "已到账", "提现失败", "返还余额" };

	public HbRecordAdapter(Context cxt, List<HbTxRecord> records) {
		this.records = records;
		this.cxt = cxt;

		inflater = LayoutInflater.from(this.cxt);
	}
	
	public void setDatas(List<HbTxRecord> records) {
		this.records = records;
	}

	@Override
	public int getCount() {
		// The extra row is the header, so even an empty record list shows the column titles.
		return records.size() + 1;
	}

	@Override
	public HbTxRecord getItem(int position) {
		// Takes a record index rather than an adapter position; getView passes position − 1.
		return records.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (null == convertView) {
			convertView = inflater.inflate(ResourceUtil.getLayoutId(cxt, "item_hb_tx_record"), null);
			viewHolder = new ViewHolder();
			
			viewHolder.tvTime = (TextView) convertView.findViewById(ResourceUtil.getId(cxt, "tv_record_time"));
			viewHolder.tvMoney = (TextView) convertView.findViewById(ResourceUtil.getId(cxt, "tv_record_money"));
			viewHolder.tvTradeNo = (TextView) convertView.findViewById(ResourceUtil.getId(cxt, "tv_record_no"));
			viewHolder.tvType = (TextView) convertView.findViewById(ResourceUtil.getId(cxt, "tv_record_type"));
			viewHolder.tvStatus = (TextView) convertView.findViewById(ResourceUtil.getId(cxt, "tv_record_status"));

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		// Every row, header included, is given the height of the dp_30 dimension.
		int recordHeight = (int) cxt.getResources().getDimension(ResourceUtil.getDimenId(cxt, "dp_30"));
		AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, recordHeight);
		convertView.setLayoutParams(params);

		// Position 0 is always the header: fixed titles at the sp_12 size in black.
		if (position == 0) {
			viewHolder.tvTime.setText(ResourceUtil.getString(cxt, "time"));
			viewHolder.tvMoney.setText("金额");
			viewHolder.tvTradeNo.setText(ResourceUtil.getString(cxt, "pay_order_id"));
			viewHolder.tvType.setText("类型");
			viewHolder.tvStatus.setText("状态");
			setTextSize(viewHolder, 12, true);
		} else {
			// Subtracts one to skip the header, so position 1 shows the first record.
			HbTxRecord record = getItem(position - 1);
			viewHolder.tvTime.setText(record.getTime());
			// The stored amount is divided by 100 before display, e.g. 1250 shows as 12.5 and 500
			// shows as 5.
			viewHolder.tvMoney.setText(doubleTrans2(record.getAmount() / 100f));
			viewHolder.tvTradeNo.setText(record.getTradeNo());
			viewHolder.tvType.setText(record.getType());
			viewHolder.tvStatus.setText(txStatus[record.getStatus()]);
			// Lets the user select the trade number text in data rows.
			viewHolder.tvTradeNo.setTextIsSelectable(true);
			setTextSize(viewHolder, 10, false);
		}
		
		return convertView;
	}

	private static final class ViewHolder {
		TextView tvTime;
		TextView tvMoney;
		TextView tvTradeNo;
		TextView tvType;
		TextView tvStatus;
	}

	/**
	 * 判断数字是否为整数，整数时去掉小数部分
	 * */
	private String doubleTrans2(float num) {
		// A value equal to its rounded self prints without a fraction, e.g. 5.0f becomes "5",
		// while 12.5f falls through and stays "12.5".
		if (Math.round(num) - num == 0) {
			return String.valueOf((long) num);
		}
		return String.valueOf(num);
	}
	
	private void setTextSize(ViewHolder viewHolder, int defaultSize, boolean isTitle) {
		// Reads the "sp_" plus size dimension in pixels, then converts it back to sp because
		// setTextSize(float) expects sp; titles get black and records gray.
		int size = (int) cxt.getResources().getDimension(ResourceUtil.getDimenId(cxt, "sp_" + defaultSize));
		
		viewHolder.tvTime.setTextSize(CommonUtil.px2sp(cxt, size));
		viewHolder.tvMoney.setTextSize(CommonUtil.px2sp(cxt, size));
		viewHolder.tvTradeNo.setTextSize(CommonUtil.px2sp(cxt, size));
		viewHolder.tvType.setTextSize(CommonUtil.px2sp(cxt, size));
		viewHolder.tvStatus.setTextSize(CommonUtil.px2sp(cxt, size));
		
		if(isTitle) {
			viewHolder.tvTime.setTextColor(cxt.getResources().getColor(ResourceUtil.getColorId(cxt, "text_black")));
			viewHolder.tvMoney.setTextColor(cxt.getResources().getColor(ResourceUtil.getColorId(cxt, "text_black")));
			viewHolder.tvTradeNo.setTextColor(cxt.getResources().getColor(ResourceUtil.getColorId(cxt, "text_black")));
			viewHolder.tvType.setTextColor(cxt.getResources().getColor(ResourceUtil.getColorId(cxt, "text_black")));
			viewHolder.tvStatus.setTextColor(cxt.getResources().getColor(ResourceUtil.getColorId(cxt, "text_black")));
		} else {
			viewHolder.tvTime.setTextColor(cxt.getResources().getColor(ResourceUtil.getColorId(cxt, "text_gray")));
			viewHolder.tvMoney.setTextColor(cxt.getResources().getColor(ResourceUtil.getColorId(cxt, "text_gray")));
			viewHolder.tvTradeNo.setTextColor(cxt.getResources().getColor(ResourceUtil.getColorId(cxt, "text_gray")));
			viewHolder.tvType.setTextColor(cxt.getResources().getColor(ResourceUtil.getColorId(cxt, "text_gray")));
			viewHolder.tvStatus.setTextColor(cxt.getResources().getColor(ResourceUtil.getColorId(cxt, "text_gray")));
		}
	}
}
