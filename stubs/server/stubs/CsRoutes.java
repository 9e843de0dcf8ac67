// Stand-in for the 4366 game SDK's servers (com.cs.csgamesdk: api/mlapi/assets.gamesdk.example, *.sdkvendor.example,
// mlapi.playhub.example, report.example, update.example, api.example, assets.examplegames.example,
// assets.sdk-host.example, the customer-service link host tb.53kf.com; the red packets are in HbRoutes). Answers are
// computed from the requests: accounts it registered log in, the SMS codes it sent are the ones it accepts, real-name
// results follow the ID card, an order stays unpaid until a test calls markPaid. State is in memory only.
package stubs;

import java.io.ByteArrayOutputStream;
import java.math.BigDecimal;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import javax.crypto.Cipher;

import stubs.StubServer.Request;
import stubs.StubServer.Response;

public final class CsRoutes {
    static final String API = "api.gamesdk.example", PUSH = "api.sdkvendor.example", ASSETS = "assets.gamesdk.example";
    static final String KEFU_URL = "https://tb.53kf.com/code/client/YOUR_53KF_CLIENT_ID/1";
    static final String IMG = "https://assets.gamesdk.example/public/img/blank.png";
    static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNkYPhfDwAChwGA60e6kgAAAABJRU5ErkJggg==";
    static final String GIF = "R0lGODlhAQABAIAAAAAAAP///yH5BAEAAAAALAAAAAABAAEAAAIBRAA7";
    /** The stand-in's RSA private key (PKCS#8); the app holds its public key in RsaTool. */
    private static final String PRIVATE_KEY = "MIICdwIBADANBgkqhkiG9w0BAQEFAASCAmEwggJdAgLTSmHZDDdSEQjBlRpcHWG+R1V23fbUjak17ZpV3xZDJVSoXH0eGakIkEiX0vt5xD3mbnBQuxZxrLW8pPAcCFmNhUI71jN2htJ2324WrpNpdSuWSHLlmSaJJ0VvN1E3/2Rdm+l8SVBtYrCPEuf/5A/AGE7SFw2CViEGn+g5WxGEq2jEebR5TkUHAMNMbCMEF+0l5eY5D/YhTKD16Ew0gMzzFo5fS8l+PVTrSs5m0GIoHPC9DOm3BuY5Bf24agkT2AUvRIJ0O52nlId4WW61q9D4NcWQnWDP/Vz9qd2mJJjQu+nb3kKTN4bpGg5/r9oiD3paezFH3wJxLbaKCXhNqFDQ4rstKlkqnBcfr0zC1MKNCDszbuHxeNEPUcQ8jS7fE9h77AQz/Ufl0pZ+OKW1upbIK9VD4nyiNkTv7nolPL5GO0b4m3MVAugf9Bs+grJW9glAMLKB7FfQYhyM9KzQzCzZ6KpqvFgrhk8mOVlAwtOIBEwBmdFUUVk78rMszD6LUareO2sDdnV0lmytSblh5d4ftSeBWjPW7lGhmnq/h3o4PmEeJ9FnCfh9YPeH7cd65x4jy4HQrB73eUsoUjhVzNj968bNyI6nkC+FjEo/Cfm6316f0/ZqQhWWl1uhFRo+gJeCx50Sh2wG7uS9oMmdFJn3ooRmGki0dkf8oOuuyTkNoFYyoEKdxOnr1vmlHtS7L75iTDVISUOi5mTKPLJgUWn1OX1uFgl7UAjwZJEy2O1zGk6qtsvFJsiIw/0JFUI1/EvtQ+DL+sk565NszuxwalHcGjQYcEEJOOEE3rD=";

    // Server-side switches a test may change (reset() restores them).
    /** CustomApi ForceRealNameAuth is_open: "0" off, "1" on and forced, "2" on, not forced. */
    public static volatile String realNameOpen = "1";
    /** CustomApi UserProtocolSdk status: "1" shows the privacy dialog before the first login. */
    public static volatile String protocolOpen = "1";
    /** popupPush/config mode: "Force", "Custom" or "Close". */
    public static volatile String pushMode = "Force";
    /** sdk/gameConf: 1 forbids login / register on an emulator. */
    public static volatile int virtualLoginLimit = 0, virtualRegLimit = 0;
    /** update check: builds with apk_version_code below this one must update. */
    public static volatile int forceVersionCode = 0;
    /** common/maintenanceAnnouncement: null for none, else see notice(...). */
    public static volatile Map<String, Object> notice;

