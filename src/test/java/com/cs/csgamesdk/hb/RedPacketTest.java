/*
 * Drives the red-packet activity end to end against StubServer. Helpers report roles, open the
 * activity home from the float menu, join it and claim task awards. Each test then checks what the
 * dialogs show and which parameters the last request to a route carried. Tests that open the home
 * call role() first, because the home labels and the join request take their role from what was
 * reported. Some tests change state outside the dialogs, such as the HbConfigs and
 * HbUserDetailInfo singletons and the proxy system property, and the last test puts back what it
 * changes.
 */
package com.cs.csgamesdk.hb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cs.csgamesdk.entity.HbActivityIndex;
import com.cs.csgamesdk.entity.HbServers;
import com.cs.csgamesdk.entity.PlayerInfo;
import com.cs.csgamesdk.hb.bean.HbConfigs;
import com.cs.csgamesdk.hb.bean.HbRoles;
import com.cs.csgamesdk.hb.bean.HbUserDetailInfo;
import com.cs.csgamesdk.hb.bean.IndexInfo;
import com.cs.csgamesdk.hb.tips.HbJoinDialog;
import com.cs.csgamesdk.hb.tips.HbRecordDialog;
import com.cs.csgamesdk.hb.tips.HbRulesDialog;
import com.cs.csgamesdk.hb.tips.HbWxBindDialog;
import com.cs.csgamesdk.hb.view.IndexDialog;
import com.cs.csgamesdk.hb.view.WithdrawalDialog;
import com.cs.csgamesdk.util.ResourceUtil;
import com.cs.csgamesdk.widget.floatview.AccountBindDialog;
import com.cs.csgamesdk.widget.floatview.AccountRealnameDialog;
import com.cs.csgamesdk.widget.floatview.FloatSession;
import com.cs.csgamesdk.widget.floatview.hb.HBTasksDialog;
import com.cs.csgamesdk.widget.floatview.hb.HbBindRolesDialog;
import com.cs.csgamesdk.widget.floatview.hb.HbRolesPopup;
import com.cs.csgamesdk.widget.floatview.hb.HbServersPopup;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import stubs.HbRoutes;
import stubs.StubServer;

/**
 * Extending FloatSession supplies the helpers called below without a prefix, such as submitRole,
 * menu, click, await and the dialog and popup lookups.
 */
public class RedPacketTest extends FloatSession {

    /** The game reports a role entering server 1, then its level. */
    private void role(String id, String name, String level) {
        // Both reports use server "1", and the first starts the role at level "1". The second
        // report raises it to the given level, which is why the home shows a label such as
        // 僚机-Lv.3.
        submitRole(PlayerInfo.TYPE.ENTER_SERVER, "1", id, name, "1");
        submitRole(PlayerInfo.TYPE.UPGRADE, "1", id, name, level);
    }

    private String text(Dialog d, String name) {
        // The cast is unchecked, so the named view has to be a TextView.
        return ((TextView) view(d, name)).getText().toString();
    }

    /** Float menu, red packets: the activity home once its index is loaded. */
    private Dialog openRedPackets() throws Exception {
        menu("layout_float_hb");
        Dialog index = top();
        assertTrue(index instanceof IndexDialog);
        // The title stays empty until the index answer has been applied, so waiting on it keeps
        // later reads of labels and lists from seeing the empty layout.
        await(() -> !text(index, "tv_title").isEmpty());
        return index;
    }

    private void join(Dialog index) throws Exception {
        click(index, "btn_head1_join");
        // Joining asks for confirmation first. The success toast is matched on its ending, so text
        // in front of it still counts.
        assertTrue(latest() instanceof HbJoinDialog);
        click(latest(), "btn_confirm");
        await(() -> toast() != null && toast().endsWith("参与活动成功！"));
    }

