/*
 * Renders each HbServers entry of the spinner as a row with its server name and a check icon. It
 * uses the same row layout and ViewHolder reuse as the roles adapter.
 */
package com.cs.csgamesdk.widget.floatview.hb.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cs.csgamesdk.entity.HbServers;
import com.cs.csgamesdk.util.ResourceUtil;

public class HbServerAdapter extends BaseSpinnerAdapter<HbServers> {
	private Context context;

	public HbServerAdapter(Context context) {
		super(context);
		this.context =context;
	}

	/**
	 * Resources.getDrawable(int) is deprecated on newer Android levels, and that is the warning
	 * suppressed here.
	 */
	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Inflation and view lookup happen only for a fresh row; a recycled convertView brings its
		// holder back through getTag.
		if (convertView == null) {
			holder=new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(ResourceUtil.getLayoutId(context, "item_roles_spinner"), parent, false);
			holder.tvName=(TextView) convertView.findViewById(ResourceUtil.getId(context, "tv_spinner_name"));
			holder.ivChoose=(ImageView) convertView.findViewById(ResourceUtil.getId(context, "iv_spinner_choose"));
			convertView.setTag(holder);
		} else {
			holder=(ViewHolder) convertView.getTag();
		}
		HbServers info=this.getItem(position);
		if(info!=null){
			holder.tvName.setText(info.getServerName());
			// Checked items show the "checked" drawable and all others show "check_no"; a null
			// item leaves the row unchanged.
			if(info.isChecked()){
				holder.ivChoose.setImageDrawable(context.getResources().getDrawable(
						ResourceUtil.getDrawableId(context, "checked")));
			} else {
				holder.ivChoose.setImageDrawable(context.getResources().getDrawable(
						ResourceUtil.getDrawableId(context, "check_no")));
			}
		}
		return convertView;
	}
	private static class ViewHolder{
		TextView tvName;
		ImageView ivChoose;
	}
}
