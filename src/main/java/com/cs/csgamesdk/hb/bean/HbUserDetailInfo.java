/*
 * Holds one shared profile of the player's account, role and WeChat link, refreshed from server
 * JSON and read elsewhere through getInstance(). initDetails copies each server field into the
 * shared instance. It leaves money, total money and role level alone once they hold a value, and
 * they stay put until reset() returns them to their starting values. dateToStamp converts the
 * server's date strings into millisecond timestamps for the two creation times. isCurrentRole
 * compares the stored role and server against PlayerInfo to decide whether the active role is the
 * one this profile describes.
 */
package com.cs.csgamesdk.hb.bean;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.cs.csgamesdk.entity.PlayerInfo;
import com.cs.csgamesdk.util.SdkPropertiesUtil;
import com.cs.csgamesdk.util.listener.IHbDataListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public class HbUserDetailInfo {
    /**
     * Shared instance, created by the first getInstance() call; initDetails and reset both write
     * into it.
     */
    private static HbUserDetailInfo instance;

    private int id;
    private long userId;
    /**
     * userName, roleName and serverName start as empty strings, and reset() restores them to empty
     * strings.
     */
    private String userName = "";
    private int gameId;
    private String code;
    private String refereeCode;
    private int refereeCount;
    private String inviter;
    private String bindTime;
    private String bindImei;
    private String bindOaid;
    /**
     * The "0" starting values of money and totalMoney act as an unset marker: initDetails replaces
     * them only while they still equal "0", and reset() puts them back.
     */
    private String money = "0";       //  余额
    private String totalMoney = "0";  //  累计提现
    private String mobile;
    private String idCard;
    private int giftCount;
    private int serverId;
    private int cpServerId;
    private long roleId = 0;
    private String roleName = "";
    /**
     * Starts at 0 so that the first initDetails call, which writes the level only while it is 1 or
     * below, takes the server value.
     */
    private int roleLevel = 0;
    /**
     * Both creation times are millisecond timestamps produced by dateToStamp, and are 0 when the
     * server string is empty or cannot be parsed.
     */
    private long creatTime = 0;
    private long createRoleTime = 0;
    private String updateTime;
    private String ip;
    private String data;
    private String wechatGameId;
    private String wechatUserName;
    private String wechatNickName;
    private String wechatImage;
    private String wechatOpenId;
    private String wechatAppid;
    private long wechatCreateTime;
    private String serverName = "";
    /**
     * Stored as the raw integer from withdrawal_newer_used; 0 when the key is missing.
     */
    private int withdrawalNewerUsed;   // 是否参与新手提现
    private String serverTime;  //  服务器时间

    public static HbUserDetailInfo getInstance() {
        if (instance == null) {
            instance = new HbUserDetailInfo();
        }
        return instance;
    }

    /**
     * Expects a non-null jo; callBack may be null. Scalar fields missing from jo become 0 or an
     * empty string. Every field is overwritten on each call except the three guarded ones below.
     */
    public static void initDetails(JSONObject jo, IHbDataListener<HbUserDetailInfo> callBack) {
        HbUserDetailInfo userDetailInfo = HbUserDetailInfo.getInstance();
        userDetailInfo.setId(jo.optInt("id"));
        userDetailInfo.setUserId(jo.optLong("user_id"));
        userDetailInfo.setUserName(jo.optString("username"));
        userDetailInfo.setGameId(jo.optInt("game_id"));
        userDetailInfo.setCode(jo.optString("code"));
        userDetailInfo.setRefereeCode(jo.optString("referee_code"));
        userDetailInfo.setRefereeCount(jo.optInt("referee_count"));
        userDetailInfo.setRoleId(jo.optLong("role_id"));
        userDetailInfo.setInviter(jo.optString("inviter"));
        userDetailInfo.setBindTime(jo.optString("bind_time"));
        userDetailInfo.setBindImei(jo.optString("bind_imei"));
        userDetailInfo.setBindOaid(jo.optString("bind_oaid"));
        // Money is taken from the server only while the stored value is still "0". Starting from
        // "0", a first call with "12.5" stores it, and a second call with "20" leaves "12.5". A
        // missing key stores an empty string, which also stops later updates until reset().
        if ("0".equals(userDetailInfo.getMoney()))
            userDetailInfo.setMoney(jo.optString("money"));
        if ("0".equals(userDetailInfo.getTotalMoney()))
            userDetailInfo.setTotalMoney(jo.optString("total_money"));
        userDetailInfo.setServerId(jo.optInt("server_id"));
        userDetailInfo.setCpServerId(jo.optInt("cp_sid"));
        userDetailInfo.setRoleName(jo.optString("role_name"));
        // The level is replaced only while it is 0 or 1, so a higher level already held here, such
        // as 8, survives later calls. A server level is accepted again after reset() sets it to 0.
        if (userDetailInfo.getRoleLevel() <= 1)
            userDetailInfo.setRoleLevel(jo.optInt("role_level"));
        // created_at and create_role_time are converted to milliseconds, while update_at is kept
        // as the raw string.
        userDetailInfo.setCreatTime(HbUserDetailInfo.dateToStamp(jo.optString("created_at")));
        userDetailInfo.setCreateRoleTime(HbUserDetailInfo.dateToStamp(jo.optString("create_role_time")));
        userDetailInfo.setUpdateTime(jo.optString("update_at"));
        userDetailInfo.setIp(jo.optString("ip"));
        userDetailInfo.setData(jo.optString("data"));
        JSONObject jsonObject = jo.optJSONObject("wechat_info");
        // Without a wechat_info object, every WeChat field is cleared to an empty string or 0, so
        // values from an earlier call do not carry over.
        if (jsonObject != null) {
            userDetailInfo.setWechatGameId(jsonObject.optString("game_id"));
            userDetailInfo.setWechatUserName(jsonObject.optString("username"));
            userDetailInfo.setWechatNickName(jsonObject.optString("nickname"));
            userDetailInfo.setWechatImage(jsonObject.optString("headimgurl"));
            userDetailInfo.setWechatOpenId(jsonObject.optString("openid"));
            userDetailInfo.setWechatAppid(jsonObject.optString("appid"));
            userDetailInfo.setWechatCreateTime(jsonObject.optLong("create_time"));
        } else {
            userDetailInfo.setWechatGameId("");
            userDetailInfo.setWechatUserName("");
            userDetailInfo.setWechatNickName("");
            userDetailInfo.setWechatImage("");
            userDetailInfo.setWechatOpenId("");
            userDetailInfo.setWechatAppid("");
            userDetailInfo.setWechatCreateTime(0);
        }
        userDetailInfo.setServerName(jo.optString("server_name"));
        userDetailInfo.setWithdrawalNewerUsed(jo.optInt("withdrawal_newer_used"));
        userDetailInfo.setMobile(jo.optString("mobile"));
        userDetailInfo.setIdCard(jo.optString("id_card"));
        userDetailInfo.setGiftCount(jo.optInt("gift_count"));
        // server_time is kept as the raw string and, unlike created_at, is not turned into a
        // timestamp.
        userDetailInfo.setServerTime(jo.optString("server_time"));
        // The callback receives the shared instance itself.
        if (callBack != null) callBack.onSuccess(userDetailInfo);
    }

    // 判断账号是否正在活动中
    public boolean isCurrentRole(Context context) {
        // Returns true only when the SDK property float_type is "2" and both the role id and
        // server id held here, turned into text, equal the strings PlayerInfo reports. For
        // example, a stored role id of 0 becomes "0" and matches only a PlayerInfo role id of
        // exactly "0".
        boolean isFloatType2 = "2".equals(SdkPropertiesUtil.getSdkProperty(context, "float_type"));
        boolean isRoleIdSame = String.valueOf(getRoleId()).equals(PlayerInfo.getInstance().getRoleId());  //   角色是否相同
        boolean isServerIdSame = String.valueOf(HbUserDetailInfo.getInstance().getServerId())
                .equals(PlayerInfo.getInstance().getServerId());      //  服务区是否相同
        Log.w("4366", "isCurrentRole: " + isFloatType2 + "  " + isRoleIdSame + "   " + isServerIdSame);
        return isFloatType2 && isRoleIdSame && isServerIdSame;
    }


    //  将 "yyyy-MM-dd HH:mm:ss" 格式的时间转为毫秒时间戳
    public static long dateToStamp(String s)  {
        // Returns 0 for a null or empty string and for text that does not fit the pattern, after
        // printing the stack trace. The text is read in the device's default time zone. parse
        // needs only a matching prefix, so any trailing text after the seconds is ignored.
        long ts = 0;
        if (!TextUtils.isEmpty(s)) {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date date = null;
            try {
                date = simpleDateFormat.parse(s);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            if (date != null) {
                ts = date.getTime();
            }
        }
        return ts;
    }

    /**
     * Acts on the shared instance whatever object it is called on. Only these ten fields are
     * cleared; WeChat data, codes, mobile and the other fields keep their values until the next
     * initDetails call. Restoring money and totalMoney to "0" and roleLevel to 0 lets initDetails
     * update them again.
     */
    public void reset() {
        HbUserDetailInfo userDetailInfo = HbUserDetailInfo.getInstance();
        userDetailInfo.setCreatTime(0);
        userDetailInfo.setCreateRoleTime(0);
        userDetailInfo.setUserName("");
        userDetailInfo.setServerName("");
        userDetailInfo.setRoleName("");
        userDetailInfo.setRoleLevel(0);
        userDetailInfo.setMoney("0");
        userDetailInfo.setRoleId(0);
        userDetailInfo.setServerId(0);
        userDetailInfo.setTotalMoney("0");
    }

    public long getCreateRoleTime() {
        return createRoleTime;
    }

    public void setCreateRoleTime(long createRoleTime) {
        this.createRoleTime = createRoleTime;
    }

    public long getRoleId() {
        return roleId;
    }

    public void setRoleId(long roleId) {
        this.roleId = roleId;
    }

    public String getWechatGameId() {
        return wechatGameId;
    }

    public void setWechatGameId(String wechatGameId) {
        this.wechatGameId = wechatGameId;
    }

    public String getWechatUserName() {
        return wechatUserName;
    }

    public void setWechatUserName(String wechatUserName) {
        this.wechatUserName = wechatUserName;
    }

    public String getWechatNickName() {
        return wechatNickName;
    }

    public void setWechatNickName(String wechatNickName) {
        this.wechatNickName = wechatNickName;
    }

    public String getWechatImage() {
        return wechatImage;
    }

    public void setWechatImage(String wechatImage) {
        this.wechatImage = wechatImage;
    }

    public String getWechatOpenId() {
        return wechatOpenId;
    }

    public void setWechatOpenId(String wechatOpenId) {
        this.wechatOpenId = wechatOpenId;
    }

    public String getWechatAppid() {
        return wechatAppid;
    }

    public void setWechatAppid(String wechatAppid) {
        this.wechatAppid = wechatAppid;
    }

    public long getWechatCreateTime() {
        return wechatCreateTime;
    }

    public void setWechatCreateTime(long wechatCreateTime) {
        this.wechatCreateTime = wechatCreateTime;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public int getGameId() {
        return gameId;
    }

    public void setGameId(int gameId) {
        this.gameId = gameId;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getRefereeCode() {
        return refereeCode;
    }

    public void setRefereeCode(String refereeCode) {
        this.refereeCode = refereeCode;
    }

    public int getRefereeCount() {
        return refereeCount;
    }

    public void setRefereeCount(int refereeCount) {
        this.refereeCount = refereeCount;
    }

    public String getInviter() {
        return inviter;
    }

    public void setInviter(String inviter) {
        this.inviter = inviter;
    }

    public String getBindTime() {
        return bindTime;
    }

    public void setBindTime(String bindTime) {
        this.bindTime = bindTime;
    }

    public String getBindImei() {
        return bindImei;
    }

    public void setBindImei(String bindImei) {
        this.bindImei = bindImei;
    }

    public String getBindOaid() {
        return bindOaid;
    }

    public void setBindOaid(String bindOaid) {
        this.bindOaid = bindOaid;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getTotalMoney() {
        return totalMoney;
    }

    public void setTotalMoney(String totalMoney) {
        this.totalMoney = totalMoney;
    }

    public int getServerId() {
        return serverId;
    }

    public void setServerId(int serverId) {
        this.serverId = serverId;
    }

    public int getCpServerId() {
        return cpServerId;
    }

    public void setCpServerId(int cpServerId) {
        this.cpServerId = cpServerId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public int getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(int roleLevel) {
        this.roleLevel = roleLevel;
    }

    public long getCreatTime() {
        return creatTime;
    }

    public void setCreatTime(long creatTime) {
        this.creatTime = creatTime;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public int getWithdrawalNewerUsed() {
        return withdrawalNewerUsed;
    }

    public void setWithdrawalNewerUsed(int withdrawalNewerUsed) {
        this.withdrawalNewerUsed = withdrawalNewerUsed;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getIdCard() {
        return idCard;
    }

    public void setIdCard(String idCard) {
        this.idCard = idCard;
    }

    public int getGiftCount() {
        return giftCount;
    }

    public void setGiftCount(int giftCount) {
        this.giftCount = giftCount;
    }

    public String getServerTime() {
        return serverTime;
    }

    public void setServerTime(String serverTime) {
        this.serverTime = serverTime;
    }
}