    /** Joins with the current role and claims the first task's award (level 10: 0.5 yuan). */
    private Dialog joinAndClaim() throws Exception {
        Dialog index = openRedPackets();
        join(index);
        ListView tasks = view(index, "lv_index_binded");
        // The task list gets its adapter only after the tasks load, so calling getView before this
        // would hit null.
        await(() -> tasks.getAdapter() != null);
        // The row is built directly from the adapter instead of the laid-out list, so its receive
        // button is clicked without the ListView having to show it.
        View first = tasks.getAdapter().getView(0, null, tasks);
        first.findViewById(id("btn_hb_task_receive")).performClick();
        // For this role the first task pays 0.50, and the balance label shows it with two decimals
        // and the unit.
        await(() -> "0.50元".equals(text(index, "tv_head2_amount")));
        return index;
    }

    private static String last(String path, String key) {
        List<StubServer.Request> all = StubServer.requests(path);
        // Returns the named parameter of the most recent request to the path. With no request
        // recorded yet, get(-1) throws IndexOutOfBoundsException.
        return all.get(all.size() - 1).get(key);
    }

    @Test
    public void homeThenJoinWithAnotherRoleChosenInTheList() throws Exception {
        role("1001", "飞行员", "5");
        role("1002", "僚机", "3");
        // Of the two reported roles, the last one (1002 at level 3) is the one the home shows
        // first.
        Dialog index = openRedPackets();
        assertEquals("僚机-Lv.3", text(index, "tv_head1_username"));
        // Before joining, the tips line asks for a role to be bound and the home list holds four
        // rows.
        assertEquals("温馨提示：绑定角色后解锁红包任务", text(index, "tv_index_tips"));
        assertEquals(4, ((ListView) view(index, "lv_index")).getAdapter().getCount());
        click(index, "iv_head1_spinner");
        // The popup has to be both showing and filled, because the list is looked up inside its
        // content view.
        await(() -> popup() != null && popup().isShowing() && popup().getContentView().findViewById(id("lv_account")) != null);
        ListView roles = popup().getContentView().findViewById(id("lv_account"));
        // The list holds one row although two roles were reported. Row 0 is 飞行员, as the label
        // check after the click shows.
        assertEquals(1, roles.getAdapter().getCount());
        roles.performItemClick(null, 0, 0);
        assertEquals("飞行员-Lv.5", text(index, "tv_head1_username"));
        join(index);
        // The join request carries the role picked in the popup, not the one shown first.
        assertEquals("1001", last("/RedBag/user/create", "role_id"));
        assertEquals("角色：飞行员", text(index, "tv_head4_rolename"));
    }

    @Test
    public void rulesShowTheActivityDescription() throws Exception {
        role("1001", "飞行员", "5");
        click(openRedPackets(), "iv_head1_rules");
        assertTrue(latest() instanceof HbRulesDialog);
        assertEquals("活动规则", text(latest(), "tv_title"));
        assertTrue(text(latest(), "tv_content").contains("绑定一个角色参与活动"));
    }

    @Test
    public void tasksOfTheJoinedRoleAndClaimingAnAward() throws Exception {
        role("1001", "飞行员", "30");
        joinAndClaim();
        // The claim request names task 1.
        assertEquals("1", last("/RedBag/activity/receiveAward", "task_id"));
        // The shared user-detail singleton now holds the new balance as a plain string, without
        // the unit.
        assertEquals("0.50", HbUserDetailInfo.getInstance().getMoney());
    }

