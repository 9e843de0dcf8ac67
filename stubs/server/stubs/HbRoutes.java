// Stand-in for the game SDK's red-packet server (mlapi.hbsdk.example, com.cs.csgamesdk.hb): the activity, joining it
// with a role, tasks and their awards, withdrawal (WeChat cash or game coins) and its records. The roles, their levels,
// VIP and power come from the role reports the stand-in received (report.example/1.gif); the money from the awards
// claimed. Accounts are those of CsRoutes. State is in memory only.
package stubs;

import static stubs.CsRoutes.fail;
import static stubs.CsRoutes.indexed;
import static stubs.CsRoutes.obj;
import static stubs.CsRoutes.ok;
import static stubs.CsRoutes.time;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stubs.CsRoutes.User;
import stubs.StubServer.Request;
import stubs.StubServer.Response;

public final class HbRoutes {
    static final String HOST = "mlapi.hbsdk.example";
    static final int ACTIVITY_ID = 1, DAYS = 7;
    static final long START = CsRoutes.START, END = START + 31 * 86400000L;
    // id, task_type (1 level, 7 vip, 6 power), title, condition_key, target, award (yuan)
    static final Object[][] TASKS = {
            {1, 1, "角色等级达到10级", "level", 10, "0.5"},
            {2, 1, "角色等级达到30级", "level", 30, "1"},
            {3, 7, "VIP等级达到1级", "vip", 1, "1"},
            {4, 6, "战力达到10000", "power", 10000, "2"}};
    // WeChat cash tiers (yuan) and the role level each needs; game-coin tiers (coins), their level and price (yuan)
    static final int[] CASH = {1, 5, 10}, CASH_LEVEL = {10, 30, 50};
    static final int[] COINS = {100, 500}, COINS_LEVEL = {10, 30}, COINS_PRICE = {1, 5};

    private HbRoutes() {
    }

    /**
     * Test hook: the player entered the bind code (user/detail's "code") in the WeChat official account, which binds
     * that WeChat user for withdrawals.
     */
    public static void bindWechat(String bindCode, String nickname) {
        synchronized (CsRoutes.users) {
            for (User u : CsRoutes.users.values()) if (bindCode(u).equals(bindCode)) u.wxNick = nickname;
        }
    }