    /** The last SMS code sent to each phone, for a test to read. */
    public static final Map<String, String> smsCodes = Collections.synchronizedMap(new LinkedHashMap<String, String>());
    /** Orders the pay page created, by order id; unpaid until markPaid. */
    public static final Map<String, Order> orders = Collections.synchronizedMap(new LinkedHashMap<String, Order>());
    /** Decrypted device activations (report/deviceActive). */
    public static final List<Map<String, String>> activations = Collections.synchronizedList(new ArrayList<Map<String, String>>());

    static final Map<String, User> users = Collections.synchronizedMap(new LinkedHashMap<String, User>());
    static final Map<String, User> tokens = Collections.synchronizedMap(new LinkedHashMap<String, User>());
    static final AtomicInteger ids = new AtomicInteger(10000);
    static final Random random = new Random();

    static final class User {
        final int id = ids.incrementAndGet();
        final String username, regType, regTime = time(System.currentTimeMillis());
        String password, mobile = "", realName = "", idCard = "", referer = "", lastLogin = "", wxNick = "";
        int age = -1;
        final Map<String, String> gifts = new LinkedHashMap<>();
        // red packet (HbRoutes)
        String hbRoleId = "", hbServerId = "";
        long hbJoined;
        BigDecimal money = BigDecimal.ZERO, total = BigDecimal.ZERO;
        final List<Integer> tasksClaimed = new ArrayList<>();
        final List<Map<String, Object>> withdrawals = new ArrayList<>();

        User(String username, String password, String regType) {
            this.username = username;
            this.password = password;
            this.regType = regType;
        }

        boolean realNamed() {
            return !idCard.isEmpty();
        }
    }

    public static final class Order {
        public final String id, userId, username, goods, serverId, roleId, extraInfo;
        public final BigDecimal amount;
        public final long created = System.currentTimeMillis();
        public volatile long paidAt;

        Order(String id, Request r) {
            this.id = id;
            userId = r.params.getOrDefault("user_id", "");
            username = r.params.getOrDefault("username", "");
            goods = r.params.getOrDefault("goods_name", "");
            serverId = r.params.getOrDefault("_sid", "");
            roleId = r.params.getOrDefault("role_id", "");
            extraInfo = r.params.getOrDefault("extra_info", "");
            amount = new BigDecimal(r.get("amount"));
        }

        public boolean paid() {
            return paidAt > 0;
        }
    }

    private CsRoutes() {
    }

    /** Test hook: the payment of an order arrived (the only way an order becomes paid). */
    public static void markPaid(String orderId) {
        Order o = orders.get(orderId);
        if (o == null) throw new IllegalArgumentException("no order " + orderId);
        o.paidAt = System.currentTimeMillis();
    }

    /** Test hook: the id of the last order the pay page created, or null. */
    public static String lastOrderId() {
        synchronized (orders) {
            String last = null;
            for (String id : orders.keySet()) last = id;
            return last;
        }
    }

    /** Test hook: an account the server already knows (as if registered earlier). */
    public static void addAccount(String username, String password) {
        users.put(username, new User(username, password, "2"));
    }

    /** Test hook: the account real-named with this ID card, as the real-name dialog would. */
    public static void realName(String username, String idCard) {
        User u = users.get(username);
        u.realName = "张三";
        u.idCard = idCard;
        u.age = age(idCard);
    }

    /** Test hook: a maintenance notice between two "yyyy-MM-dd HH:mm:ss" times. */
    public static void notice(String title, String content, String startAt, String endAt, boolean allowClose) {
        notice = obj("title", title, "content", content, "start_at", startAt, "end_at", endAt, "allow_close", allowClose ? "1" : "0");
    }

    /** Test hook: forgets every account, token, code and order and restores the switches. */
    public static void reset() {
        users.clear();
        tokens.clear();
        smsCodes.clear();
        orders.clear();
        activations.clear();
        realNameOpen = "1";
        protocolOpen = "1";
        pushMode = "Force";
        virtualLoginLimit = virtualRegLimit = forceVersionCode = 0;
        notice = null;
    }