    @Test
    public void withdrawToWeChatAfterBindingPhoneRealNameAndWeChatThenItsRecord() throws Exception {
        role("1001", "飞行员", "30");
        Dialog index = joinAndClaim();
        ListView tasks = view(index, "lv_index_binded");
        // The second task's award raises the balance from 0.50 to 1.50, which covers the 1-yuan
        // tier chosen below.
        tasks.getAdapter().getView(1, null, tasks).findViewById(id("btn_hb_task_receive")).performClick();
        await(() -> "1.50元".equals(text(index, "tv_head2_amount")));
        // The withdraw button's visibility is awaited separately from the amount label.
        await(() -> view(index, "btn_head2_tx").getVisibility() == View.VISIBLE);
        click(index, "btn_head2_tx");
        WithdrawalDialog withdraw = (WithdrawalDialog) top();
        LinearLayout tiers = view(withdraw, "ll_withdrawal_amount");
        assertEquals(2, tiers.getChildCount());  // game coins first
        // Switching to WeChat withdrawal rebuilds the tier row, going from two tiers to three.
        click(withdraw, "ll_withdrawal_wxcoin");
        assertEquals(3, tiers.getChildCount());
        tiers.getChildAt(0).performClick();     // 1 yuan
        // Each press of confirm runs into the next missing requirement, and the dialog for that
        // requirement opens, marked with its server code: phone binding, then real name, then
        // WeChat binding. After each requirement is met, confirm is pressed again.
        click(withdraw, "btn_confirm");
        await(() -> latest() instanceof AccountBindDialog);   // 41066
        String phone = newPhone();
        type(latest(), "et_mobile", phone);
        click(latest(), "btn_next");
        enterSmsCode(phone, "et_auth_code", "btn_confirm");
        // The phone binding counts as done once the stub has recorded a bindMobile request for
        // this number.
        await(() -> !StubServer.requests("/user/bindMobile").isEmpty() && phone.equals(last("/user/bindMobile", "mobile")));
        click(withdraw, "btn_confirm");
        await(() -> latest() instanceof AccountRealnameDialog);  // 41067
        type(latest(), "et_account", "张三丰");
        type(latest(), "et_idcard", "11010119900307651X");
        click(latest(), "btn_confirm");
        await(() -> toast().equals("实名认证成功"));
        click(withdraw, "btn_confirm");
        await(() -> latest() instanceof HbWxBindDialog);        // 41068
        // The code shown in the dialog is what HbRoutes.bindWechat ties to the nickname 小明.
        String code = text(latest(), "tv_hb_code");
        HbRoutes.bindWechat(code, "小明");                        // the player enters the code in the official account
        click(latest(), "iv_close");
        // The withdraw dialog is told it has focus again after the binding dialog is closed. The
        // nickname label is then awaited.
        withdraw.onWindowFocusChanged(true);
        await(() -> "微信：小明".equals(text(withdraw, "tv_wx_nick")));
        // performClick is called directly, so the switch to game coins on the next line runs
        // before the apply answer arrives.
        view(withdraw, "btn_confirm").performClick();
        view(withdraw, "ll_withdrawal_gamecoin").performClick();   // turns to game coins before the answer
        await(() -> "提现申请已提交".equals(toast()));
        // The request keeps the choice made when confirm was pressed: amount 1.0 and type "0". The
        // balance of 1.50 minus 1 leaves 0.50.
        assertEquals("1.0", last("/RedBag/user/withdrawalApply", "amount"));
        assertEquals("0", last("/RedBag/user/withdrawalApply", "withdrawal_type"));
        assertEquals("0.50元", text(withdraw, "tv_withdrawal_balance"));
        click(withdraw, "tv_withdrawal_record");
        Dialog records = top();
        assertTrue(records instanceof HbRecordDialog);
        ListView list = view(records, "lv_hb_records");
        await(() -> list.getAdapter() != null);
        // Row 1 of the records is the new 1-yuan WeChat withdrawal, still shown as pending.
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("1", ((TextView) row.findViewById(id("tv_record_money"))).getText().toString());
        assertEquals("微信", ((TextView) row.findViewById(id("tv_record_type"))).getText().toString());
        assertEquals("提现中", ((TextView) row.findViewById(id("tv_record_status"))).getText().toString());
    }

    @Test
    public void aTierAboveTheBalanceCannotBeChosenAndNothingIsSent() throws Exception {
        role("1001", "飞行员", "30");
        Dialog index = openRedPackets();
        join(index);
        await(() -> view(index, "btn_head2_tx").getVisibility() == View.VISIBLE);
        click(index, "btn_head2_tx");
        WithdrawalDialog withdraw = (WithdrawalDialog) top();
        // The count is taken before acting, so only requests sent by this test are compared at the
        // end.
        int sent = StubServer.requests("/RedBag/user/withdrawalApply").size();
        ((LinearLayout) view(withdraw, "ll_withdrawal_amount")).getChildAt(0).performClick();
        // No award has been claimed, so the balance is below the first tier. The tier is refused
        // with a toast, and confirm then fails locally because no tier is chosen.
        assertEquals("红包余额不足，无法选择该档位", toast());
        click(withdraw, "btn_confirm");
        assertEquals("提现失败：请选择提现档位！", toast());
        // later(1000) gives any request a second to appear before the counts are compared.
        later(1000);
        assertEquals(sent, StubServer.requests("/RedBag/user/withdrawalApply").size());
    }