    static void register() {
        StubServer.route(HOST, "/RedBag/activity/index", r -> {
            User u = CsRoutes.user(r);
            if (u == null) return CsRoutes.expired();
            List<Object> tasks = new ArrayList<>();
            for (Object[] t : TASKS) {
                tasks.add(obj("id", t[0], "title", t[2], "condition_key", t[3], "description", t[2] + "，可得" + t[5] + "元",
                        "awards", obj("0", obj("id", t[0], "activity_id", ACTIVITY_ID, "task_id", t[0], "type", 1, "award_value", t[5],
                                "config", obj(), "created_at", time(START), "updated_at", time(START)))));
            }
            Map<String, Object> role = role(u);
            return ok(obj("activity", obj("id", ACTIVITY_ID, "title", "红包来袭", "game_pid", CsRoutes.parseInt(r.get("game_id")),
                            "start_at", time(START), "end_at", time(END), "create_role_at", time(START), "days", DAYS, "sort", 1,
                            "description", "完成任务领红包"),
                    "common", obj("award_pool", "100000", "activity_title", "活动规则",
                            "activity_desc", "<p>1. 绑定一个角色参与活动，完成任务领取红包。</p><p>2. 红包满" + CASH[0] + "元可提现到微信，也可兑换元宝。</p>"
                                    + "<p>3. 提现需先绑定手机、实名认证并绑定微信。</p>",
                            "task_desc", "完成任务即可领取红包", "widthdraw_desc", "满" + CASH[0] + "元可提现", "focus_desc", "关注公众号绑定微信",
                            "share_desc", "邀请好友一起玩"),
                    "tasks", indexed(tasks),
                    "create_role_time", role == null ? 0 : created(role) / 1000, "end_time", END / 1000, "time", System.currentTimeMillis() / 1000));
        });
        StubServer.route(HOST, "/RedBag/user/detail", r -> {
            User u = CsRoutes.user(r);
            if (u == null) return CsRoutes.expired();
            Map<String, Object> role = role(u);
            Map<String, Object> d = obj("id", u.id, "user_id", u.id, "username", u.username, "game_id", CsRoutes.parseInt(r.get("game_id")),
                    "code", bindCode(u), "referee_code", "", "referee_count", 0, "role_id", role == null ? 0 : CsRoutes.parseLong(u.hbRoleId),
                    "inviter", "", "bind_time", u.hbJoined == 0 ? "" : time(u.hbJoined), "bind_imei", "", "bind_oaid", "",
                    "money", money(u.money), "total_money", money(u.total), "server_id", role == null ? 0 : CsRoutes.parseInt(u.hbServerId),
                    "cp_sid", role == null ? 0 : CsRoutes.parseInt(u.hbServerId), "role_name", role == null ? "" : role.get("role_name"),
                    "role_level", role == null ? 0 : CsRoutes.parseInt((String) role.get("role_level")),
                    "created_at", u.hbJoined == 0 ? "" : time(u.hbJoined), "create_role_time", role == null ? "" : time(created(role)),
                    "update_at", time(System.currentTimeMillis()), "ip", "", "data", "",
                    "server_name", role == null ? "" : role.get("server_name"), "withdrawal_newer_used", 0, "mobile", u.mobile,
                    "id_card", CsRoutes.mask(u.idCard), "gift_count", u.gifts.size(), "server_time", time(System.currentTimeMillis()));
            if (!u.wxNick.isEmpty()) {
                d.put("wechat_info", obj("game_id", r.get("game_id"), "username", u.username, "nickname", u.wxNick, "headimgurl", CsRoutes.IMG,
                        "openid", "o" + bindCode(u), "appid", "wx0000000000000000", "create_time", System.currentTimeMillis() / 1000));
            }
            return ok(d);
        });
        StubServer.route(HOST, "/RedBag/user/roles", r -> {
            User u = CsRoutes.user(r);
            if (u == null) return CsRoutes.expired();
            List<Object> list = new ArrayList<>();
            for (Map<String, Object> role : roles(u).values()) {
                if (CsRoutes.empty(r.get("server_id")) || r.get("server_id").equals(role.get("server_id"))) {
                    list.add(obj("role_id", role.get("role_id"), "role_name", role.get("role_name"), "role_level", role.get("role_level"),
                            "server_id", role.get("server_id")));
                }
            }
            return ok(indexed(list));
        });
        StubServer.route(HOST, "/RedBag/user/create", r -> {
            User u = CsRoutes.user(r);
            if (u == null) return CsRoutes.expired();
            if (u.hbJoined != 0) return fail("已有角色参与活动");
            if (System.currentTimeMillis() > END) return fail("活动已结束");
            Map<String, Object> role = roles(u).get(r.get("server_id") + "/" + r.get("role_id"));
            if (role == null) return fail("角色不存在，请先进入游戏");
            u.hbRoleId = r.get("role_id");
            u.hbServerId = r.get("server_id");
            u.hbJoined = System.currentTimeMillis();
            return ok("参与活动成功", null);
        });
        StubServer.route(HOST, "/RedBag/activity/tasks", r -> {
            User u = CsRoutes.user(r);
            if (u == null) return CsRoutes.expired();
            Map<String, Object> role = role(u);
            if (role == null) return fail("请先绑定角色参与活动");
            List<Object> list = new ArrayList<>();
            for (Object[] t : TASKS) {
                list.add(obj("id", t[0], "title", t[2], "task_type", t[1], "description", t[2] + "，可得" + t[5] + "元",
                        "proc_status", status(u, role, t), "sort", TASKS.length - (int) t[0], "end_time", END / 1000,
                        "awards", obj("0", obj("type", 1, "award_value", t[5]))));
            }
            return ok(obj("list", indexed(list)));
        });
        // The task-award endpoint (HbTasksUtil.receiveAward) is named nowhere in the tree: this is its path.
        StubServer.route(HOST, "/RedBag/activity/receiveAward", r -> {
            User u = CsRoutes.user(r);
            if (u == null) return CsRoutes.expired();
            Map<String, Object> role = role(u);
            if (role == null) return fail("请先绑定角色参与活动");
            for (Object[] t : TASKS) {
                if (!String.valueOf(t[0]).equals(r.get("task_id"))) continue;
                int status = status(u, role, t);
                if (status == 2) return fail("该奖励已领取");
                if (status == 3) return fail("任务已失效");
                if (status == 0) return fail("任务未完成");
                u.tasksClaimed.add((Integer) t[0]);
                u.money = u.money.add(new BigDecimal((String) t[5]));
                u.total = u.total.add(new BigDecimal((String) t[5]));
                return ok("领取成功", obj("award_value", t[5], "money", money(u.money), "total_money", money(u.total)));
            }
            return fail("任务不存在");
        });
        StubServer.route(HOST, "/RedBag/config/game", r -> {
            Map<String, Object> limit = new LinkedHashMap<>(), level = new LinkedHashMap<>();
            for (int i = 0; i < CASH.length; i++) {
                limit.put(String.valueOf(i), CASH[i]);
                level.put(String.valueOf(i), CASH_LEVEL[i]);
            }
            Map<String, Object> cLimit = new LinkedHashMap<>(), cLevel = new LinkedHashMap<>(), cPrice = new LinkedHashMap<>();
            for (int i = 0; i < COINS.length; i++) {
                cLimit.put(String.valueOf(i), COINS[i]);
                cLevel.put(String.valueOf(i), COINS_LEVEL[i]);
                cPrice.put(String.valueOf(i), COINS_PRICE[i]);
            }
            return ok(obj("redbagSwitch", 1, "newerTaskSwitch", 0, "giftTaskSwitch", 0, "payTaskSwitch", 0, "levelTaskSwitch", 1,
                    "shareSwitch", 0, "codeSwitch", 0, "shareTaskSwitch", 0, "coinsSwitch", 1, "wechatSwitch", 1,
                    "withdrawal", obj("switch", "1", "newer", "0", "times", "1", "limit", limit, "level", level),
                    "coins", obj("name", "元宝", "limit", cLimit, "level", cLevel, "price", cPrice)));
        });
        StubServer.route(HOST, "/RedBag/user/withdrawalApply", HbRoutes::withdraw);
        StubServer.route(HOST, "/RedBag/user/withdrawalList", r -> {
            User u = CsRoutes.user(r);
            if (u == null) return CsRoutes.expired();
            List<Object> list = new ArrayList<>(u.withdrawals);
            java.util.Collections.reverse(list);
            return ok(indexed(list));
        });
        StubServer.route(HOST, "/ReportRole/updateUserRole", r -> CsRoutes.user(r) == null ? CsRoutes.expired() : ok(null));
    }

