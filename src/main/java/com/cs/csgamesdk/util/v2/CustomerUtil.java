/*
 * Helpers for reaching customer support from the game: opening a QQ chat or QQ group join page,
 * placing a phone call once the call permission is granted, and two POST requests. The first
 * request resolves an online chat URL and falls back to a default link. The second stores QQ group
 * and VIP contact data in the KefuBean singleton and then hands the charge threshold to
 * SwitchController. The QQ helpers check that the QQ client is installed before firing their
 * intents, and they show the same toast when it is missing.
 */
package com.cs.csgamesdk.util.v2;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.cs.csgamesdk.entity.KefuBean;
import com.cs.csgamesdk.http.HttpAsyncTask;
import com.cs.csgamesdk.http.response.GameGroupQQResponse;
import com.cs.csgamesdk.http.utils.CSMasterHttpCallBack;
import com.cs.csgamesdk.report.ReportUtil;
import com.cs.csgamesdk.sdk.CSGameSDK;
import com.cs.csgamesdk.util.listener.ICustomerOnlineListener;
import com.cs.csgamesdk.xxpermissions.OnPermissionCallback;
import com.cs.csgamesdk.xxpermissions.XXPermissions;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomerUtil {

    private static final String TAG = "GameSdk:CustomerUtil";

    /**
     * 联系QQ
     */
    public static void contactQQ(Context context, String qq) {
        // The installed-client check comes first so a missing app gets a toast rather than a
        // launch attempt; the catch still covers an intent that no activity resolves.
        if (!isQQClientAvailable(context)) {
            Toast.makeText(context, "请先安装QQ客户端！", Toast.LENGTH_SHORT).show();
        } else {
            try {
                // The qq value is concatenated into the chat URI as-is, with no encoding.
                String url = "mqqwpa://im/chat?chat_type=wpa&uin=" + qq;
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            } catch (Exception e) {
                Toast.makeText(context, "请先安装QQ客户端！", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * 加入QQ群
     */
    public static void joinQQGroup(Context context, String key) {
        if (!isQQClientAvailable(context)) {
            Toast.makeText(context, "请先安装QQ客户端！", Toast.LENGTH_SHORT).show();
        } else {
            Intent intent = new Intent();
            // The key is appended after the final already percent-encoded query parameter, so it
            // is passed through without further encoding.
            intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26jump_from%3Dwebapi%26k%3D" + key));
            try {
                context.startActivity(intent);
            } catch (Exception e) {
                Toast.makeText(context, "请先安装QQ客户端！", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * 判断 QQ 是否可用
     */
    public static boolean isQQClientAvailable(Context context) {
        // Walks every installed package looking for the QQ client's package name; it returns false
        // when the list is null or the name never appears.
        final PackageManager packageManager = context.getPackageManager();
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                if ("com.tencent.mobileqq".equals(pn)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 客服热线
     */
    public static void callPhone(Context context, final String phoneNum) {
        // ACTION_CALL dials straight away instead of opening the dialer, so the intent is built
        // only inside onGranted and only when every requested permission came back granted.
        XXPermissions.with(context)
                .permission(Manifest.permission.CALL_PHONE)
                .request(new OnPermissionCallback() {
                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        if (all) {
                            Log.d(TAG, "onGranted: all");
                            Intent intent = new Intent(Intent.ACTION_CALL);
                            Uri data = Uri.parse("tel:" + phoneNum);
                            intent.setData(data);
                            context.startActivity(intent);
                        }
                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean never) {

                    }
                });
    }


    /**
     * 客服在线链接
     */
    public static void getCustomerOnlineUrl(Context context, ICustomerOnlineListener listener) {
        // api_code picks the shared chat entry, and game_id is read from the union config; both
        // are sent as POST body fields.
        Map<String, Object> params = new HashMap<>();
        params.put("api_code", "KefuChatCommon");
        params.put("game_id", ReportUtil.getGameIdFromUnion(context));
        HttpAsyncTask.newInstance().doPost(context,
                "https://api.gamesdk.example/CustomApi/getItem", params, null, new CSMasterHttpCallBack() {
                    @Override
                    public void onResponse(String response) {
                        // Default link, replaced only when code is "1" and data."1".kefu_url is
                        // non-empty; a JSONException (missing key, bad body) keeps this default.
                        String url = "https://tb.53kf.com/code/client/YOUR_53KF_CLIENT_ID/1";
                        try {
                            JSONObject json = new JSONObject(response);
                            String code = json.getString("code");
                            if ("1".equals(code)) {
                                String kefuUrl = json.getJSONObject("data")
                                        .getJSONObject("1")
                                        .getString("kefu_url");
                                if (!TextUtils.isEmpty(kefuUrl)) {
                                    url = kefuUrl;
                                }
                            }
                        } catch (JSONException e) {
                            Log.e(TAG, "客户链接请求失败");
                        }
                        // The listener gets a URL on this path whether or not the lookup
                        // succeeded, so callers can open it without a separate failure branch.
                        listener.onSuccess(url);
                    }

                    @Override
                    public void onCancel() {
                        Log.e(TAG, "客户链接请求失败");
                        // A cancelled request also yields the default link through onSuccess.
                        listener.onSuccess("https://tb.53kf.com/code/client/YOUR_53KF_CLIENT_ID/1");
                    }
                });
    }

    /**
     * 请求QQ群key
     */
    public static void getQQGroupKey(Context context) {
        Map<String, Object> params = new HashMap<>();
        // The game id comes from CSGameSDK.mGameParams, so the SDK's game params must be set
        // before this is called.
        params.put("game_id", CSGameSDK.mGameParams.getGameId());
        HttpAsyncTask.newInstance().doPost(context,
                "https://api.gamesdk.example/user/gameGroupQQ", params, null, new CSMasterHttpCallBack() {
                    @Override
                    public void onResponse(String response) {
                        // fastjson maps the body onto GameGroupQQResponse; when data is present,
                        // the three KefuBean fields are stored before SwitchController runs, so it
                        // sees the new values.
                        GameGroupQQResponse data = JSON.parseObject(response, GameGroupQQResponse.class);
                        if (data.getData() != null) {
                            KefuBean.getInstance().setVipQQ(data.getData().getNotify_charge_qq_money());
                            KefuBean.getInstance().setGroupKey(data.getData().getKey());
                            KefuBean.getInstance().setQqGroup(data.getData().getPlayer_qq_group());
                            String amount = data.getData().getNotify_charge_money();
                            // A non-empty charge amount is parsed as a float for parseAmount, so
                            // "100" becomes 100.0f; an empty one goes to displayVip instead.
                            if (!TextUtils.isEmpty(amount)) {
                                SwitchController.parseAmount(context, Float.parseFloat(amount));
                            } else {
                                SwitchController.displayVip(context);
                            }
                        }
                    }

                    @Override
                    public void onCancel() {

                    }
                });
    }

}