    /** The fields of an RSA envelope (data=<cipher>), decrypted. */
    public static Map<String, String> plain(Request r) throws Exception {
        String data = r.get("data");
        if (data == null) return new LinkedHashMap<>();
        byte[] cipher = Base64.getMimeDecoder().decode(data.replace(' ', '+'));
        PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(PRIVATE_KEY)));
        Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        rsa.init(Cipher.DECRYPT_MODE, key);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < cipher.length; i += 128) out.write(rsa.doFinal(cipher, i, Math.min(128, cipher.length - i)));
        String text = out.toString("UTF-8");
        boolean encoded = !text.contains(" ") && text.matches("(?s).*%[0-9A-Fa-f]{2}.*");
        Map<String, String> p = new LinkedHashMap<>();
        for (String kv : text.split("&")) {
            int i = kv.indexOf('=');
            if (i <= 0) continue;
            String v = kv.substring(i + 1);
            p.put(kv.substring(0, i), encoded ? URLDecoder.decode(v, "UTF-8") : v);
        }
        return p;
    }

    static void register() {
        // accounts
        StubServer.route("mlapi.playhub.example", "/user/login", CsRoutes::login);
        StubServer.route(API, "/user/login", CsRoutes::login);
        StubServer.route(API, "/user/register", CsRoutes::register);
        StubServer.route(API, "/user/wechatLogin", r -> {
            String code = r.get("code");
            if (code == null || code.isEmpty()) return fail("授权失败");
            // Any non-empty code logs in, and no exchange with the WeChat platform takes place.
            // The account is named "wx_" plus the code's word characters, so the same code always
            // reaches the same account and a new code makes a new one.
            String name = "wx_" + code.replaceAll("\\W", "");
            User u = users.get(name);
            int isRegister = u == null ? 1 : 0;
            if (u == null) users.put(name, u = new User(name, "", "wechat"));
            return loggedIn(u, isRegister, r.get("referer"));
        });
        StubServer.route(API, "/user/sendLoginRSms", r -> sendCode(r.get("mobile")));
        StubServer.route(API, "/sms/sendCaptcha", r -> sendCode(r.get("mobile")));
        StubServer.route(API, "/user/sendFindPasswordSms", r -> {
            User u = users.get(r.get("username"));
            if (u == null) return fail("账号不存在");
            if (u.mobile.isEmpty()) return fail("该账号未绑定手机，请联系客服");
            return sendCode(u.mobile);
        });
        StubServer.route(API, "/sms/compareCaptcha", r -> codeOk(r.get("mobile"), r.get("captcha_code")) ? ok("验证成功", null) : fail("验证码错误"));
        StubServer.route(API, "/user/checkBindMobile", r -> {
            User u = users.get(r.get("username"));
            if (u == null) return fail("账号不存在");
            return ok(obj("is_bind_mobile", u.mobile.isEmpty() ? "0" : "1", "mobile", u.mobile));
        });
        StubServer.route(API, "/user/findPassword", r -> {
            User u = users.get(r.get("username"));
            if (u == null) return fail("账号不存在");
            if (u.mobile.isEmpty() || !codeOk(u.mobile, r.get("captcha_code"))) return fail("验证码错误");
            String pwd = r.get("password_new");
            if (pwd == null || !pwd.matches("\\S{6,20}")) return fail("密码为6-20位字符");
            u.password = pwd;
            return ok("密码修改成功", null);
        });
        StubServer.route(API, "/user/loginUsersBySms", r -> {
            String mobile = r.get("mobile");
            if (!codeOk(mobile, r.get("captcha_code"))) return fail("验证码错误");
            List<Object> list = new ArrayList<>();
            synchronized (users) {
                for (User u : users.values()) {
                    if (mobile.equals(u.mobile)) list.add(obj("username", u.username, "alias_name", u.username, "last_login_time", u.lastLogin));
                }
            }
            return ok(indexed(list));
        });
        StubServer.route(API, "/user/userInfo", r -> {
            User u = user(r);
            if (u == null) return expired();
            return ok(obj("username", u.username, "age", u.age, "authState", u.realNamed() ? 2 : 0, "is_real_name", u.realNamed() ? 1 : 0,
                    "is_bind_mobile", u.mobile.isEmpty() ? 0 : 1, "mobile", u.mobile, "realname", u.realName, "id_card", mask(u.idCard)));
        });
        StubServer.route(API, "/user/realNameAuth", r -> {
            User u = user(r);
            if (u == null) return expired();
            if (u.realNamed()) return fail("该账号已实名认证");
            String name = r.get("real_name"), id = r.get("id_card");
            // The real-name check goes only as far as form: a name of 2 to 15 Chinese characters
            // (or ·) and an ID number that age() accepts. Nothing checks that the name and the
            // number belong together.
            if (name == null || !name.matches("[\\u4e00-\\u9fa5·]{2,15}")) return fail("请输入正确的姓名");
            int age = age(id);
            if (age < 0) return fail("身份证号码不正确");
            u.realName = name;
            u.idCard = id.toUpperCase();
            u.age = age;
            return ok("实名认证成功", obj("authState", 2, "age", age));
        });
        StubServer.route(API, "/user/bindMobile", r -> {
            User u = user(r);
            if (u == null) return expired();
            if (!codeOk(r.get("mobile"), r.get("captcha_code"))) return fail("验证码错误");
            u.mobile = r.get("mobile");
            return ok("绑定成功", null);
        });

        // device, activation, role reports, events
        StubServer.route("api.example", "/sdk/makeDeviceUniqueId", r -> ok(obj("unique_id", "4366_" + UUID.randomUUID())));
        StubServer.route(API, "/report/deviceActive", r -> {
            Map<String, String> p = plain(r);
            activations.add(p);
            return signed(p) ? ok("激活成功", null) : fail("签名错误");
        });
        StubServer.route(API, "/report/enterGame", r -> signed(r.params) ? ok(null) : fail("签名错误"));
        StubServer.route("report.example", "/1.gif", r -> new Response(200, "image/gif", Base64.getDecoder().decode(GIF)));

        // switches and config
        StubServer.route(API, "/CustomApi/getItem", CsRoutes::customApi);
        StubServer.route("update.example", "/CustomApi/getItem", CsRoutes::customApi);
        StubServer.route("mlapi.gamesdk.example", "/sdk/gameConf", r -> ok(obj("game",
                obj("GameOftenConfig", obj("virtual_login_limit", virtualLoginLimit, "virtual_reg_limit", virtualRegLimit)))));
        StubServer.route(API, "/pgame/getGame", r -> ok(obj("pid", r.get("gid") != null && r.get("gid").matches("\\d{1,9}") ? Integer.parseInt(r.get("gid")) : 0)));
        StubServer.route(API, "/user/gameGroupQQ", r -> ok(obj("notify_charge_qq_money", "800000001", "key", "stubQQGroupKey",
                "player_qq_group", "800000002", "notify_charge_money", "500")));

        // after-login pushes, server time, online time, notice
        StubServer.route(PUSH, "/user/realNameAuthPush", r -> {
            User u = user(r);
            return u == null ? expired() : ok(obj("popup", !u.realNamed(), "allow_close", !"1".equals(realNameOpen)));
        });
        StubServer.route(PUSH, "/user/bindMobilePush", r -> {
            User u = user(r);
            return u == null ? expired() : ok(obj("popup", u.mobile.isEmpty(), "allow_close", true));
        });
        StubServer.route(PUSH, "/popupPush/config", r -> ok(obj("mode", pushMode, "user_condition", "NewRegUser",
                "active_time", time(START), "blocking_time", "60")));
        StubServer.route(PUSH, "/common/ts", r -> ok(System.currentTimeMillis() / 1000));
        StubServer.route(PUSH, "/user/time", r -> ok(obj("times", String.valueOf(onlineMillis(r.get("user_id"), r.get("start_date"), r.get("end_date"))))));
        StubServer.route(PUSH, "/common/maintenanceAnnouncement", r -> ok(notice == null ? obj() : notice));

        // gifts, articles, WeChat official account
        StubServer.route(API, "/card/game", r -> {
            User u = user(r);
            List<Object> list = new ArrayList<>();
            for (Object[] g : GIFTS) {
                list.add(obj("id", String.valueOf(g[0]), "title", g[1], "description", g[2], "ext_type", g[3], "get_method", g[4],
                        "icon_url", IMG, "card_code", u == null ? "" : u.gifts.getOrDefault(String.valueOf(g[0]), ""),
                        "start_at", "2020-01-01 00:00:00", "end_at", "2099-12-31 23:59:59", "last_rate", "0.8"));
            }
            return ok(indexed(list));
        });
        StubServer.route(API, "/web/card/get", r -> {
            User u = user(r);
            if (u == null) return expired();
            Object[] g = gift(r.get("card_id"));
            if (g == null) return fail("礼包不存在");
            if ((int) g[3] == 2 && !u.realNamed()) return fail("实名认证后才能领取该礼包");
            if ((int) g[3] == 1 && u.mobile.isEmpty()) return fail("绑定手机后才能领取该礼包");
            if (empty(r.get("server_id"))) return fail("请先进入游戏");
            return ok(obj("status", "1", "card_code", giftCode(u, g)));
        });
        StubServer.route(API, "/user/getBindMobileCard", r -> {
            User u = user(r);
            if (u == null) return expired();
            if (u.mobile.isEmpty()) return fail("请先绑定手机");
            if (empty(r.get("server_id"))) return fail("请先进入游戏");
            Object[] g = GIFTS[1];
            return ok(obj("gift_code", giftCode(u, g), "title", g[1], "gift_tips", g[2], "get_method", g[4], "icon_url", IMG));
        });
        StubServer.route(API, "/category/game", r -> ok(indexed(List.of(obj("name", "攻略", "id", 1), obj("name", "活动", "id", 2), obj("name", "公告", "id", 3)))));
        StubServer.route(API, "/article/listByCat", r -> {
            List<Object> list = new ArrayList<>();
            for (Object[] a : ARTICLES) {
                if (String.valueOf(a[1]).equals(r.get("category_id"))) list.add(obj("id", a[0], "title", a[2], "time", "2024-01-01", "pic_url", IMG));
            }
            return ok(indexed(list));
        });
        StubServer.route(API, "/article/info", r -> {
            for (Object[] a : ARTICLES) {
                if (String.valueOf(a[0]).equals(r.get("id"))) return ok(obj("title", a[2], "content", a[3], "mtime", "2024-01-01 10:00:00"));
            }
            return fail("文章不存在");
        });
        StubServer.route(API, "/wechatInlet/getAccount", r -> ok(obj("name", "示例账号", "code_url", "https://assets.gamesdk.example/public/wx/qrcode.png")));

        // pay: the page makes the order; status and records
        for (String host : new String[]{"assets.examplegames.example", "assets.sdkvendor.example", "assets.sdk-host.example"}) {
            // The pay page only records the order and renders links, and no payment provider is
            // contacted. The order turns paid only through markPaid.
            StubServer.route(host, "/pay/pay_scan.html", CsRoutes::payPage);
        }
        StubServer.route("mlapi.examplegames.example", "/last_server.php", r -> html("返回游戏", "<p>返回游戏</p>"));
        StubServer.route(API, "/pay/orderStatus", r -> {
            Order o = orders.get(r.get("order_id"));
            if (o == null) return fail("订单不存在");
            return ok(order(o));
        });
        StubServer.route(API, "/pay/payRecord", r -> {
            User u = user(r);
            if (u == null) return expired();
            long since = parse(r.get("start_date"));
            List<Object> list = new ArrayList<>();
            synchronized (orders) {
                for (Order o : orders.values()) {
                    boolean mine = o.username.equals(u.username) || o.userId.equals(String.valueOf(u.id));
                    if (mine && o.paid() && o.paidAt >= since) list.add(0, order(o));
                }
            }
            return ok(indexed(list));
        });

        // pages and images
        StubServer.route(ASSETS, "/public/web/user/eula/user.html", r -> html("用户协议", "<p>用户协议</p>"));
        StubServer.route(ASSETS, "/public/web/user/eula/privacy.html", r -> html("隐私政策", "<p>隐私政策</p>"));
        StubServer.route(ASSETS, "/public/web/user/eula/realname.html", r -> html("实名认证政策", "<p>实名认证政策</p>"));
        // This customer-service page opens no chat; it echoes the query parameters back so a test
        // can see what the app sent.
        StubServer.route("tb.53kf.com", "/code/client/YOUR_53KF_CLIENT_ID/1", r -> html("在线客服", "<p>在线客服 " + r.params + "</p>"));
        for (String path : new String[]{"/public/img/blank.png", "/public/wx/qrcode.png", "/public/quit/banner.png"}) {
            // The blank picture, the QR code and the quit banner all answer with the same fixed
            // PNG, and so does the WeChat QR route below.
            StubServer.route(ASSETS, path, r -> new Response(200, "image/png", Base64.getDecoder().decode(PNG)));
        }
        StubServer.route("open.weixin.qq.com", "/qr/code", r -> new Response(200, "image/png", Base64.getDecoder().decode(PNG)));
        StubServer.route("update.example", "/download/game.apk", CsRoutes::apk);

        HbRoutes.register();
    }

    static final long START = System.currentTimeMillis() - 86400000L;
    // id, title, description, ext_type (1 bind-phone gift, 2 real-name gift), get_method
    static final Object[][] GIFTS = {
            {101, "新手礼包", "金币x1000，体力x50", 0, "登录游戏后在邮件中领取"},
            {102, "绑定手机礼包", "钻石x100，金币x2000", 1, "复制兑换码到游戏设置中兑换"},
            {103, "实名礼包", "钻石x200", 2, "复制兑换码到游戏设置中兑换"}};
    // id, category id, title, content
    static final Object[][] ARTICLES = {
            {11, 1, "新手攻略", "<p>先完成主线任务，再挑战副本。</p>"},
            {21, 2, "开服活动", "<p>开服七天登录送好礼。</p>"},
            {31, 3, "停服维护公告", "<p>每周四早上6点至8点停服维护。</p>"}};

    private static Response login(Request r) throws Exception {
        Map<String, String> p = plain(r);
        User u;
        int isRegister = 0;
        if (p.containsKey("username")) {
            u = users.get(p.get("username"));
            if (u == null) return fail("账号不存在");
            if (u.password.isEmpty() || !u.password.equals(p.get("password"))) return fail("密码错误");
        } else if (p.containsKey("mobile")) {
            String mobile = p.get("mobile");
            if (!codeOk(mobile, p.get("captcha_code"))) return fail("验证码错误");
            u = users.get(mobile);
            synchronized (users) {
                for (User each : users.values()) if (u == null && mobile.equals(each.mobile)) u = each;
            }
            if (u == null) {
                users.put(mobile, u = new User(mobile, "", "mobile"));
                u.mobile = mobile;
                isRegister = 1;
            }
        } else {
            u = tokens.get(p.get("access_token"));
            if (u == null) return fail("登录状态已失效，请重新登录");
        }
        return loggedIn(u, isRegister, p.get("referer"));
    }

    private static Response loggedIn(User u, int isRegister, String referer) {
        String token = Long.toHexString(random.nextLong()) + Long.toHexString(System.nanoTime());
        tokens.put(token, u);
        if (referer != null && u.referer.isEmpty()) u.referer = referer;
        u.lastLogin = time(System.currentTimeMillis());
        return ok("登录成功", obj("access_token", token, "username", u.username, "user_id", String.valueOf(u.id), "nickname", u.username,
                "avatar", "", "is_register", isRegister, "referer", u.referer, "is_real_name", u.realNamed() ? 1 : 0,
                "is_bind_mobile", u.mobile.isEmpty() ? 0 : 1, "authState", u.realNamed() ? 2 : 0, "age", u.age,
                "reg_time", u.regTime, "reg_type", u.regType, "timestamp", System.currentTimeMillis() / 1000,
                "realname", u.realName, "id_card", mask(u.idCard)));
    }

    private static Response register(Request r) throws Exception {
        Map<String, String> p = plain(r);
        String name = p.getOrDefault("username", ""), pwd = p.getOrDefault("password", "");
        if (name.matches("1[3-9]\\d{9}")) return fail("手机号码请用验证码登录");
        if (!name.matches("\\w{6,20}")) return fail("用户名6-20位字母 数字 下划线");
        if (!pwd.matches("\\S{6,20}")) return fail("密码为6-20位字符");
        synchronized (users) {
            if (users.containsKey(name)) return fail("该用户名已被注册");
            User u = new User(name, pwd, p.getOrDefault("reg_type", "2"));
            u.referer = p.getOrDefault("referer", "");
            users.put(name, u);
            return ok("注册成功", obj("username", name, "user_id", String.valueOf(u.id)));
        }
    }

    private static Response customApi(Request r) {
        String code = String.valueOf(r.get("api_code"));
        switch (code) {
            case "forceUpdate":
                boolean need = parseInt(r.get("apk_version_code")) < forceVersionCode;
                return ok(obj("need_force", need ? "1" : "0", "is_browser", "0", "package_url", need ? "https://update.example/download/game.apk" : ""));
            case "ForceRealNameAuth":
                return ok(obj("is_open", realNameOpen));
            case "UserProtocolSdk":
                return ok(obj("1", obj("status", protocolOpen, "user", "https://assets.gamesdk.example/public/web/user/eula/user.html",
                        "privacy", "https://assets.gamesdk.example/public/web/user/eula/privacy.html")));
            case "KefuCommon":
                return ok(obj("1", obj("tel", "400-000-0000", "tel_service_time", "9:00-22:00", "qq", "800000000", "qq_service_time", "9:00-22:00")));
            case "KefuChatCommon":
                return ok(obj("1", obj("kefu_url", KEFU_URL + "?game_id=" + r.params.getOrDefault("game_id", ""))));
            case "GameVipDisplayConfig":
                return ok(obj("amount", "500"));
            case "RealNamePolicy":
                return ok(obj("1", obj("policy_url", "https://assets.gamesdk.example/public/web/user/eula/realname.html")));
            case "SdkQuitBanner":
                return ok(obj("1", obj("image_url", "https://assets.gamesdk.example/public/quit/banner.png", "jump_url", "")));
            default:
                return fail("未知的配置项 " + code);
        }
    }

    private static Response payPage(Request r) {
        if (r.get("amount") == null || !r.get("amount").matches("\\d+(\\.\\d{1,2})?") || empty(r.get("user_id"))) {
            return html("收银台", "<p>收银台</p>");
        }
        String id = "CS" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + (orders.size() + 1000);
        Order o = new Order(id, r);
        orders.put(id, o);
        return html("收银台", "<p>" + o.goods + " " + o.amount + "元 订单号 " + id + "</p>"
                + "<a href=\"alipays://platformapi/startapp?order_id=" + id + "\">支付宝支付</a> "
                + "<a href=\"https://mlapi.examplegames.example/last_server.php?order_id=" + id + "\">返回游戏</a>"
                + "<script>window.getOrderId=function(){return \"" + id + "\";};</script>");
    }

    private static Map<String, Object> order(Order o) {
        return obj("order_id", o.id, "status", o.paid() ? 1 : 0, "money", o.amount.toPlainString(), "goods_name", o.goods,
                "pay_way", o.paid() ? "alipay" : "", "pay_time", o.paid() ? time(o.paidAt) : "", "create_time", time(o.created));
    }

    /** The range of bytes asked for, of a stand-in package. */
    private static Response apk(Request r) {
        // These are 64 KiB of generated bytes (byte i is i*31 truncated), not an installable
        // package. Ranges are still cut from them, so a resumed download gets consistent content.
        byte[] all = new byte[64 * 1024];
        for (int i = 0; i < all.length; i++) all[i] = (byte) (i * 31);
        String range = r.headers.get("range");
        if (range == null || !range.startsWith("bytes=")) return new Response(200, "application/vnd.android.package-archive", all);
        String[] ab = range.substring(6).split("-", -1);
        int from = Integer.parseInt(ab[0]), to = ab[1].isEmpty() ? all.length - 1 : Math.min(all.length - 1, Integer.parseInt(ab[1]));
        byte[] part = java.util.Arrays.copyOfRange(all, from, to + 1);
        return new Response(206, "application/vnd.android.package-archive", part).header("Content-Range", "bytes " + from + "-" + to + "/" + all.length);
    }

    private static Response sendCode(String mobile) {
        if (mobile == null || !mobile.matches("1[3-9]\\d{9}")) return fail("手机号码格式不正确");
        // The code runs from 100000 to 999999 and replaces any earlier one for that phone. No SMS
        // is sent, so a test must read the code from smsCodes.
        smsCodes.put(mobile, String.valueOf(100000 + random.nextInt(900000)));
        return ok("验证码已发送", null);
    }

    static boolean codeOk(String mobile, String code) {
        return mobile != null && code != null && code.equals(smsCodes.get(mobile));
    }

    /** MD5("YOUR_SIGN_KEY" + game + device_imei + referer + time), as ActiveUtil signs. */
    private static boolean signed(Map<String, String> p) throws Exception {
        String text = "YOUR_SIGN_KEY" + p.get("game") + p.get("device_imei") + p.get("referer") + p.get("time");
        StringBuilder hex = new StringBuilder();
        for (byte b : java.security.MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) hex.append(String.format("%02x", b));
        return hex.toString().equalsIgnoreCase(p.get("sign"));
    }

    /** Age from a mainland ID card number (birth date and check digit), -1 if it is not one. */
    static int age(String id) {
        // Only the number's form, its weighted check digit and a valid, not-future birth date are
        // tested. No identity registry is consulted, so any well-formed number passes.
        if (id == null || !id.matches("\\d{17}[\\dXx]")) return -1;
        int[] w = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) sum += (id.charAt(i) - '0') * w[i];
        if ("10X98765432".charAt(sum % 11) != Character.toUpperCase(id.charAt(17))) return -1;
        SimpleDateFormat f = new SimpleDateFormat("yyyyMMdd");
        f.setLenient(false);
        Calendar birth = Calendar.getInstance(), now = Calendar.getInstance();
        try {
            birth.setTime(f.parse(id.substring(6, 14)));
        } catch (Exception e) {
            return -1;
        }
        if (birth.after(now)) return -1;
        int age = now.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
        if (now.get(Calendar.DAY_OF_YEAR) < birth.get(Calendar.DAY_OF_YEAR)) age--;
        return age;
    }

    /** Online time of a user between two dates: one minute for each heartbeat it reported. */
    private static long onlineMillis(String uid, String start, String end) {
        long from = parse(start), to = parse(end);
        if (end != null && clean(end).length() <= 10) to += 86400000L;
        long n = 0;
        for (Request e : StubServer.requests("/1.gif")) {
            long at = parseLong(e.get("actime")) * 1000;
            if ("heartbeat".equals(e.get("action")) && uid != null && uid.equals(e.get("uid")) && at >= from && at <= to) n++;
        }
        return n * 60000L;
    }

    private static Object[] gift(String id) {
        for (Object[] g : GIFTS) if (String.valueOf(g[0]).equals(id)) return g;
        return null;
    }

    private static String giftCode(User u, Object[] g) {
        return u.gifts.computeIfAbsent(String.valueOf(g[0]), k -> "GIFT" + k + u.id);
    }

    static User user(Request r) {
        String token = r.get("access_token");
        return token == null ? null : tokens.get(token);
    }

    static String mask(String id) {
        return id.length() < 15 ? id : id.substring(0, 10) + "****" + id.substring(14);
    }

    static boolean empty(String s) {
        return s == null || s.isEmpty() || "null".equals(s);
    }

    static String time(long ms) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(ms));
    }

    private static String clean(String s) {
        try {
            while (s.matches("(?s).*%[0-9A-Fa-f]{2}.*")) s = URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            // leave as is
        }
        return s.replace('+', ' ').trim();
    }

    /** A "yyyy-MM-dd[ HH:mm:ss]" time (maybe still URL-encoded) in ms, 0 if there is none. */
    static long parse(String s) {
        if (s == null) return 0;
        s = clean(s);
        try {
            return new SimpleDateFormat(s.length() <= 10 ? "yyyy-MM-dd" : "yyyy-MM-dd HH:mm:ss").parse(s).getTime();
        } catch (Exception e) {
            return 0;
        }
    }

    static int parseInt(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    static long parseLong(String s) {
        try {
            return Long.parseLong(s.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    /** A list as the SDK's parsers read it: an object keyed "0", "1", ... */
    static Map<String, Object> indexed(List<?> items) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < items.size(); i++) m.put(String.valueOf(i), items.get(i));
        return m;
    }

    static Response ok(Object data) {
        return ok("success", data);
    }

    static Response ok(String msg, Object data) {
        Map<String, Object> m = obj("code", 1, "msg", msg);
        if (data != null) m.put("data", data);
        return Response.json(m);
    }

    /** An access token it never issued (or issued before reset()): HttpAsyncTask's token-expired code. */
    static Response expired() {
        return fail(401, "登录状态已失效，请重新登录");
    }

    static Response fail(String msg) {
        return fail(0, msg);
    }

    static Response fail(int code, String msg) {
        return Response.json(obj("code", code, "msg", msg));
    }

    static Response html(String title, String body) {
        return new Response(200, "text/html; charset=utf-8",
                ("<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body>" + body + "</body></html>").getBytes(StandardCharsets.UTF_8));
    }
}