    private static Response withdraw(Request r) {
        User u = CsRoutes.user(r);
        if (u == null) return CsRoutes.expired();
        Map<String, Object> role = role(u);
        if (role == null) return fail("请先绑定角色参与活动");
        if (System.currentTimeMillis() > created(role) + DAYS * 86400000L) return fail("提现失败：活动已经结束！");
        if (u.mobile.isEmpty()) return fail(41066, "请先绑定手机");
        if (!u.realNamed()) return fail(41067, "请先实名认证");
        boolean wechat = "0".equals(r.get("withdrawal_type"));
        if (wechat && u.wxNick.isEmpty()) return fail(41068, "请先绑定微信");
        BigDecimal amount;
        try {
            amount = new BigDecimal(r.get("amount"));
        } catch (Exception e) {
            return fail("提现金额不正确");
        }
        int[] tiers = wechat ? CASH : COINS, levels = wechat ? CASH_LEVEL : COINS_LEVEL;
        if (amount.compareTo(BigDecimal.valueOf(tiers[0])) < 0) return fail("提现金额不能低于" + tiers[0] + (wechat ? "元" : "元宝"));
        int i = 0;
        while (i < tiers.length && amount.compareTo(BigDecimal.valueOf(tiers[i])) != 0) i++;
        if (i == tiers.length) return fail("没有该提现档位");
        BigDecimal cost = BigDecimal.valueOf(wechat ? CASH[i] : COINS_PRICE[i]);
        if (CsRoutes.parseInt((String) role.get("role_level")) < levels[i]) return fail("角色等级不够，无法提现该档位");
        if (u.money.compareTo(cost) < 0) return fail("红包余额不足");
        u.money = u.money.subtract(cost);
        u.withdrawals.add(obj("time", time(System.currentTimeMillis()), "amount", cost.movePointRight(2).intValue(),
                "trade_no", "TX" + System.currentTimeMillis() + u.withdrawals.size(), "type", wechat ? "微信" : "元宝", "status", 0));
        return ok("提现申请已提交", obj("money", money(u.money)));
    }