    @Test
    public void onlyWeChatWithdrawalOnShowsTheWeChatTiers() throws Exception {
        role("1001", "飞行员", "30");
        Dialog index = openRedPackets();
        join(index);
        await(() -> view(index, "btn_head2_tx").getVisibility() == View.VISIBLE);
        // Replacing the configuration after the home has loaded turns game-coin withdrawal off and
        // WeChat on. The limits 1 and 5 and the level needs 10 and 30 are keyed by "0" and "1".
        HbConfigs.initHbConfigs(new JSONObject("{\"coinsSwitch\":0,\"wechatSwitch\":1,"
                + "\"withdrawal\":{\"limit\":{\"0\":1,\"1\":5},\"level\":{\"0\":10,\"1\":30}}}"), null);
        click(index, "btn_head2_tx");
        WithdrawalDialog withdraw = (WithdrawalDialog) top();
        // With coins switched off, the game-coin option is hidden and the two WeChat tiers are
        // shown.
        assertEquals(View.GONE, view(withdraw, "ll_withdrawal_gamecoin").getVisibility());
        assertEquals(2, ((LinearLayout) view(withdraw, "ll_withdrawal_amount")).getChildCount());
    }

    @Test
    public void theRoleIsReportedToTheRedPacketServerEvery30Seconds() throws Exception {
        // The count is read first because earlier reports on the same route may already be
        // recorded.
        int before = StubServer.requests("/ReportRole/updateUserRole").size();
        // Server 7 differs from the "1" that role() uses, so the server_id check below identifies
        // this report.
        submitRole(PlayerInfo.TYPE.ENTER_SERVER, "7", "7001", "飞行员", "1");
        later(1000);
        await(() -> StubServer.requests("/ReportRole/updateUserRole").size() == before + 1);
        assertEquals("7", last("/ReportRole/updateUserRole", "server_id"));
        // Moving 30 seconds on has to produce exactly one more report.
        later(30000);
        await(() -> StubServer.requests("/ReportRole/updateUserRole").size() == before + 2);
    }

    @Test
    public void anIndexWithoutTasksOrWithoutAwardsIsRead() throws Exception {
        // An index with no tasks key parses to an empty task list instead of failing.
        JSONObject index = new JSONObject("{\"activity\":{\"id\":1,\"title\":\"红包来袭\"},\"common\":{\"activity_title\":\"活动规则\"}}");
        assertEquals(0, IndexInfo.parseInfo(index).getTasks().size());
        // An empty JSON array is accepted as tasks, and so is a JSON object keyed "0" and "1",
        // whose entry "0" comes first.
        index.put("tasks", new JSONArray());
        assertEquals(0, IndexInfo.parseInfo(index).getTasks().size());
        index.put("tasks", new JSONObject("{\"0\":{\"id\":5,\"title\":\"登录游戏\"},\"1\":{\"id\":6,\"title\":\"分享\",\"awards\":[]}}"));
        List<IndexInfo.TasksBean> tasks = IndexInfo.parseInfo(index).getTasks();
        assertEquals(2, tasks.size());
        assertEquals("登录游戏", tasks.get(0).getTitle());
        // Task 6 has an empty awards array and reads as an empty award value.
        assertEquals("", tasks.get(1).getAwardValue());
    }

