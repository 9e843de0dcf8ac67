package com.cs.csgamesdk.hb.view;

import android.content.Context;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cs.csgamesdk.entity.HbActivityIndex;
import com.cs.csgamesdk.entity.PlayerInfo;
import com.cs.csgamesdk.hb.BaseTopDialog;
import com.cs.csgamesdk.hb.adapter.HbTasksBindedAdapter;
import com.cs.csgamesdk.hb.adapter.HbTasksNotBindAdapter;
import com.cs.csgamesdk.hb.bean.HbRoles;
import com.cs.csgamesdk.hb.bean.HbTasks;
import com.cs.csgamesdk.hb.bean.HbUserDetailInfo;
import com.cs.csgamesdk.hb.bean.IndexInfo;
import com.cs.csgamesdk.hb.contract.IndexContract;
import com.cs.csgamesdk.hb.presenter.IndexPresenter;
import com.cs.csgamesdk.hb.tips.HbJoinDialog;
import com.cs.csgamesdk.hb.tips.HbPopupwindow;
import com.cs.csgamesdk.hb.tips.HbRulesDialog;
import com.cs.csgamesdk.hb.util.HbTimer;
import com.cs.csgamesdk.hb.util.ViewsLayoutUtil;
import com.cs.csgamesdk.report.http.MessageManager;
import com.cs.csgamesdk.util.CommonUtil;
import com.cs.csgamesdk.util.ResourceUtil;
import com.cs.csgamesdk.util.v2.ShowingDialogs;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/*
首页
 */
public class IndexDialog extends BaseTopDialog implements IndexContract.IndexView, Observer {

    private final static String TAG = "4366:IndexDialog";
    private IndexPresenter presenter;
    private Context context;
    private HbTimer timer;

    private FrameLayout flHead;
    private ImageView ivClose;
    private TextView tvTitle;
    private LinearLayout llHead1;
    private TextView tvHead1Username;
    private ImageView ivHead1Spinner;
    private Button btnHead1Join;
    private ImageView ivHead1Rules;
    private LinearLayout llHead4;
    private TextView tvHead4ServerName;
    private TextView tvHead4RoleName;
    private TextView tvHead4Level;
    private ImageView ivHead4Rules;

    private RelativeLayout rlHead2;//中层
    private ImageView ivHead2Award;
    private TextView tvHead2Award;
    private TextView tvHead2Amount;
    private Button btnHead2Tx;

    private TextView tvTips;
    private LinearLayout llTasks;
    private RelativeLayout rlHbLevel;
    private ListView lvTasks;
    private ListView lvTasksBinded;
    private ViewsLayoutUtil layoutUtil;

    private HbTasksBindedAdapter bindedAdapter;
    private List<HbTasks> tasks = new ArrayList<>();

    private HbRoles currentRole;


    private IndexDialog(Context context) {
        super(context, ResourceUtil.getStyleId(context, "CSDialogStyle"));
        this.context = context;
        presenter = new IndexPresenter();
        presenter.attachView(this);
        MessageManager.getInstance().addOberver(1, this);
        MessageManager.getInstance().addOberver(4, this);
    }


    public static void showDialog(Context context) {
        IndexDialog dialog = new IndexDialog(context);
        dialog.show();
    }


    @Override
    protected void loadLayout() {
        setContentView("dialog_hb_index");
    }

