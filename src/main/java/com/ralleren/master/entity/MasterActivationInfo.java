/*
 * Collects game, channel and device details for a device_data request and signs them. The
 * constructor reads everything once, including the sign timestamp. As a result, buildParams
 * returns the same sign and time on every call, and only the OAID is read afresh each time.
 * buildParams copies the snapshot into a new request map.
 */
package com.ralleren.master.entity;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.cs.csgamesdk.util.MD5;
import com.cs.csgamesdk.util.UniqueIDUtil;

import com.ralleren.master.utils.ConfigUtil;
import com.ralleren.master.utils.DevicesUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 激活数据
 */
public class MasterActivationInfo {
	private String platform = "3";
	private final String key = "YOUR_SIGN_KEY";
	private String gameId;
	private String channelId;
	private String carrierType;
	private String device;
	private String device_brand;
	private String deviceDisplay;
	private String netWorkState;
	private String deviceId;
	private String osVersion;
	private String signTime;
	private String sign;
	private Context context;

	
	public MasterActivationInfo(Context ctx,String channelName) {
		this.gameId = ConfigUtil.getAppgameAppId(ctx);
		this.context = ctx;
		this.channelId = ConfigUtil.getChannelId(ctx);
		this.device = DevicesUtil.getPhoneModel();
		this.device_brand = DevicesUtil.getBrand();
		this.deviceDisplay = DevicesUtil.getDisplay(ctx);
		// Codes 1, 2 and 3 map to the three carrier names; any other code leaves carrierType null,
		// so device_carrier is sent as null.
		switch (DevicesUtil.getCarrierType(ctx)) {
		case 1:
			carrierType = "移动";
			break;
		case 2:
			carrierType = "联通";
			break;
		
		case 3:
			carrierType="电信";
			break;
		
		default:
			break;
		}
		this.netWorkState = DevicesUtil.buildNetworkState(ctx);
		// Falls back to the stored unique ID when the IMEI is empty or reading it throws.
		try {
			this.deviceId = DevicesUtil.getIMEI(ctx);
			if(TextUtils.isEmpty(deviceId)){
				this.deviceId = UniqueIDUtil.getUniqueId(ctx);
			}
		} catch (Exception e) {
			this.deviceId = UniqueIDUtil.getUniqueId(ctx);
		}
		this.osVersion = DevicesUtil.getSysVersion();
		// Keeps the first 10 digits of the 13-digit millisecond count, which gives whole seconds.
		this.signTime = (System.currentTimeMillis() + "").substring(0, 10);
		// Must run last because the sign concatenates the fields set above; any field still null
		// would enter the digest as the text "null".
		this.sign = buildSign();
	}

	/**
	 * 构建参数（用户查询是否老用户）
	 */
	public  Map<String,Object> buildParams(boolean isOldUser){
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("game",gameId);
		params.put("device_model",device);
		params.put("sign",sign);
		params.put("do","device_data");
		params.put("device_carrier", carrierType);
		params.put("device_os",osVersion);
		params.put("platform",platform);
		params.put("device_imei",deviceId);
		params.put("device_oaid",DevicesUtil.getOaid());
		params.put("device_brand",device_brand);
		params.put("device_resolution",deviceDisplay);
		params.put("time", signTime);
		params.put("device_network",netWorkState);
		params.put("union","1");
		params.put("referer",channelId);
		params.put("ad_param","");
		// islogin is added only for an old user; otherwise the key is absent from the map.
		if(isOldUser)
			params.put("islogin","1");
		return params;
	}

	
	/**
	 * Computes the MD5 of key, gameId, deviceId, channelId and signTime joined with no separator.
	 * For example, gameId g1, deviceId d1, channelId c1 and time 1234567890 hash the string
	 * key+"g1d1c11234567890".
	 */
	private String buildSign(){
		Log.d("tag", "签名：gameId="+gameId+",deviceId="+deviceId+",channelId="+channelId+",signTime="+signTime);
		return MD5.getMD5(key+gameId+deviceId+channelId+signTime);
	}
	
	
	
	
	
}