    @Test
    public void theRoleAndServerListsFilledAfterTheyWereBuiltShowTheirRows() throws Exception {
        View anchor = activity.getWindow().getDecorView();
        // One row's height in pixels, taken from the dp_28 dimension.
        int row = (int) activity.getResources().getDimension(ResourceUtil.getDimenId(activity, "dp_28"));
        // The role popup is built with an empty list and the server popup with null, and both are
        // filled only through setDataAndShow.
        HbRolesPopup roles = new HbRolesPopup(activity, anchor, new ArrayList<>(), 200);
        roles.setDataAndShow(HbRoles.getRoles(new JSONObject("{\"0\":{\"role_id\":\"1001\",\"role_name\":\"飞行员\"},"
                + "\"1\":{\"role_id\":\"1002\",\"role_name\":\"僚机\"}}")));
        // Two roles give a popup two rows high.
        assertEquals(2 * row, roles.getHeight());
        HbServersPopup servers = new HbServersPopup(activity, anchor, null, 200);
        servers.setDataAndShow(HbServers.parseServers(new JSONObject("{\"0\":{\"server_id\":\"1\",\"server_name\":\"1服\"},"
                + "\"1\":{\"server_id\":\"2\",\"server_name\":\"2服\"},\"2\":{\"server_id\":\"3\",\"server_name\":\"3服\"},"
                + "\"3\":{\"server_id\":\"4\",\"server_name\":\"4服\"}}"), "1服"));
        // Four servers, with 1服 passed as the second argument, give a popup three rows high.
        assertEquals(3 * row, servers.getHeight());
    }

    @Test
    public void switchingToAServerWithoutRolesKeepsTheRoleSwitchOpen() throws Exception {
        role("1001", "飞行员", "30");
        // The dialog is set up for role 1001 at level 30 on 1服 before it is shown.
        HbBindRolesDialog dialog = new HbBindRolesDialog(activity);
        dialog.setRoleIdFrom("1001");
        dialog.setRoleName("飞行员");
        dialog.setRoleLevel("30");
        dialog.setServerName("1服");
        dialog.show();
        // the servers with the account's roles (user/servers); server 9 has none left
        Field servers = HbBindRolesDialog.class.getDeclaredField("serverDatas");
        // serverDatas is private, so reflection puts the two servers in place of the list the
        // dialog would load.
        servers.setAccessible(true);
        servers.set(dialog, HbServers.parseServers(new JSONObject("{\"0\":{\"server_id\":\"1\",\"server_name\":\"1服\"},"
                + "\"1\":{\"server_id\":\"9\",\"server_name\":\"9服\"}}"), "1服"));
        click(dialog, "iv_roles_spinner_server");
        ListView list = popup().getContentView().findViewById(id("lv_account"));
        // Row 1 is 9服, and choosing it sends a roles request for server 9.
        list.performItemClick(null, 1, 0);
        await(() -> StubServer.requests("/RedBag/user/roles").stream().anyMatch(r -> "9".equals(r.get("server_id"))));
        Thread.sleep(500);   // its answer
        // later(100) lets the main thread handle the roles answer before the checks run.
        later(100);
        // Server 9 has no roles, yet the dialog stays open and shows the chosen server.
        assertTrue(dialog.isShowing());
        assertEquals("9服", text(dialog, "tv_hb_roles_servername"));
    }

    @Test
    public void theTasksDialogSaysSoWhenTheActivityCannotBeLoaded() throws Exception {
        // The old proxy port is saved so the finally block can put it back.
        String proxyPort = System.getProperty("https.proxyPort");
        // try-with-resources closes the socket right after its port is read, so nothing listens on
        // the port given as the proxy.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("https.proxyPort", String.valueOf(closed.getLocalPort()));   // no network
        }
        try {
            HBTasksDialog dialog = new HBTasksDialog(activity);
            dialog.show();
            // When the load fails, the timer label shows the load-failure text.
            await(() -> "活动加载失败".equals(text(dialog, "tv_hb_task_timer")));
        } finally {
            System.setProperty("https.proxyPort", proxyPort);
            // The error message lives on a shared singleton, so it is cleared to keep other tests
            // from seeing it.
            HbActivityIndex.getInstance().setErrorMessage("");
        }
    }
}
