// Stand-in for the master SDK's server (sdkapi.example, com.ralleren.master.http.MasterHttp): its endpoints in StubServer, answered from the requests, state in memory only.
// Accounts: the test channel's user/login knows the accounts registered here (demo_user is registered at start); combineLogin
// accepts what user/login handed out, or a game SDK (channel 4366) login carrying its username and access_token, and hands out
// the master access_token and the age the game SDK's server holds for that user (0 for a test-channel account);
// pay/combineOrder needs that token and keeps every order UNPAID until a test calls markPaid.
// Reports (report/deviceActive, report/enterGame, form/submit.php) stay in StubServer.received.
package stubs;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public final class MasterRoutes {
    static final String HOST = "sdkapi.example";

    private static final Map<String, String> passwords = new ConcurrentHashMap<>();
    private static final Map<String, String> userIds = new ConcurrentHashMap<>();
    /** user/login token, and master access_token, to the username */
    private static final Map<String, String> loginTokens = new ConcurrentHashMap<>();
    private static final Map<String, String> accessTokens = new ConcurrentHashMap<>();
    private static final Map<String, String> registered = new ConcurrentHashMap<>();
    private static final Map<String, JSONObject> orders = new ConcurrentHashMap<>();
    private static final AtomicInteger ids = new AtomicInteger(1000);
    private static volatile String lastOrder;
    /** The pay switch's limits ("amount|seconds registered|paid orders"). */
    public static volatile String payLimits = "30|0|0";

    private MasterRoutes() {
    }

    /** Registers a test-channel account. */
    public static void addAccount(String username, String password) {
        passwords.put(username, password);
        userIds.putIfAbsent(username, String.valueOf(ids.incrementAndGet()));
    }

    /** An order as the server keeps it (order_id, user_id, amount, extra_info, status "unpaid"/"paid"), or null. */
    public static JSONObject order(String orderId) {
        return orders.get(orderId);
    }

    /** The order made last. */
    public static String lastOrderId() {
        return lastOrder;
    }

    /** The only way an order becomes paid: a test's own call. */
    public static void markPaid(String orderId) {
        orders.get(orderId).put("status", "paid");
    }

    static void register() {
        addAccount("demo_user", "PASSWORD_PLACEHOLDER");
        StubServer.route(HOST, "/report/deviceActive", r -> ok());
        StubServer.route(HOST, "/report/enterGame", r -> ok());
        StubServer.route(HOST, "/form/submit.php", r -> ok());
        StubServer.route(HOST, "/user/login", r -> {
            String user = r.get("username");
            if (user == null || !String.valueOf(r.get("password")).equals(passwords.get(user))) {
                return fail("用户名或密码错误");
            }
            String token = "t" + ids.incrementAndGet();
            loginTokens.put(token, user);
            JSONObject data = new JSONObject(true);
            data.put("username", user);
            data.put("user_id", userIds.get(user));
            data.put("token", token);
            return StubServer.Response.json(result(data));
        });
        StubServer.route(HOST, "/user/combineLogin", r -> {
            JSONObject loginData = JSONObject.parseObject(r.get("login_data"));
            String user = loginData == null ? null : loginTokens.get(String.valueOf(loginData.get("token")));
            CsRoutes.User channelUser = loginData == null ? null : CsRoutes.tokens.get(loginData.getString("access_token"));
            if (user == null && channelUser != null && "4366".equals(r.get("channel_code"))
                    && channelUser.username.equals(loginData.getString("username"))) {
                user = channelUser.username;
                userIds.putIfAbsent(user, String.valueOf(ids.incrementAndGet()));
            }
            if (user == null) {
                return fail("登录验证失败");
            }
            String accessToken = "a" + ids.incrementAndGet();
            accessTokens.put(accessToken, user);
            boolean isNew = registered.putIfAbsent(user, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())) == null;
            JSONObject data = new JSONObject(true);
            data.put("access_token", accessToken);
            data.put("avatar", "");
            data.put("nickname", user);
            data.put("user_id", userIds.get(user));
            data.put("age", channelUser == null ? 0 : channelUser.age);
            data.put("username", user);
            data.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            data.put("reg_time", registered.get(user));
            data.put("is_register", isNew ? 1 : 0);
            JSONObject result = result(data);
            int paid = 0;
            for (JSONObject o : orders.values()) if (user.equals(o.get("user_id")) && "paid".equals(o.get("status"))) paid++;
            result.put("pay_times", paid);
            String session = "s" + ids.incrementAndGet();
            result.put("session_id", session);
            return StubServer.Response.json(result).header("Set-Cookie", "session_id=" + session + "; Path=/");
        });
        StubServer.route(HOST, "/pay/combineOrder", r -> {
            String user = accessTokens.get(String.valueOf(r.get("access_token")));
            if (user == null || !user.equals(r.get("user_id"))) {
                return fail("用户未登录");
            }
            double amount;
            try {
                amount = Double.parseDouble(r.get("amount"));
            } catch (Exception e) {
                amount = 0;
            }
            if (amount < 1) {
                return fail("金额不能小于1元");
            }
            JSONObject data = newOrder(user, r.get("amount"), r.get("extra_info"));
            data.put("ext", "");
            return StubServer.Response.json(result(data));
        });
        // the official (H5) way to pay from the pay page: an order and the page that pays it
        StubServer.route(HOST, "/pay.php", r -> {
            JSONObject order = newOrder(r.get("username"), r.get("amount"), r.get("extra_info"));
            JSONObject res = new JSONObject(true);
            res.put("referer", "http://" + HOST + "/");
            res.put("mweb_url", "http://" + HOST + "/h5/pay_page.php?order_id=" + order.get("order_id"));
            return StubServer.Response.json(res);
        });
        // float configuration and pay switch: one item per game, "url" holding the game id; the request carries no game id
        // (MasterAsyTask's GET sends no parameters), so it lists the one game this app is, the manifest's MASTER_GAME_ID.
        // Version 1.0 pays on the page from 30 yuan (limits "amount|seconds registered|paid orders").
        // With a pay's parameters in its address (cp, username, amount, ...) it is the pay page: the official (H5) way or
        // the channel's.
        StubServer.route(HOST, "/api/sdk.php", r -> {
            if (r.get("cp") != null) {
                return new StubServer.Response(200, "text/html; charset=utf-8", ("<html><body><p>" + r.get("username") + " "
                        + r.get("amount") + "元</p><a href=\"javascript:JSImpl.officialWay('" + r.get("amount") + "')\">官方支付</a> "
                        + "<a href=\"javascript:JSImpl.otherWay()\">其他支付方式</a></body></html>").getBytes(StandardCharsets.UTF_8));
            }
            JSONObject item = new JSONObject(true);
            item.put("url", "284");
            item.put("ext5", "1.0");
            item.put("ext6", "1");
            item.put("ext8", payLimits);
            item.put("thumb", "http://" + HOST + "/h5/float.png");
            JSONArray array = new JSONArray();
            array.add(item);
            return StubServer.Response.json(array.toJSONString());
        });
        StubServer.route(HOST, "/h5/nav.php", r -> {
            String session = r.get("session_id") == null ? "s" + ids.incrementAndGet() : r.get("session_id");
            return new StubServer.Response(200, "text/html; charset=utf-8",
                    ("<html><body>nav " + r.get("username") + "</body></html>").getBytes(StandardCharsets.UTF_8))
                    .header("Set-Cookie", "session_id=" + session + "; Path=/");
        });
        // a game package (the float menu page offers it)
        StubServer.route(HOST, "/download/fkxfj.apk", MasterRoutes::download);
    }

    /** The bytes of a downloadable package: fixed length, derived from its path. */
    public static byte[] packageBytes(String path) {
        byte[] b = new byte[300 * 1024];
        for (int i = 0; i < b.length; i++) b[i] = (byte) (path.hashCode() + i);
        return b;
    }

    static StubServer.Response download(StubServer.Request r) {
        return new StubServer.Response(200, "application/vnd.android.package-archive", packageBytes(r.path));
    }

    private static JSONObject newOrder(String user, String amount, String extra) {
        JSONObject order = new JSONObject(true);
        order.put("order_id", "M" + ids.incrementAndGet());
        order.put("user_id", user);
        order.put("amount", amount);
        order.put("extra_info", extra);
        order.put("status", "unpaid");
        orders.put(order.getString("order_id"), order);
        lastOrder = order.getString("order_id");
        JSONObject data = new JSONObject(true);
        data.put("order_id", order.get("order_id"));
        data.put("money", amount);
        return data;
    }

    private static JSONObject result(JSONObject data) {
        JSONObject res = new JSONObject(true);
        res.put("code", "1");
        res.put("data", data);
        return res;
    }

    private static StubServer.Response ok() {
        return StubServer.Response.json("{\"code\":\"1\",\"msg\":\"ok\"}");
    }

    private static StubServer.Response fail(String msg) {
        JSONObject res = new JSONObject(true);
        res.put("code", "0");
        res.put("msg", msg);
        return StubServer.Response.json(res);
    }
}
