/*
 * Lists tasks for a user without a bound account. Each IndexInfo.TasksBean row shows the
 * description and the award as "+value元", and the claim button is hidden, so the row offers no
 * action. It uses the same row layout and ViewHolder reuse as the bound-account adapter. setTasks
 * replaces the list without notifying, so the list view only redraws once notifyDataSetChanged is
 * called.
 */
package com.cs.csgamesdk.hb.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.cs.csgamesdk.hb.bean.IndexInfo;
import com.cs.csgamesdk.hb.bean.IndexInfo.TasksBean;
import com.cs.csgamesdk.util.ResourceUtil;

import java.util.List;

/**
 * 未绑定账号时，任务item适配器.
 **/
public class HbTasksNotBindAdapter extends BaseAdapter {
    private Context context;
    private List<TasksBean> tasks;
    private LayoutInflater inflater;

    public HbTasksNotBindAdapter(Context context, List<TasksBean> tasks) {
    	this.context = context;
        this.tasks = tasks;
        inflater = LayoutInflater.from(this.context);
    }

    public void setTasks(List<TasksBean> tasks) {
        this.tasks = tasks;
    }
    
    @Override
    public int getCount() {
    	// A null list counts as empty, so the adapter can be attached before any tasks arrive.
    	return tasks == null ? 0 : tasks.size();
    }

    @Override
    public IndexInfo.TasksBean getItem(int position) {
        return tasks.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(ResourceUtil.getLayoutId(context, "item_hb_index_task"), null);
            viewHolder = new ViewHolder();
            
            viewHolder.tvName = (TextView) convertView.findViewById(ResourceUtil.getId(context, "tv_hb_desc"));
            viewHolder.tvAmount = (TextView) convertView.findViewById(ResourceUtil.getId(context, "tv_hb_money"));
            viewHolder.btnReceive = (Button) convertView.findViewById(ResourceUtil.getId(context, "btn_hb_task_receive"));
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
       
    	// Each row gets the height of the dp_33 dimension, the same height the bound-account task
    	// list uses.
    	int recordHeight = (int) context.getResources().getDimension(ResourceUtil.getDimenId(context, "dp_33"));
       	AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, recordHeight);
       	convertView.setLayoutParams(params);
       	
       
            // The same object getItem returns, read here only to fill the two text views.
            final TasksBean task = getItem(position);
            
            viewHolder.tvName.setText(task.getDescription());
            viewHolder.tvAmount.setText("+" + task.getAwardValue() + "元");
        
            // GONE rather than INVISIBLE, so the button takes no space in the row and no claim can
            // be started from this list.
            viewHolder.btnReceive.setVisibility(View.GONE);
        
        
        return convertView;
    }

    public static class ViewHolder {
        private TextView tvName, tvAmount;
        private Button btnReceive;
    }
}