    @Override
    protected void findViewById() {

        // Head
        flHead = (FrameLayout) findViewById("fl_head");
        ivClose = (ImageView) findViewById("iv_close");
        tvTitle = (TextView) findViewById("tv_title");
        llHead1 = (LinearLayout) findViewById("layout_head_index1");
        tvHead1Username = (TextView) findViewById("tv_head1_username");
        ivHead1Spinner = (ImageView) findViewById("iv_head1_spinner");
        btnHead1Join = (Button) findViewById("btn_head1_join");
        ivHead1Rules = (ImageView) findViewById("iv_head1_rules");
        llHead4 = (LinearLayout) findViewById("layout_head_index4");
        tvHead4ServerName = (TextView) findViewById("tv_head4_servername");
        tvHead4RoleName = (TextView) findViewById("tv_head4_rolename");
        tvHead4Level = (TextView) findViewById("tv_head4_level");
        ivHead4Rules = (ImageView) findViewById("iv_head4_rules");

        rlHead2 = (RelativeLayout) findViewById("layout_head_index2");
        ivHead2Award = (ImageView) findViewById("iv_head2_award");
        tvHead2Award = (TextView) findViewById("tv_head2_award");
        tvHead2Amount = (TextView) findViewById("tv_head2_amount");
        btnHead2Tx = (Button) findViewById("btn_head2_tx");

        tvTips = (TextView) findViewById("tv_index_tips");
        llTasks = (LinearLayout) findViewById("ll_index_tasks");
        rlHbLevel = (RelativeLayout) findViewById("layout_hb_task_level");
        lvTasks = (ListView) findViewById("lv_index");
        lvTasksBinded = (ListView) findViewById("lv_index_binded");

    }

    @Override
    protected void layoutViews() {
        layoutUtil = new ViewsLayoutUtil(this);
        int headerHeight = layoutUtil.isPortarit() ? 44 : 38;
        layoutUtil.layoutHeader(flHead, dp(headerHeight));


        layoutUtil.setLayoutPosition(llHead1, dp(12));
        layoutUtil.setLayoutPosition(llHead4, dp(12));
        int headTopMargin = llHead1.getVisibility() == View.GONE ? 5 : 9;
        layoutUtil.setLayoutPosition(rlHead2, dp(headTopMargin));
        layoutUtil.setTasksPosition(llTasks);
    }

    @Override
    protected void processLogic() {
        presenter.activityIndex(context);
        showHeader();
    }

    @Override
    public void update(Observable o, Object arg) {
        Message msg = (Message) arg;
        switch (msg.what) {
            case 1:
                if (bindedAdapter != null) {
                    String level = (String) msg.obj;
                    tvHead4Level.setText("等级：" + level);
                    requestRefreshTasks();
                }
                break;
            case 2:
            case 3:
                if (bindedAdapter != null) {
                    requestRefreshTasks();
                }
                break;
            case 4:
                showHeader();
                break;
        }
    }

    private void showHeader() {

        btnHead2Tx.setVisibility(View.GONE);
        if ("".equals(HbUserDetailInfo.getInstance().getRoleName())) {
            currentRole = new HbRoles();
            currentRole.setRoleName(PlayerInfo.getInstance().getRoleName());
            currentRole.setRoleLevel(PlayerInfo.getInstance().getRoleLevel());
            currentRole.setRoleId(PlayerInfo.getInstance().getRoleId());
            currentRole.setServerId(PlayerInfo.getInstance().getServerId());
            llHead4.setVisibility(View.GONE);
            tvHead1Username.setText(PlayerInfo.getInstance().getRoleName() + "-Lv." + PlayerInfo.getInstance().getRoleLevel());
            tvHead2Award.setText("我的红包");
            tvHead2Amount.setText("0元");
            ivHead2Award.setImageResource(ResourceUtil.getDrawableId(context, "hb_myhb"));
            tvTitle.setVisibility(View.GONE);
        } else {
            showBindedHeaderMsg(HbUserDetailInfo.getInstance().getServerName(), HbUserDetailInfo.getInstance().getRoleName()
                    , HbUserDetailInfo.getInstance().getRoleLevel(), HbUserDetailInfo.getInstance().getMoney());


        }
    }

    private void showBindedHeaderMsg(String server, String roleName, int level, String money) {
        presenter.config(context);
        llHead1.setVisibility(View.GONE);
        llHead4.setVisibility(View.VISIBLE);
        tvTitle.setVisibility(View.VISIBLE);
        tvHead4ServerName.setText("区服：" + server);
        tvHead4RoleName.setText("角色：" + roleName);
        tvHead4Level.setText("等级：" + level);
        tvHead2Award.setText("我的红包");
        ivHead2Award.setImageResource(ResourceUtil.getDrawableId(context, "hb_myhb"));
        tvHead2Amount.setText(money + "元");
    }


