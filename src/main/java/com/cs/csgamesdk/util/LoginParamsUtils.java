/*
 * Builds the request parameter maps for each login type. buildLoginParams picks the type: SMS-code
 * login, token login with a saved phone token, or username/password login. WeChat callers use the
 * public builders directly. Every builder starts from a fresh copy of buildCommonParams and then
 * adds its own credential keys, so identical device fields go with every request. Building the
 * common part runs emulator detection and may read the IMEI and OAID.
 */
package com.cs.csgamesdk.util;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.cs.csgamesdk.entity.GameParams;
import com.cs.csgamesdk.http.utils.NetWorkUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 登陆参数构造工具类
 */
public class LoginParamsUtils {

    /**
     * Notified only when buildLoginParams chooses token login, before that map is built.
     */
    public interface ILoginParamsListener {
        void isMobileLoginbyToken();
    }

    /**
     * 构造登陆请求参数
     *
     * @return
     */
    public static Map<String, Object> buildLoginParams(Context context, GameParams gameParams, boolean isMobileLogin, String userName, String pwOrCode, ILoginParamsListener iLoginParamsListener) {

        // This empty map is always replaced by one of the three branches.
        Map<String, Object> params = new HashMap<>();

        // Token login needs all of the following: a phone-number user name, a saved token for it
        // in this game, an empty password, auto-login on, and not a first login. If any one fails,
        // the call falls back to account login.
        if (isMobileLogin) { //手机验证码登录
            params = buildPhoneCodeParams(context, gameParams, userName, pwOrCode);
        } else if (CommonUtil.isPhoneNum(context, userName) && hasPhoneToken(userName) && TextUtils.isEmpty(pwOrCode)
                && SPConfigUtil.isAutoLogin(context) && !SPConfigUtil.isFirstLogin(context)) { //手机无密码登陆
            // The listener is dereferenced only on this branch, so it may be null for SMS-code and
            // account logins.
            iLoginParamsListener.isMobileLoginbyToken();
            params = buildPhoneTokenParams(context, gameParams, userName);
        } else { //正常账号登录
            params = buildAccountLoginParams(context, gameParams, userName, pwOrCode);
        }

        return params;
    }

    private static boolean hasPhoneToken(String userName) {
        String token = MobileLoginUtils.getMobileLoginToken(userName);//查询本地是否有token
        return !TextUtils.isEmpty(token);
    }

    /**
     * Falls back to UniqueIDUtil's id when the IMEI is empty, so device_imei is always set from
     * one of the two.
     */
    private static Map<String, Object> buildCommonParams(Context context, GameParams gameParams) {
        String deviceImei = DeviceManager.getInstance().getImei(context);
        if (TextUtils.isEmpty(deviceImei)) { //imei获取有误 获取替代imei
            deviceImei = UniqueIDUtil.getUniqueId(context);
        }
        String deviceModel = Build.MODEL;
        String deviceOS = "Android " + Build.VERSION.RELEASE;
        String deviceNetwork = NetWorkUtil.getNetworkType(context);

        Map<String, Object> params = new HashMap<>();
        params.put("uuid", DevicesUtil.getUUID(context)); //uuid
        params.put("device_imei", deviceImei); //imei
        params.put("device_oaid", OaIdUtils.getOAID()); //oaid  OAID 成功的情况下传入
        params.put("platform", "android");
        params.put("device_os", deviceOS); //deviceOs-系统版本号
        params.put("device_brand", DevicesUtil.getBrand()); //手机生厂商
        params.put("device_model", deviceModel); //手机型号
        params.put("device_network", deviceNetwork); //网络情况
        // Sent as 1 for emulator and 0 for real device. The first call in a process runs the full
        // detection chain.
        params.put("is_emulator", (EmulatorDetector.isEmulator(context) ? 1 : 0)); //是否是是真机 0-真机 1-模拟器
        params.put("sdk_version", SdkPropertiesUtil.getSDKVersionName(context)); //sdk版本

        // With null gameParams, referer and game_id are left out rather than sent empty. Null
        // getters are sent as "".
        if (gameParams != null) {
            params.put("referer", gameParams.getReferer() == null ? "" : gameParams.getReferer());
            params.put("game_id", gameParams.getGameId() == null ? "" : gameParams.getGameId());
        }
        return params;
    }


    /**
     * 账号登陆
     *
     * @return
     */
    private static Map<String, Object> buildAccountLoginParams(Context context, GameParams gameParams, String userName, String pwd) {
        Map<String, Object> commonParams = buildCommonParams(context, gameParams);
        // Copying keeps each builder's extra keys out of the shared common map.
        Map<String, Object> params = new HashMap<>(commonParams);
        params.put("username", userName);
        params.put("password", pwd);
        return params;
    }

    /**
     * 手机验证码登陆
     *
     * @return
     */
    private static Map<String, Object> buildPhoneCodeParams(Context context, GameParams gameParams, String userName, String code) {
        Map<String, Object> commonParams = buildCommonParams(context, gameParams);
        Map<String, Object> params = new HashMap<>(commonParams);
        params.put("mobile", userName);
        params.put("captcha_code", code);
        return params;
    }

    /**
     * 手机无密码登陆
     */
    private static Map<String, Object> buildPhoneTokenParams(Context context, GameParams gameParams, String username) {
        Map<String, Object> commonParams = buildCommonParams(context, gameParams);
        Map<String, Object> params = new HashMap<>(commonParams);
        params.put("access_token", MobileLoginUtils.getMobileLoginToken(username));
        return params;
    }

    /**
     * 微信登录 自动登陆
     *
     * @return
     */
    public static Map<String, Object> buildWxAutoLoginParams(Context context, GameParams gameParams) {
        Map<String, Object> commonParams = buildCommonParams(context, gameParams);
        Map<String, Object> params = new HashMap<>(commonParams);
        params.put("access_token", SPConfigUtil.getAccessToken(context));
        return params;
    }

    /**
     * 微信授权
     *
     * @param context
     * @param code
     * @return
     */
    public static Map<String, Object> buildWxAuthLoginParams(Context context, String code, GameParams gameParams) {
        Map<String, Object> commonParams = buildCommonParams(context, gameParams);
        Map<String, Object> params = new HashMap<>(commonParams);
        // Overwrites the game_id set in common params without the null-to-"" guard. gameParams
        // must be non-null here, unlike the other builders.
        params.put("game_id", gameParams.getGameId());
        params.put("code", code);
        return params;
    }
}
