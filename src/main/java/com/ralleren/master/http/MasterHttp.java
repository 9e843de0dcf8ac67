/*
 * Holds the SDK's server endpoints and a debug flag as static fields. Each endpoint string is
 * BASE_URL plus a path, joined when the class initializes, so changing BASE_URL later leaves them
 * unchanged. The order and user tasks reach the pay and login-verify endpoints through the
 * getters.
 */
package com.ralleren.master.http;

import java.util.HashMap;
import java.util.Map;

public class MasterHttp {

	/**
	 * The flag is a boxed Boolean that defaults to true; setIsDebug(null) makes getIsDebug return
	 * null.
	 */
	public static Boolean isDebug = true;

	public static Boolean getIsDebug() {
		return isDebug;
	}

	public static void setIsDebug(Boolean isDebug) {
		MasterHttp.isDebug = isDebug;
	}
	
	/**
	 * 根地址
	 * */
	public static String BASE_URL = "http://sdkapi.example/";
	/**
	 * 登陆验证的地址
	 * */
	public static String URL_LOGIN_VERIFY = BASE_URL + "user/combineLogin";
	
	/**
	 * 根据设备信息获取用户设备号
	 * */
	public static String URL_DEVICEID = BASE_URL + "sdk/makeDeviceUniqueId";	

	/**
	 * 游戏激活上报
	 * */
	public static String URL_ACTIVE_GAME = BASE_URL + "report/deviceActive";
	/**
	 * 用户数据进入游戏上报
	 * */
	public static String URL_ENTER_DATA = BASE_URL + "report/enterGame";

	/**
	 * 测试登陆地址
	 * */
	public static final String URL_TEST_LOGIN = BASE_URL + "user/login";
		/**
	 * 支付下单的地址
	 * */
	public static final String URL_PAY = BASE_URL + "pay/combineOrder";	

	/**
	 * 应用宝回调的地址
	 * */
	public static String URL_YSDK_PAY = BASE_URL + "CombinePayNotify/yyb";
		
	/**
	 * 强制更新
	 * */	
	public static String URL_UPDATE_GAME = BASE_URL + "CustomApi/getItem?api_code=forceUpdate";
	
	/**
	 * 应用新的请求链接
	 */
	public static String NEW_URL = "NEW_URL";

	public static Map<String,String> urlMap = new HashMap<String,String>();
	
	/**
	 * 提交额外统计日志的地址
	 * */
	public static String URL_COMMIT_LOG = BASE_URL + "form/submit.php";
	
	/**
	 * Ends with "?" so callers can append query parameters directly.
	 */
	public static String URL_SWITCH_PAY = BASE_URL + "api/sdk.php?";
	
	public static String URL_OFFICIAL = BASE_URL + "pay.php?";
	
	public static String getUrlLoginVerify() {
		return URL_LOGIN_VERIFY;
	}
	public static String getUrlPay() {
		return URL_PAY;
	}
	/**
	 * Has the same value as URL_SWITCH_PAY and also ends with "?" for appended parameters.
	 */
	public static String FLOAT_URL = BASE_URL + "api/sdk.php?";
	
	public static String URL_FLOAT = BASE_URL + "h5/nav.php?";
	
}
