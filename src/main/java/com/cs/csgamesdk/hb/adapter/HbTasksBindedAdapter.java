/*
 * Lists red-packet tasks for a bound account, one row per HbTasks with description, award and a
 * button that reflects the task's procStatus. A task in status 0 gets a per-row CountDownTimer
 * that counts down to the task's end time, measured against the time stored in IndexInfo. Timers
 * are stored by button hash, so a recycled row stops its old timer, and cancelAllTimers stops them
 * all. Tapping an enabled button checks the role and calls HbTasksUtil.receiveAward. On success it
 * marks the task claimed, adds the award to the balances in HbUserDetailInfo and tells the
 * registered listener.
 */
package com.cs.csgamesdk.hb.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.CountDownTimer;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.cs.csgamesdk.hb.bean.HbTasks;
import com.cs.csgamesdk.hb.bean.HbUserDetailInfo;
import com.cs.csgamesdk.hb.bean.IndexInfo;
import com.cs.csgamesdk.hb.util.HbMoneyUtil;
import com.cs.csgamesdk.util.CommonUtil;
import com.cs.csgamesdk.util.ResourceUtil;
import com.cs.csgamesdk.util.hb.HbTasksUtil;
import com.cs.csgamesdk.util.listener.IHttpCallback;

import java.util.Arrays;
import java.util.List;

/**
 * 绑定账号后，任务item适配器.
 **/
public class HbTasksBindedAdapter extends BaseAdapter {
    /**
     * Unit sizes used by onTick to split the remaining milliseconds into days, hours, minutes and
     * seconds.
     */
    private static final long DAY_MS = 24 * 3600 * 1000;//一天的毫秒数
    private static final long HOURS_MS = 3600 * 1000;
    private static final long MINUTES_MS = 60 * 1000;

    private Context context;
    private List<HbTasks> tasks;
    /**
     * Button label picked by procStatus as an index: 0 conditions not met, 1 claim, 2 claimed, 3
     * expired, so a status has to be 0 to 3.
     */
    private List<String> btnTxts = Arrays.asList("条件不足", "领取", "已领取", "已失效");

    private LayoutInflater inflater;
    /**
     * Running timers keyed by the hashCode of the button they write to, so each reused button view
     * has one slot.
     */
    private SparseArray<CountDownTimer> countDownCounters;
    
    private IOnTaskReceivedListener listener;

    public HbTasksBindedAdapter(Context context, List<HbTasks> tasks) {
        this.context = context;
        this.tasks = tasks;
        inflater = LayoutInflater.from(context);
        countDownCounters = new SparseArray<>();
    }
    
    public void setOnTaskReceiveClickListener(IOnTaskReceivedListener listener) {
    	this.listener = listener;
    }

    public void setTasks(List<HbTasks> tasks) {
        this.tasks = tasks;
    }

    @Override
    public int getCount() {
        return tasks == null ? 0 : tasks.size();
    }

    @Override
    public HbTasks getItem(int position) {
        return tasks.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public boolean isEnabled(int position) {
        // Rows take no clicks themselves; only the button inside reacts.
        return false;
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
       
    	int recordHeight = (int) context.getResources().getDimension(ResourceUtil.getDimenId(context, "dp_33"));
       	AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, recordHeight);
       	convertView.setLayoutParams(params);
       	
       
         final HbTasks task = getItem(position);
            viewHolder.tvName.setText(task.getDescription());
            viewHolder.tvAmount.setText("+" + task.getAwardValue() + "元");
       

        //设置按钮样式
        final int taskStatus = task.getProcStatus();

        // Only status 1 (claimable) gets the active selector with yellow text; every other status
        // is gray with white text.
        viewHolder.btnReceive.setBackgroundResource(taskStatus == 1 ?
                ResourceUtil.getDrawableId(context, "selector_hb_receive") :
                ResourceUtil.getDrawableId(context, "shape_hb_gray"));

        viewHolder.btnReceive.setTextColor(taskStatus == 1 ?
        		context.getResources().getColor(ResourceUtil.getColorId(context, "text_yellow")) :
        			context.getResources().getColor(ResourceUtil.getColorId(context, "bg_white")));

        //设置倒计时器
        CountDownTimer countDownTimer = countDownCounters.get(viewHolder.btnReceive.hashCode());
        // A recycled button can still have a timer from the task it showed before, and cancelling
        // it stops that timer from overwriting this row's label.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }

        if (taskStatus == 0) { //条件不足的任务，显示剩余时间
            // The difference is handed to CountDownTimer as milliseconds, so the end time and the
            // IndexInfo time have to share that unit.
            long lastTime = task.getEndTime() - IndexInfo.getInstance().getTime();
            if (lastTime > 0) {
                final ViewHolder holder = viewHolder;

                CountDownTimer timer = new CountDownTimer(lastTime, 1000) {
                    @SuppressLint("DefaultLocale")
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Example: 90061000 ms left gives 1 day (86400000), then 3661000 left
                        // gives 1 hour, 1 minute and 1 second, shown as "1天1:1:1" with no zero
                        // padding.
                        long days = millisUntilFinished / DAY_MS;
                        long hours = (millisUntilFinished - (DAY_MS * days)) / HOURS_MS;
                        long minutes = (millisUntilFinished - (DAY_MS * days) - (HOURS_MS * hours)) / MINUTES_MS;
                        long seconds = (millisUntilFinished - (DAY_MS * days) - (HOURS_MS * hours) - (MINUTES_MS * minutes)) / 1000;
                        String timerTxt = String.format("%d天%d:%d:%d", days, hours, minutes, seconds);
                        setButtonState(holder.btnReceive, "8", timerTxt);
                    }

                    @Override
                    public void onFinish() {
                        // When the countdown ends, the button switches to the expired label in the
                        // sp_11 size.
                        setButtonState(holder.btnReceive, "11", "已失效");
                    }
                };
                timer.start();
                countDownCounters.put(viewHolder.btnReceive.hashCode(), timer);
            } else {
                // The end time has already passed, so the row shows expired at once and no timer
                // is started.
                setButtonState(viewHolder.btnReceive, "11", "已失效");
            }
        } else {
            // Statuses other than 0 show their fixed label from btnTxts.
            setButtonState(viewHolder.btnReceive, "11", btnTxts.get(taskStatus));
        }