    @Override
    protected void setListener() {
        // Head
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        btnHead1Join.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HbJoinDialog.showHbJoinDialog(context, new HbJoinDialog.IJoinConfirmClickListener() {
                    @Override
                    public void onConfirm() {
                        presenter.bindRole(context, currentRole);
                    }
                });

            }
        });

        btnHead2Tx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                WithdrawalDialog.showWithdrawalDialog(context);
            }
        });

        // 选择区服角色
        ivHead1Spinner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.getRolesData(context);
            }
        });

        ivHead1Rules.setOnClickListener(new RulesClickListener());
        ivHead4Rules.setOnClickListener(new RulesClickListener());

    }

    private void requestRefreshTasks() {
        Log.i(TAG, "requestRefreshTasks: ");
        presenter.refreshTasks(context);

    }


    @Override
    public void showSpinnerDatas(List<HbRoles> roles) {
        ivHead1Spinner.setImageDrawable(context.getResources().getDrawable(ResourceUtil.getDrawableId(context, "account_hide")));

        HbPopupwindow popup = new HbPopupwindow(context, tvHead1Username.getWidth(), getListRoles(roles));
        popup.setItemListener(new HbPopupwindow.OnItemClickListener() {
            @Override
            public void onItemClick(HbRoles data) {
                currentRole = data;
                tvHead1Username.setText(data.getRoleName() + "-Lv." + data.getRoleLevel());
            }
        });

        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                ivHead1Spinner.setImageDrawable(context.getResources().getDrawable(ResourceUtil.getDrawableId(context, "account_show")));
            }
        });
        popup.showAsDropDown(tvHead1Username);

    }


    private List<HbRoles> getListRoles(List<HbRoles> roles) {
        List<HbRoles> result = new ArrayList<>();
        for (int i = 0; i < roles.size(); i++) {
            if (!currentRole.getRoleId().equals(roles.get(i).getRoleId())) {
                result.add(roles.get(i));
            }
        }
        return result;
    }


    @Override
    public void showNotBindTasks(List<IndexInfo.TasksBean> tasks) {
        Log.i(TAG, "showNotBindTasks: ");
        lvTasks.setVisibility(View.VISIBLE);
        lvTasksBinded.setVisibility(View.GONE);
        HbTasksNotBindAdapter notBindAdapter = new HbTasksNotBindAdapter(context, tasks);
        lvTasks.setAdapter(notBindAdapter);

    }

    @Override
    public void showBindedTasks(List<HbTasks> tasks) {
        Log.i(TAG, "showBindedTasks: ");
        lvTasks.setVisibility(View.GONE);
        lvTasksBinded.setVisibility(View.VISIBLE);
        this.tasks = tasks;
        bindedAdapter = new HbTasksBindedAdapter(context, tasks);
        bindedAdapter.setOnTaskReceiveClickListener(new HbTasksBindedAdapter.IOnTaskReceivedListener() {
            @Override
            public void onReceived(HbTasks task, String tips) {
                tvHead2Amount.setText(HbUserDetailInfo.getInstance().getMoney() + "元");
            }
        });
        lvTasksBinded.setAdapter(bindedAdapter);
        if (!HbUserDetailInfo.getInstance().isCurrentRole(context)) {
            // 非当前绑定角色不能领红包
            timer.cancel();
            tvTips.setText("温馨提示：参与该活动的角色是  " + HbUserDetailInfo.getInstance().getRoleName());
            btnHead2Tx.setVisibility(View.GONE);
        }
    }

    @Override
    public void showTaskErrorToast(String msg) {
        Log.e(TAG, "showTaskErrorToast: ");
        CommonUtil.showMessage(context, msg);
        lvTasks.setVisibility(View.GONE);
        lvTasksBinded.setVisibility(View.VISIBLE);
    }

    @Override
    public void refreshTasks(List<HbTasks> tasks) {
        Log.i(TAG, "refreshTasks: ");
        if (getCurrentDialog() != null) {
            getCurrentDialog().bindedAdapter.setTasks(tasks);
            getCurrentDialog().bindedAdapter.notifyDataSetChanged();
        }

    }

    private IndexDialog getCurrentDialog() {
        boolean isShowing = "IndexDialog".equals(ShowingDialogs.getInstance().getTopDialogName());
        if (!isShowing) {
            return null;
        } else {
            return (IndexDialog) ShowingDialogs.getInstance().getTopDialog();
        }

    }


    @Override
    public void configSuccess() {
        Log.i(TAG, "configSuccess: ");
        btnHead2Tx.setVisibility(View.VISIBLE);
    }

    @Override
    public void indexError(String errorMsg) {
        Log.e(TAG, "indexNone: ");
        CommonUtil.showMessage(context, errorMsg);
        tvTips.setText("温馨提示：" + errorMsg);
        tvTitle.setVisibility(View.GONE);
        ivHead1Rules.setVisibility(View.GONE);
        ivHead4Rules.setVisibility(View.GONE);

    }

    @Override
    public void indexSuccess(IndexInfo indexInfo) {
        Log.i(TAG, "indexSuccess: ");
        tvTitle.setVisibility(View.VISIBLE);
        tvTitle.setText(indexInfo.getActivity().getTitle());
        if ("".equals(HbUserDetailInfo.getInstance().getRoleName())) {
            tvTips.setText("温馨提示：绑定角色后解锁红包任务");
        } else {
            startTimer(indexInfo);
        }

    }

    private void startTimer(IndexInfo indexInfo) {
        Log.i(TAG, "startTimer: ");
        long lastTime = indexInfo.getEndTime() - indexInfo.getTime();
        timer = new HbTimer(lastTime);
        timer.setListener(new HbTimer.IHbTimerListener() {
            @Override
            public void onTimerTick(String timeMsg) {
                tvTips.setText("活动倒计时：" + timeMsg);
            }

            @Override
            public void onTimerFinish() {
                refreshActivityOverUi();
            }
        });
        timer.start();
    }


    private void refreshActivityOverUi() {
        Log.i(TAG, "refreshActivityOverUi: ");
        if (HbUserDetailInfo.getInstance().getCreateRoleTime() == 0) {
            tvTips.setText("请先创建角色");
            HbActivityIndex.getInstance().setErrorMessage("请先创建角色");
        } else {
            tvTips.setText("活动已结束");
            HbActivityIndex.getInstance().setErrorMessage("活动已结束");
        }
        if (tasks.size() != 0) {
            List<HbTasks> overTasks = new ArrayList<>();
            for (HbTasks task : tasks) {
                if (task.getProcStatus() != 2) {//未领取的
                    task.setProcStatus(3);//全部更改为过期
                }
                overTasks.add(task);
            }
            if (getCurrentDialog() != null) {
                getCurrentDialog().bindedAdapter.setTasks(overTasks);
                getCurrentDialog().bindedAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void bindRoleSuccess() {
        Log.i(TAG, "bindRoleSuccess: ");

        CommonUtil.showMessage(context, currentRole.getRoleName() + "参与活动成功！");
        showBindedHeaderMsg(PlayerInfo.getInstance().getServerName(), currentRole.getRoleName(),
                Integer.parseInt(currentRole.getRoleLevel()), "0");
        presenter.activityIndex(context);
    }


    @Override
    public void bindRoleFail(String msg) {
        Log.e(TAG, "bindRoleFail: ");
        CommonUtil.showMessage(context, msg);
    }


    @Override
    public void dismiss() {
        super.dismiss();
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (bindedAdapter != null) {
            bindedAdapter.cancelAllTimers();
        }
        MessageManager.getInstance().deleteAllOberver();
    }

    private class RulesClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            HbRulesDialog.showDialog(context);
        }
    }

}
