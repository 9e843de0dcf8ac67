/*
 * Shows a task list under an activity countdown on the BaseHBDialog layout. It loads the activity
 * index first, and only when that succeeds does it load the task list into an adapter that draws
 * one fixed-height row per task. The header countdown and a countdown on each status-0 row run on
 * CountDownTimers, and dismiss cancels all of them. When the header countdown ends, every task not
 * yet claimed is marked status 3. Level, power and VIP upgrade callbacks reload the list, and list
 * updates go to the HBTasksDialog that ShowingDialogs reports on top; they are skipped when
 * another dialog is on top.
 */
package com.cs.csgamesdk.widget.floatview.hb;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.cs.csgamesdk.entity.HbActivityIndex;
import com.cs.csgamesdk.hb.bean.HbTasks;
import com.cs.csgamesdk.hb.bean.HbUserDetailInfo;
import com.cs.csgamesdk.util.CommonUtil;
import com.cs.csgamesdk.util.ResourceUtil;
import com.cs.csgamesdk.util.hb.HbConfigUtil;
import com.cs.csgamesdk.util.hb.HbTasksUtil;
import com.cs.csgamesdk.util.listener.IHbDataListener;
import com.cs.csgamesdk.util.listener.IHbTasksListener;
import com.cs.csgamesdk.util.listener.IHttpCallback;
import com.cs.csgamesdk.util.v2.ShowingDialogs;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class HBTasksDialog extends BaseHBDialog {
	
	private Context context;

	private TextView tvTimer;
	private ListView lvTasks;

	private HBTasksAdapter adapter;
	private List<HbTasks> tasks = new ArrayList<>();
	private CountDownTimer timer;
	/**
	 * Remaining activity time in ms, set by startTimer. It stays 0 until the activity index loads,
	 * and the upgrade handlers need it to be non-negative before they refresh.
	 */
	private long lastTime;
	/**
	 * Millisecond units used to split countdown values into days, hours, minutes and seconds.
	 */
	private static final long HOURS_MS = 60 * 60 * 1000;
	private static final long MINUTES_MS = 60 * 1000;
	private static final long DAY_MS = 24 * 60 * 60 * 1000;

	public HBTasksDialog(Context context) {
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
		// ivBack and btnTx come from the base dialog. btnTx stays invisible until initTxAmounts
		// gets a successful config response.
		ivBack.setVisibility(View.GONE);
		lvTasks.setVerticalScrollBarEnabled(false);
		btnTx.setVisibility(View.INVISIBLE);
	}

	@Override
	protected void initPosition() {
		// The list height is a whole number of rows, using the same dp_26 dimension that getView
		// gives each row: five rows in portrait, four in landscape.
		float itemHeight = context.getResources().getDimension(ResourceUtil.getDimenId(context, "dp_26"));
		int lvHeight = (int) (isPortarit() ? itemHeight * 5 : itemHeight * 4);
		setMarginHorizontal(lvTasks, lvHeight, 0);
		setVisitMode(2);
	}

	@Override
	protected void loadDatas() {
		// The dialog dismisses itself before opening HBPayDialog and passes itself as the dialog
		// to return to.
		btnTx.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dismiss();
				HBPayDialog dialog = new HBPayDialog(context);
				dialog.setDialogFrom(HBTasksDialog.this);
				dialog.show();
			}
		});
		btnSwitchRoles.setVisibility(View.VISIBLE);
		btnSwitchRoles.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Role switching does nothing until a role name is known. The current role's id,
				// level, name and server are then handed to HbBindRolesDialog.
				if (!TextUtils.isEmpty(HbUserDetailInfo.getInstance().getRoleName())) {
					dismiss();
					HbBindRolesDialog dialog = new HbBindRolesDialog(context);
					dialog.setDialogFrom(HBTasksDialog.this);
					dialog.setRoleIdFrom(HbUserDetailInfo.getInstance().getRoleId() + "");
					dialog.setRoleLevel(HbUserDetailInfo.getInstance().getRoleLevel() + "");
					dialog.setRoleName(HbUserDetailInfo.getInstance().getRoleName());
					dialog.setServerName(HbUserDetailInfo.getInstance().getServerName());
					dialog.show();
				}
			}
		});
		// Tasks load only after the activity index succeeds. A null index hides role switching and
		// shows any error message stored on the HbActivityIndex singleton in place of the
		// countdown.
		HbTasksUtil.getActivityIndex(context, new IHbDataListener<HbActivityIndex>() {
			@Override
			public void onSuccess(HbActivityIndex data) {
				if (data == null) {
					btnSwitchRoles.setVisibility(View.GONE);
					String errorMessage = HbActivityIndex.getInstance().getErrorMessage();
					if (!TextUtils.isEmpty(errorMessage)) {
						tvTimer.setText(errorMessage);
					}
				} else {
					btnSwitchRoles.setVisibility(View.VISIBLE);
					// Passes the full length of the activity; startTimer subtracts the part
					// already spent.
					startTimer(data.getEndTime() - data.getStartTime());
					initTasks();
				}
			}
		});
		// Issued separately from the index request. btnTx is shown only when the config call
		// succeeds and stays hidden on failure.
		initTxAmounts();
	}

	private void initTxAmounts() {
		HbConfigUtil.configHb(context, new IHttpCallback() {
			@Override
			public void onSuccess(String data) {
				btnTx.setVisibility(View.VISIBLE);
			}

			@Override
			public void onFailure() {

			}
		});
	}

	/**
	 * 设置任务列表
	 */
	private void initTasks() {
		HbTasksUtil.getHbTasks(context, new IHbTasksListener() {
			@Override
			public void onSuccess(List<HbTasks> hbTasks) {
				// The received list becomes the dialog's own task list, so existTask and
				// refreshActivityOverUi read the same objects the adapter shows.
				tasks = hbTasks;
				adapter = new HBTasksAdapter(context, tasks);
				lvTasks.setAdapter(adapter);
			}

			@Override
			public void onFailure() {
			}
		});
	}

	@Override
	public void dismiss() {
		// Cancelling the header timer stops its onFinish from rewriting the stored message after
		// close. The adapter's row timers are cancelled as well.
		super.dismiss();
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		if (adapter != null) {
			adapter.cancelAllTimers();
		}
	}

	private void startTimer(long total) {
		// Remaining time works out to end minus now, using the current time held by
		// HbActivityIndex. With start 1000, end 11000 and current 4000: total is 10000, spent is
		// 3000, and the countdown runs 7000 ms.
		long currentTime = HbActivityIndex.getInstance().getCurrentTime();
		long startTime = HbActivityIndex.getInstance().getStartTime();
		long spendTime = currentTime - startTime;
		lastTime = total - spendTime;
		timer = new CountDownTimer(lastTime, 1000) {
			@Override
			@SuppressLint("DefaultLocale")
			public void onTick(long l) {
				// Each tick splits the remaining ms; for example, 90061000 gives 1 day, 1 hour, 1
				// minute and 1 second.
				long day = l / DAY_MS;
				long hour = (l - DAY_MS * day) / HOURS_MS;
				long min = (l - DAY_MS * day - HOURS_MS * hour) / MINUTES_MS;
				long second = (l - DAY_MS * day - HOURS_MS * hour - MINUTES_MS * min) / 1000;
				String timerTxt = String.format("活动倒计时：%d天%d时%d分%d秒", day, hour, min, second);
				tvTimer.setText(timerTxt);
				// While the countdown runs, any stored error message is cleared, so loadDatas will
				// not show an old message later.
				if (!TextUtils.isEmpty(HbActivityIndex.getInstance().getErrorMessage())) {
					HbActivityIndex.getInstance().setErrorMessage("");
				}
			}

			@Override
			public void onFinish() {
				refreshActivityOverUi();
			}
		};
		timer.start();
	}

	private void refreshActivityOverUi() {
		// A create-role time of 0 shows a create-role prompt instead of the ended notice. Either
		// text is also stored as the error message that loadDatas shows when the index comes back
		// null.
		if (HbUserDetailInfo.getInstance().getCreateRoleTime() == 0) {
			tvTimer.setText("请先创建角色");
			HbActivityIndex.getInstance().setErrorMessage("请先创建角色");
		} else {
			tvTimer.setText("活动已结束");
			HbActivityIndex.getInstance().setErrorMessage("活动已结束");
		}
		if (tasks.size() != 0) {
			List<HbTasks> overTasks = new ArrayList<>();
			// Claimed tasks (status 2) keep their state and all others become expired (3), so
			// statuses 0, 1, 2 become 3, 3, 2. The task objects are changed in place, and a new
			// list of them goes to the adapter of the dialog on top.
			for (HbTasks task : tasks) {
				// 修改任务状态值为“已失效”(2-已领取)
				if (task.getProcStatus() != 2) {
					// (0-条件不足 1-可领取  2-已领取 3-已失效)
					task.setProcStatus(3);
				}
				overTasks.add(task);
			}
			if (getCurrentDialog() != null) {
				getCurrentDialog().adapter.setTasks(overTasks);
				getCurrentDialog().adapter.notifyDataSetChanged();
			}
		}
	}

	private class HBTasksAdapter extends BaseAdapter {
		private Context context;
		private List<HbTasks> tasks;
		private LayoutInflater inflater;
		/**
		 * Row countdown timers, keyed by the hash code of the row's button, so a recycled row
		 * finds the timer its button was running.
		 */
		private SparseArray<CountDownTimer> countDownCounters;
		/**
		 * Button labels indexed by status code 0 to 3.
		 */
		private List<String> btnTxts = Arrays.asList("条件不足", "领取", "已领取", "已失效");

		public HBTasksAdapter(Context context, List<HbTasks> tasks) {
			this.context = context;
			this.tasks = tasks;
			inflater = LayoutInflater.from(context);
			countDownCounters = new SparseArray<>();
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
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			if (convertView == null) {
				convertView = inflater.inflate(ResourceUtil.getLayoutId(context, "item_hb_task"), null);
				viewHolder = new ViewHolder();
				viewHolder.tvName = (TextView) convertView.findViewById(ResourceUtil.getId(context, "tv_hb_task_name"));
				viewHolder.tvAmount = (TextView) convertView.findViewById(ResourceUtil.getId(context, "tv_hb_task_amount"));
				viewHolder.btnReceive = (Button) convertView.findViewById(ResourceUtil.getId(context, "btn_hb_task_receive"));
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// Every row is forced to the dp_26 height that initPosition uses to size the list.
			int itemHeight = (int) context.getResources().getDimension(ResourceUtil.getDimenId(context, "dp_26"));
			AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, itemHeight);
			convertView.setLayoutParams(params);

			// 填充数据
			HbTasks task = getItem(position);
			viewHolder.tvName.setText(task.getTitle());
			viewHolder.tvAmount.setText(task.getAwardValue() + "元");
			int taskStatus = task.getProcStatus();
			// Only claimable tasks (status 1) get the yellow selector background; all other
			// statuses are grey.
			viewHolder.btnReceive.setBackgroundResource(taskStatus == 1 ?
					ResourceUtil.getDrawableId(context, "selector_btn_yellow") :
					ResourceUtil.getDrawableId(context, "shape_btn_gray"));
			final ViewHolder holder = viewHolder;
			// A recycled button's previous timer is cancelled before any new one starts, so two
			// timers never write to the same button.
			CountDownTimer countDownTimer = countDownCounters.get(holder.btnReceive.hashCode());
			if (countDownTimer != null) {
				countDownTimer.cancel();
			}
			// 条件不足CountDown
			if (taskStatus == 0) {
				// A status-0 task counts down to its own end time in sp_8 text. If that time has
				// already passed, it shows the expired label in sp_11 text.
				long lastTime = task.getEndTime() - HbActivityIndex.getInstance().getCurrentTime();
				if (lastTime > 0) {
					CountDownTimer timer = new CountDownTimer(lastTime, 1000) {
						@Override
						@SuppressLint("DefaultLocale")
						public void onTick(long l) {
							long day = l / DAY_MS;
							long hour = (l - DAY_MS * day) / HOURS_MS;
							long min = (l - DAY_MS * day - HOURS_MS * hour) / MINUTES_MS;
							long second = (l - DAY_MS * day - HOURS_MS * hour - MINUTES_MS * min) / 1000;
							String timerTxt = String.format("%d天%d:%d:%d", day, hour, min, second);
							setButtonState(holder.btnReceive, "8", timerTxt);
						}

						@Override
						public void onFinish() {
							setButtonState(holder.btnReceive, "11", "已失效");
						}
					};
					timer.start();
					countDownCounters.put(holder.btnReceive.hashCode(), timer);
				} else {
					setButtonState(holder.btnReceive, "11", "已失效");
				}
			} else {
				// Statuses other than 0 show their label from btnTxts at sp_11.
				setButtonState(holder.btnReceive, "11", btnTxts.get(taskStatus));
			}

			viewHolder.btnReceive.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// On a successful claim the button is greyed and disabled, the task is marked
					// 2 in place, and the award is added to both the total and the balance.
					HbTasksUtil.receiveAward(context, String.valueOf(task.getTaskId()), new IHttpCallback() {
						@Override
						public void onSuccess(String data) {
							holder.btnReceive.setBackgroundResource(ResourceUtil.getDrawableId(context, "shape_btn_gray"));
							holder.btnReceive.setText(btnTxts.get(2));
							holder.btnReceive.setClickable(false);
							task.setProcStatus(2);

							// 任务领取成功后，更新累计金额
							String totalMoney = HbUserDetailInfo.getInstance().getTotalMoney();
							String money = HbUserDetailInfo.getInstance().getMoney();
							// Float.parseFloat needs the stored total, the balance and the award
							// value to be numeric strings.
							float total = Float.parseFloat(totalMoney) + Float.parseFloat(task.getAwardValue());
							float balance = Float.parseFloat(money) + Float.parseFloat(task.getAwardValue());
							HbUserDetailInfo.getInstance().setTotalMoney(toUsefullFloat(total));
							HbUserDetailInfo.getInstance().setMoney(toUsefullFloat(balance));
							tvTotal.setText("当前累计金额：" + HbUserDetailInfo.getInstance().getTotalMoney());
						}

						@Override
						public void onFailure() {

						}
					});
				}
			});

			// This must come after setOnClickListener, which makes the view clickable again; only
			// status-1 rows accept clicks.
			viewHolder.btnReceive.setClickable(taskStatus == 1);
			return convertView;
		}

		void cancelAllTimers() {
			if (countDownCounters != null) {
				int length = countDownCounters.size();
				for (int i = 0; i < length; i++) {
					// Timers are reached through keyAt because the keys are hash codes, not
					// positions.
					CountDownTimer cdt = countDownCounters.get(countDownCounters.keyAt(i));
					if (cdt != null) {
						cdt.cancel();
					}
				}
			}
		}

		private void setButtonState(Button button, String textSize, String text) {
			// The size argument picks a dimension named "sp_" plus the value. It is converted from
			// px back to sp because setTextSize takes sp.
			float textSizePx = context.getResources().getDimension(ResourceUtil.getDimenId(context, "sp_" + textSize));
			button.setTextSize(CommonUtil.px2sp(context, textSizePx));
			button.setText(text);
		}
	}

	private static class ViewHolder {
		private TextView tvName;
		private TextView tvAmount;
		private Button btnReceive;
	}
	
	@Override
	protected void levelUpgrade(String level){
		// The level label changes only when the top dialog is an HBTasksDialog and the current
		// role matches. The list refresh also needs a non-negative lastTime and a type-1 task in
		// this instance's list.
		boolean showing = "HBTasksDialog".equals(ShowingDialogs.getInstance().getTopDialogName());
		Log.d(TAG, "升级: " + showing + "    " + HbUserDetailInfo.getInstance().isCurrentRole(context) + "  " + level);
		if(showing && HbUserDetailInfo.getInstance().isCurrentRole(context)){
			HBTasksDialog dialog = ((HBTasksDialog)ShowingDialogs.getInstance().getTopDialog());
            dialog.tvLevel.setText("当前等级：" + level + "级");
		}
		Log.d(TAG, "levelUpgrade: " + showing + "  " + lastTime + "  " + existTask(1));
		if(showing && lastTime >= 0 && existTask(1)){
            refreshTasks();
		}
	}
	
	@Override
	protected void powerUpgrade(String power){
		// Base handling runs first; the list is refreshed only if this dialog is on top and a
		// type-6 task exists.
		super.powerUpgrade(power);
        boolean showing = "HBTasksDialog".equals(ShowingDialogs.getInstance().getTopDialogName());
        if(showing && lastTime >= 0 && existTask(6)){
            Log.d(TAG, "提升战力: " + power);
            refreshTasks();
        }
	}
	
	@Override
	protected void vipUpgrade(String vip){
		// Base handling runs first; the list is refreshed only if this dialog is on top and a
		// type-7 task exists.
		super.vipUpgrade(vip);
        boolean showing = "HBTasksDialog".equals(ShowingDialogs.getInstance().getTopDialogName());
        if(showing && lastTime >= 0 && existTask(7)){
            Log.d(TAG, "提升vip: " + vip);
            refreshTasks();
        }
	}
	
	private void refreshTasks(){
		HbTasksUtil.getHbTasks(context, new IHbTasksListener() {
            @Override
            public void onSuccess(List<HbTasks> hbTasks) {
                // The response is dropped if another dialog is on top when it arrives. Only the
                // adapter's list is replaced here, not the tasks field.
                if(getCurrentDialog() != null) {
                    getCurrentDialog().adapter.setTasks(hbTasks);
                    getCurrentDialog().adapter.notifyDataSetChanged();
                }
            }
            
            @Override
            public void onFailure() {
            
            }
        });
	}
	
	private boolean existTask(int taskType) {
		// A null or empty list gives false; otherwise the method returns true at the first task
		// whose type matches.
		if (null == tasks || tasks.size() == 0) {
			return false;
		}
		
		for (int i = 0; i < tasks.size(); i++) {
			if (taskType == tasks.get(i).getTaskType()) {
				return true;
			}
		}
		
		return false;
	}
	
	private String toUsefullFloat(float value){
		// Rounds half up to two decimals before converting back. For example, 4.699999f becomes
		// 4.70, which String.valueOf prints as "4.7", so trailing zeros are dropped.
		BigDecimal decimal = new BigDecimal(value);
		return String.valueOf(decimal.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue());
	}
	
	private HBTasksDialog getCurrentDialog(){
		// Returns the top dialog cast to HBTasksDialog only when ShowingDialogs names it so, and
		// null otherwise. Callers check for null before touching its adapter.
		boolean showing = "HBTasksDialog".equals(ShowingDialogs.getInstance().getTopDialogName());
		return !showing ? null : (HBTasksDialog)ShowingDialogs.getInstance().getTopDialog();
	}

	private static final String TAG = "4366:" + HBTasksDialog.class.getSimpleName();
}