        //领取任务
        final ViewHolder holder = viewHolder;
       
        // The listener is set again on every bind, so it captures this row's current task and
        // position rather than the ones from before recycling.
        viewHolder.btnReceive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	//校验角色
            	if(!HbUserDetailInfo.getInstance().isCurrentRole(context)){
            		CommonUtil.showMessage(context, "温馨提示：参与该活动的角色是  " + HbUserDetailInfo.getInstance().getRoleName());
            		return;
            	}
            	
                HbTasksUtil.receiveAward(context, String.valueOf(task.getTaskId()), new IHttpCallback() {
                    @Override
                    public void onSuccess(String msg) {
                        holder.btnReceive.setBackgroundResource(ResourceUtil.getDrawableId(context, "shape_hb_gray"));
                        holder.btnReceive.setTextColor(context.getResources().getColor(ResourceUtil.getColorId(context, "bg_white")));
                        holder.btnReceive.setText(btnTxts.get(2));
                        holder.btnReceive.setClickable(false);
                        
                        // Updates the backing item to status 2 so that the redraw from
                        // notifyDataSetChanged renders the row as claimed.
                        tasks.get(position).setProcStatus(2);
                        
                        notifyDataSetChanged();
                        
                        //总红包额
                        String totalMoney = HbUserDetailInfo.getInstance().getTotalMoney();
                        // The total and the withdrawable balance are both kept as strings and each
                        // grows by the award through HbMoneyUtil.add.
                        HbUserDetailInfo.getInstance().setTotalMoney(HbMoneyUtil.add(totalMoney, task.getAwardValue()));
                        //可提现余额
                        String money = HbUserDetailInfo.getInstance().getMoney();
                        HbUserDetailInfo.getInstance().setMoney(HbMoneyUtil.add(money, task.getAwardValue()));
                        if (listener != null) {
                            listener.onReceived(task, msg);
                        }
                    }

                    @Override
                    public void onFailure() {

                    }
                });
            }
        });

        // Only status 1 leaves the button enabled; it is also made non-focusable so it does not
        // take focus inside the list row.
        viewHolder.btnReceive.setEnabled(taskStatus == 1 ? true : false);
        viewHolder.btnReceive.setFocusable(false);
        
        return convertView;
    }

    /**
     * 取消所有定时器
     **/
    public void cancelAllTimers() {
        if (countDownCounters == null) {
            return;
        }
        // Cancels each stored timer; the entries themselves stay in the map.
        for (int i = 0, length = countDownCounters.size(); i < length; i++) {
            CountDownTimer cdt = countDownCounters.get(countDownCounters.keyAt(i));
            if (cdt != null) {
                cdt.cancel();
            }
        }
    }

    public interface IOnTaskReceivedListener {
        void onReceived(HbTasks tasksBean, String amount);
    }

    public static class ViewHolder {
        private TextView tvName, tvAmount;
        private Button btnReceive;
    }

    /**
     * Reads the "sp_" plus size dimension in pixels and converts it to sp for setTextSize.
     */
    private void setButtonState(Button button, String size, String text) {
    	float textSizePx = context.getResources().getDimension(ResourceUtil.getDimenId(context, "sp_" + size));
        button.setTextSize(CommonUtil.px2sp(context, textSizePx));
        button.setText(text);
    }

}