    /** 0 not met, 1 claimable, 2 claimed, 3 expired. */
    private static int status(User u, Map<String, Object> role, Object[] t) {
        if (u.tasksClaimed.contains((Integer) t[0])) return 2;
        if (System.currentTimeMillis() > END) return 3;
        return CsRoutes.parseLong(String.valueOf(role.get(t[3]))) >= ((Integer) t[4]).longValue() ? 1 : 0;
    }

    /** The role the user joined the activity with, or null. */
    private static Map<String, Object> role(User u) {
        return u.hbJoined == 0 ? null : roles(u).get(u.hbServerId + "/" + u.hbRoleId);
    }

    /** The user's roles by "server/role", from the role reports the stand-in received (uid, game_sid, roleid, extra). */
    static Map<String, Map<String, Object>> roles(User u) {
        Map<String, Map<String, Object>> roles = new LinkedHashMap<>();
        for (Request e : StubServer.requests("/1.gif")) {
            if (!String.valueOf(u.id).equals(e.get("uid")) || CsRoutes.empty(e.get("roleid")) || CsRoutes.empty(e.get("game_sid"))) continue;
            Map<String, Object> role = roles.computeIfAbsent(e.get("game_sid") + "/" + e.get("roleid"), k -> obj("role_id", e.get("roleid"),
                    "server_id", e.get("game_sid"), "role_name", "", "server_name", "", "role_level", "1", "vip", "0", "power", "0",
                    "created", CsRoutes.parseLong(e.get("actime")) * 1000));
            if (!CsRoutes.empty(e.get("rolename"))) role.put("role_name", e.get("rolename"));
            if (!CsRoutes.empty(e.get("servername"))) role.put("server_name", e.get("servername"));
            try {
                Map<String, Object> extra = com.alibaba.fastjson.JSON.parseObject(e.get("extra"));
                if (extra == null) continue;
                if (extra.get("game_levelup") != null) role.put("role_level", String.valueOf(extra.get("game_levelup")));
                if (extra.get("game_viplv") != null) role.put("vip", String.valueOf(extra.get("game_viplv")));
                if (extra.get("game_fighting") != null) role.put("power", String.valueOf(extra.get("game_fighting")));
            } catch (Exception notJson) {
                // an event without role figures
            }
        }
        for (Map<String, Object> role : roles.values()) role.put("level", role.get("role_level"));
        return roles;
    }

    private static long created(Map<String, Object> role) {
        return (Long) role.get("created");
    }

    static String bindCode(User u) {
        return String.valueOf(600000 + u.id);
    }

    private static String money(BigDecimal m) {
        return m.signum() == 0 ? "0" : m.stripTrailingZeros().toPlainString();
    }
}
