/*
 * Pairs negative integer error codes with Chinese user-facing messages for login, logout, quit,
 * payment, download and parsing failures. Login, logout and quit codes sit near -100100 and
 * payment codes near -100200; a few codes use seven digits. Codes are not all unique, so a handler
 * that branches on the code alone can merge distinct cases. It must compare the message to tell
 * them apart.
 */
package com.ralleren.master.contacts;

public class MasterError {

	/** 未登录 **/
	public static final int CODE_WITHOUT_LOGIN = -100100;
	public static final String MSG_WITHOUT_LOGIN = "尚未登陆";
	/** 登陆放弃 **/
	public static final int CODE_LOGIN_CANCEL = -100101;
	public static final String MSG_LOGIN_CANCEL = "登陆取消";

	/** 登陆获取用户信息错误 **/
	public static final int CODE_USER_INFO_ERROR = -100102;
	public static final String MSG_LOGIN_USER_INFO_ERROR = "没有用户信息";

	/** 需要重新登陆 **/
	public static final int CODE_NEED_LOGIN_AGAIN = -100103;
	public static final String MSG_NEED_LOGIN_AGAIN = "请重新登陆";

	/**
	 * Same value as CODE_NEED_LOGIN_AGAIN, so a switch cannot list both as cases; only the
	 * messages differ.
	 */
	public static final int CODE_LOGIN_FAILED = -100103;
	public static final String MSG_LOGIN_FAILED = "登录失败";

	/**
	 * Same value as CODE_USER_INFO_ERROR; the two can be told apart only by their messages.
	 */
	public static final int CODE_LOGIN_LOADING = -100102;
	public static final String MSG_LOGIN_LOADING = "正在登录";

	/**
	 * Same value as CODE_WECHAR_NOT_INSTALL, so a failed logout and a missing app share one code.
	 */
	public static final int CODE_LOGOUT_FAILED = -100104;
	public static final String MSG_LOGOUT_FAILED = "注销失败";

	public static final int CODE_LOGOUT_CANCLE = -100105;
	public static final String MSG_LOGOUT_FCANCLE = "注销取消";

	public static final int CODE_LOGOUT_SUCCESS = -100106;
	public static final String MSG_LOGOUT_SUCCESS = "注销成功";
	
	public static final int CODE_QUIT_FAILED = -100107;
	public static final String MSG_QUIT_FAILED = "退出失败";

	public static final int CODE_QUIT_CANCLE = -100108;
	public static final String MSG_QUIT_CANCLE = "退出取消";

	public static final int CODE_QUIT_SUCCESS = -100109;
	public static final String MSG_QUIT_SUCCESS = "退出成功";

	/** 支付取消 **/
	public static final int CODE_PAY_CANCEL = -100200;
	public static final String MSG_PAY_CANCEL = "支付取消";

	/** 支付失败 **/
	public static final int CODE_PAY_FAILED = -100201;
	public static final String MSG_PAY_FAILED = "支付失败";

	/** 支付中 **/
	public static final int CODE_IN_PAYMENT = -100202;
	public static final String MSG_IN_PAYMENT = "正在支付";

	/** 余额不足 **/
	public static final int CODE_BALANCE_NOT_ENOUGH = -100203;
	public static final String MSG_BALANCE_NOT_ENOUGH = "余额不足";

	/** 生成订单失败 **/
	public static final int CODE_GET_ORDER_FAILED = -100204;
	public static final String MSG_GET_ORDER_FAILED = "生成订单失败";

	/** 用户失效 **/
	public static final int CODE_USER_INVALID = -1000103;
	public static final String MSG_USER_INVALID = "用户失效";

	/**
	 * 微信未安装
	 **/
	public static final int CODE_WECHAR_NOT_INSTALL = -100104;
	public static final String MSG_WECHAR_NOT_INSTALL = "微信未安装";

	public static final int CODE_GET_BITMAP_FAILED = -1003001;
	public static final String MSG_GET_BITMAP_FAILED = "下载出错";

	public static final int CODE_DATA_PARSE_FAILED = -1003002;
	public static final String MSG_DATA_PARSE_FAILED = "json解释出错";

	/**
	 * Although the name refers to JSON, the paired message asks the user to check the network
	 * connection.
	 */
	public static final int CODE_JSON_PARES_ERROR = -100000;
	public static final String MSG_JSON_PARSE_ERROR = "网络异常，请检查网络连接";

	/**
	 * No message constant accompanies this code; callers must supply their own text.
	 */
	public static final int CODE_UNKNOW = -99999;

}
