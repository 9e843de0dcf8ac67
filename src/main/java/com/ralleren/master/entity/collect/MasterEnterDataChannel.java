/*
 * Captures a player's activity-report data when constructed (user and zone from the sub-user info,
 * game and channel ids from ConfigUtil, device details from DevicesUtil) and turns it into a
 * request parameter map with build(). The map carries an MD5 sign over the captured key, game id,
 * device id, channel id and time, so the timestamp is fixed at construction rather than at build.
 */
package com.ralleren.master.entity.collect;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.cs.csgamesdk.util.MD5;
import com.cs.csgamesdk.util.UniqueIDUtil;

import com.ralleren.master.entity.user.MasterPlatformSubUserInfo;
import com.ralleren.master.utils.ConfigUtil;
import com.ralleren.master.utils.DevicesUtil;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class MasterEnterDataChannel implements Serializable {
    private static final long serialVersionUID = 1L;

    private final String key;
    private String userName, gameId, zoneId, imei, os, network, model, deviceDisplay, carrierType, time, referer;
    private Context mContext;

    public MasterEnterDataChannel(Context context, MasterPlatformSubUserInfo subUserInfo) {
        key = "YOUR_SIGN_KEY";
        mContext = context;
        zoneId = subUserInfo.getZoneId();
        userName = subUserInfo.getUserName();
        gameId = ConfigUtil.getAppgameAppId(context);
        try {
            // Device id falls back to UniqueIDUtil's id when the IMEI comes back empty or the
            // lookup throws, so the sign gets a device id from one of the two sources.
            imei = DevicesUtil.getIMEI(context);
            if (TextUtils.isEmpty(imei)) {
                imei = UniqueIDUtil.getUniqueId(context);
            }
        } catch (Exception e) {
            imei = UniqueIDUtil.getUniqueId(context);
        }
        os = DevicesUtil.getSysVersion();
        network = DevicesUtil.buildNetworkState(context);
        model = DevicesUtil.getPhoneModel();
        deviceDisplay = DevicesUtil.getDisplay(context);
        // Carrier codes 1 to 3 map to fixed labels; any other code leaves carrierType null, and
        // that null is then put into the map as is.
        switch (DevicesUtil.getCarrierType(context)) {
            case 1:
                carrierType = "移动";
                break;
            case 2:
                carrierType = "联通";
                break;
            case 3:
                carrierType = "电信";
                break;
            default:
                break;
        }
        String currentTime = "" + System.currentTimeMillis();
        // Keeps the first 10 digits of the millisecond clock, which are whole Unix seconds while
        // the value has 13 digits; a 13-digit reading drops its last three millisecond digits.
        time = currentTime.substring(0, 10);

        referer = ConfigUtil.getChannelId(context);
    }

    public Map<String, Object> build() {
        Map<String, Object> map = new HashMap<>();
        map.put("do", "enter_data");
        map.put("username", userName);
        map.put("user_id", userName);
        map.put("time", time);
        map.put("sign", buildSign());
        Log.e("tag", "活跃数据签名：" + buildSign());
        map.put("game", gameId);
        map.put("_server", zoneId);
        map.put("platform", "3");
        map.put("ad_param", "");
        map.put("device_resolution", deviceDisplay);
        map.put("device_carrier", carrierType);
        map.put("device_imei", imei);
        map.put("device_oaid", DevicesUtil.getOaid());
        map.put("device_os", os);
        map.put("device_network", network);
        map.put("device_model", model);
        // The channel id is read again here at build time, while the sign uses the referer
        // captured in the constructor.
        map.put("referer", ConfigUtil.getChannelId(mContext));
        return map;
    }

    /**
     * sign = md5(key+gameId+deviceId+channelId+signTime)
     */
    private String buildSign() {
        Log.d("MasterSDK", "签名：gameId=" + gameId + ",deviceId=" + imei  + ",channelId=" + referer  + ",signTime=" + time);
        // Fields are joined in this fixed order with no separator; changing the order or any
        // captured field changes the hash.
        return MD5.getMD5(key + gameId + imei  + referer  + time);
    }
}
