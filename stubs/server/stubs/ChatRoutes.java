// Stand-in for the customer-chat server (shop.chat-vendor.example, the bsPath it hands out, and the private address that KSConfig.setUrlInsite names): its endpoints in StubServer, answered from the requests, state in memory only.
// An app inits with its appKey and compId; a visitor opens a conversation (a recId), sends text, and the agent's
// answer to each message waits for the next poll; ending the conversation closes the recId.
package stubs;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class ChatRoutes {
    static final String OUTSIDE = "shop.chat-vendor.example";
    static final String INSIDE = "192.168.1.179"; // http://192.168.1.179:8889/OnlineReg
    static final String AGENT = "客服小美";

    /** appKey to the app's form (compId, appId, appKey, appSecret) */
    static final Map<String, Map<String, Object>> apps = new HashMap<>();
    /** visitorId to its open conversation (recId) */
    static final Map<String, Long> sessions = new HashMap<>();
    /** recId to the agent messages waiting for the next poll */
    static final Map<Long, List<Map<String, Object>>> pending = new HashMap<>();
    /** visitorId to the name it bound as a member */
    static final Map<String, String> members = new HashMap<>();
    /** orderNo to the last order info saved */
    static final Map<String, JSONObject> orders = new HashMap<>();
    static long nextRecId = 100001;
    static int nextLocalId = 1;

    static void register() {
        both("/app/init", ChatRoutes::init);
        both("/app/gotoDialog.do", r -> visitor(r, ChatRoutes::gotoDialog));
        both("/app/requestMessage.do", r -> app(r, ChatRoutes::requestMessage));
        both("/app/sendMessage.do", r -> app(r, ChatRoutes::sendMessage));
        both("/app/endDialog.do", r -> app(r, a -> {
            sessions.values().remove(recId(r));
            return ok(null);
        }));
        both("/app/sendServiceEvaluate.do", r -> app(r, a -> open(r) ? ok(map("addTime", now())) : fail("会话已结束")));
        // Beyond the check for empty content, the left message is dropped; nothing stores it or
        // passes it on.
        both("/app/sendLeaveWord.do", r -> visitor(r, a -> r.get("content").isEmpty() ? fail("留言内容不能为空") : ok(null)));
        both("/app/ecBindVip.do", r -> visitor(r, a -> bind(r, false)));
        both("/app/ecGoodsTrack.do", r -> visitor(r, a -> bind(r, false)));
        both("/app/ecGoodsConsult.do", r -> visitor(r, a -> bind(r, true)));
        both("/app/saveOrderInfo.do", r -> visitor(r, a -> {
            JSONObject order = JSON.parseObject(r.get("orderInfo"));
            if (order.getString("orderNo") == null) return fail("订单编号不能为空");
            orders.put(order.getString("orderNo"), order);
            return ok(null);
        }));
    }

    private static void both(String path, StubServer.Handler h) {
        StubServer.Handler locked = r -> {
            synchronized (ChatRoutes.class) {
                return h.handle(r);
            }
        };
        StubServer.route(OUTSIDE, path, locked);
        StubServer.route(INSIDE, "/OnlineReg" + path, locked);
    }

    private static StubServer.Response init(StubServer.Request r) {
        String appKey = r.get("appKey");
        String compId = r.get("compId");
        if (appKey == null || appKey.isEmpty() || compId == null || !compId.matches("\\d+")) return fail("appKey或compId无效");
        // Any non-empty appKey with a numeric compId is accepted, and appId and appSecret are
        // computed from the key rather than looked up. For example, compId "12" with appKey "a"
        // (hashCode 97) gives appId "app12-97" and appSecret "bc6", the hex of 97*31+7 = 3014.
        Map<String, Object> form = map("compId", Integer.parseInt(compId), "appId", "app" + compId + "-" + Math.abs(appKey.hashCode() % 1000),
                "appKey", appKey, "appSecret", Integer.toHexString(appKey.hashCode() * 31 + 7), "appName", appKey);
        apps.put(appKey, form);
        // the app keys of a company: /app/configs/<compId>
        both("/app/configs/" + compId, c -> {
            List<Map<String, Object>> keys = new ArrayList<>();
            for (Map<String, Object> a : apps.values()) {
                if (a.get("compId").toString().equals(compId)) keys.add(map("appKey", a.get("appKey"), "appId", a.get("appId"), "compId", compId));
            }
            return ok(keys);
        });
        String base = INSIDE.equals(r.host) ? "http://192.168.1.179:8889/OnlineReg" : "https://" + OUTSIDE;
        Map<String, Object> config = map("bsPath", base, "filePath", base + "/files", "compLogo", base + "/files/logo.png",
                "noLogo", false, "isWeb", false);
        return ok(map("config", config, "form", form));
    }

    private static StubServer.Response gotoDialog(StubServer.Request r) {
        String visitorId = r.get("visitorId");
        Long recId = sessions.get(visitorId);
        if (recId == null) {
            recId = nextRecId++;
            sessions.put(visitorId, recId);
            pending.put(recId, new ArrayList<>());
        }
        List<Object> custs = new ArrayList<>();
        custs.add(map("custId", 1, "nickName", AGENT, "portrait", "https://" + OUTSIDE + "/files/cust1.png"));
        return ok(map("result", "success", "config", map(), "visitor", visitorInfo(visitorId), "custs", custs,
                "vcaInfo", map("solve_status", "0")));
    }

    private static StubServer.Response requestMessage(StubServer.Request r) {
        List<Map<String, Object>> queue = pending.get(recId(r));
        List<Map<String, Object>> out = new ArrayList<>();
        if (queue != null) {
            out.addAll(queue);
            queue.clear();
        }
        return ok(out);
    }

    private static StubServer.Response sendMessage(StubServer.Request r) {
        if (!open(r)) return fail("会话已结束");
        long recId = recId(r);
        String visitorId = null;
        for (Map.Entry<String, Long> e : sessions.entrySet()) if (e.getValue() == recId) visitorId = e.getKey();
        String content = r.get("content");
        Map<String, Object> record = map("recId", recId, "senderName", visitorInfo(visitorId).get("visitorName"), "recType", 3,
                "recContent", content, "addTime", now(), "localId", "m" + nextLocalId++);
        // the agent answers the message at the next poll
        pending.get(recId).add(map("receiverIds", recId, "senderName", AGENT, "senderId", 1, "msgType", 701,
                "msgContent", "您好，已收到您的消息：" + content, "sendTime", now(), "languageType", "m" + nextLocalId++));
        return ok(record);
    }

    /** bindVip, goodsTrack, goodsConsult: the member info names the visitor; a consultation opens a conversation. */
    private static StubServer.Response bind(StubServer.Request r, boolean consult) {
        JSONObject vip = JSON.parseObject(r.get("vipInfo"));
        String vipNo = vip.getString("vipNo");
        if (vipNo == null || vipNo.isEmpty()) return fail("会员编号不能为空");
        String visitorId = r.get("visitorId");
        members.put(visitorId, vip.getString("vipName") == null ? vipNo : vip.getString("vipName"));
        if (consult && !sessions.containsKey(visitorId)) {
            sessions.put(visitorId, nextRecId);
            pending.put(nextRecId++, new ArrayList<>());
        }
        return ok(visitorInfo(visitorId));
    }

    private static Map<String, Object> visitorInfo(String visitorId) {
        String name = members.get(visitorId);
        Map<String, Object> v = map("visitorId", visitorId, "visitorName", name != null ? name
                : "访客" + visitorId.substring(0, Math.min(4, visitorId.length())), "curCsId", 1);
        Long recId = sessions.get(visitorId);
        if (recId != null) {
            v.put("recId", recId);
            v.put("curStatus", 2);
        }
        return v;
    }

    /** The app fields (compId, appId, appKey, appSecret) must name an app that inited. */
    private static StubServer.Response app(StubServer.Request r, StubServer.Handler h) throws Exception {
        Map<String, Object> a = apps.get(r.get("appKey"));
        if (a == null || !a.get("appSecret").equals(r.get("appSecret"))) return fail("应用未授权");
        return h.handle(r);
    }

    /** As app(), for the endpoints that send appId and appSecret and a visitorId but no appKey. */
    private static StubServer.Response visitor(StubServer.Request r, StubServer.Handler h) throws Exception {
        for (Map<String, Object> a : apps.values()) {
            if (a.get("appId").equals(r.get("appId")) && a.get("appSecret").equals(r.get("appSecret"))
                    && r.get("visitorId") != null && !r.get("visitorId").isEmpty()) return h.handle(r);
        }
        return fail("应用未授权");
    }

    private static boolean open(StubServer.Request r) {
        return sessions.containsValue(recId(r));
    }

    private static long recId(StubServer.Request r) {
        String s = r.get("recId");
        return s == null || !s.matches("\\d+") ? -1 : Long.parseLong(s);
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private static StubServer.Response ok(Object result) {
        return StubServer.Response.json(map("statusCode", 8, "result", result == null ? map() : result));
    }

    private static StubServer.Response fail(String msg) {
        return StubServer.Response.json(map("statusCode", 4, "msg", msg));
    }
}
