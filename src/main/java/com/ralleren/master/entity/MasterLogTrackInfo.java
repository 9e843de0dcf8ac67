/*
 * Captures a device, game and channel snapshot plus a log message and uploads it to
 * MasterHttp.URL_COMMIT_LOG through MasterAsyTask. getInstance builds a fresh record on each call,
 * and the constructor formats the message together with its extra objects. buildLogParams maps the
 * fields to field#[name] keys, and commit or commitmsg posts them. commit ends the process once
 * the request answers or is cancelled, while commitmsg only logs the outcome.
 */
package com.ralleren.master.entity;

import android.content.Context;
import android.util.Log;

import com.ralleren.master.api.MasterBaseSDK;
import com.ralleren.master.callback.MasterHttpCallBack;
import com.ralleren.master.http.MasterAsyTask;
import com.ralleren.master.http.MasterHttp;
import com.ralleren.master.utils.ConfigUtil;
import com.ralleren.master.utils.DevicesUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 日志跟踪数据
 */
public class MasterLogTrackInfo {
	/**
	 * Holds the most recently built record; getInstance replaces it on every call instead of
	 * reusing it.
	 */
	private static MasterLogTrackInfo logTrackInfo;
	private static Object[] objects = new Object[0];
	private String content;// 打印内容
	private String gid;// 游戏id
	private String sdkver;// SDK版本
	private String device_imei;// 设备号
	private String device_model;// 设备型号
	private String device_resolution;// 屏幕分辨率
	private String device_os;// 操作系统
	private String device_carrier;// 运营商
	private String device_network;// 网络类型
	private String platform = "3";// 平台id
	private Context context;
	private String referer;
	private String gameId;

	/**
	 * 统一用此方法
	 * 
	 * @param content
	 *            打印日志
	 * @return:MasterLogTrackInfo
	 */
	public static MasterLogTrackInfo getInstance(Context ctx, MasterBaseSDK baseSDK, String section, String content,
			ArrayList<Object> objects) {
		logTrackInfo = new MasterLogTrackInfo(ctx, baseSDK, section, content, objects);
		return logTrackInfo;
	}

	/**
	 * SDK内部初始化日志
	 **/
	public static final String KEY_METHOD_INIT = "init";

	/**
	 * SDK内部登录日志
	 **/
	public static final String KEY_METHOD_LOGIN = "login";
	/**
	 * SDK内部支付日志
	 **/
	public static final String KEY_METHOD_PAY = "pay";
	/**
	 * SDK内部角色提交日志
	 **/
	public static final String KEY_METHOD_SUBMIT = "submit";
	/**
	 * SDK内部退出日志
	 **/
	public static final String KEY_METHOD_EXIT = "exit";
	/**
	 * 未知打印日志
	 **/
	public static final String KEY_METHOD_UNKNOWN_CRASH = "unknownCrash";

	private MasterLogTrackInfo(Context ctx, MasterBaseSDK baseSDK, String section, String content,
			ArrayList<Object> objects) {
		this.context = ctx;
		// Channel name and channel ID joined by a slash.
		this.referer = baseSDK.getChannelName() + "/" + ConfigUtil.getChannelId(context);
		this.gameId = ConfigUtil.getAppgameAppId(context);
		this.device_model = DevicesUtil.getPhoneModel();
		this.device_resolution = DevicesUtil.getDisplay(ctx);
		// device_carrier stays null for any carrier code other than 1, 2 or 3.
		switch (DevicesUtil.getCarrierType(ctx)) {
		case 1:
			device_carrier = "移动";
			break;
		case 2:
			device_carrier = "联通";
			break;

		case 3:
			device_carrier = "电信";
			break;

		default:
			break;
		}
		this.device_network = DevicesUtil.buildNetworkState(ctx);
		try {
			this.device_imei = DevicesUtil.getIMEI(ctx);
		} catch (Exception e) {
			// Sent in place of the IMEI when reading it throws.
			this.device_imei = "XXXX";
		}
		this.device_os = DevicesUtil.getSysVersion();
		this.content = buildErrMsg(content, objects);

	}

	/**
	 * A null or empty objects list leaves the message unchanged. Otherwise each object's toString
	 * is appended after a tab; for example, pay with [100, ok] gives pay\t100\tok.
	 */
	private String buildErrMsg(String errMsg, ArrayList<Object> objects) {
		// 构建错误信息
		if (objects == null || objects.size() == 0) {

		} else {
			StringBuilder builder = new StringBuilder();
			builder.append(errMsg);
			for (Object object : objects) {
				builder.append("\t");
				builder.append(object.toString());
			}
			errMsg = builder.toString();
		}
		return errMsg;
	}

	/**
	 * Builds a new map on each call, so a caller may modify it, as commitmsg does.
	 */
	public Map<String, Object> buildLogParams() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("field#[gid]",gameId);
		// Log stream name; commitmsg overwrites it with yyb_log.
		params.put("name","sdk_log");
		params.put("field#[referer]",referer);
		params.put("field#[device_imei]",device_imei);
		params.put("field#[device_model]",device_model);
		params.put("field#[device_resolution]",device_resolution);
		params.put("field#[device_os]",device_os);
		params.put("field#[device_carrier]",device_carrier);
		params.put("field#[device_network]",device_network);
		params.put("field#[platform]",platform);
		params.put("field#[content]",content);
		params.put("return_json","1");
		Log.e("tag", "上传日志信息：" + params.toString());
		return params;
	}

	/**
	 * 提交日志，请求结束后退出进程
	 */
	public void commit() {
		try {
			// Runs asynchronously; if doPost itself throws, only a log line is written and the
			// process keeps running.
			MasterAsyTask.newInstance().doPost(MasterHttp.URL_COMMIT_LOG, buildLogParams(), new MasterHttpCallBack() {
				@Override
				public void onResponse(String msg) {
					// Both success and cancellation terminate the process with status 0.
					System.exit(0);
					Log.e("tag", "提交日志成功:" + msg);
				}

				@Override
				public void onCancel() {
					System.exit(0);
					Log.e("tag", "提交日志失败");
				}
			});
		} catch (Exception e) {
			Log.e("tag", "请求日志提交接口报错" + e.toString());
		}
	}

	public void commitmsg() {
		try {
			Map<String, Object> params = buildLogParams();
			// Replaces sdk_log in the freshly built map, so the same fields go to a different log
			// name.
			params.put("name", "yyb_log");

			// Unlike commit, this only logs the outcome and leaves the process running.
			MasterAsyTask.newInstance().doPost(MasterHttp.URL_COMMIT_LOG, params, new MasterHttpCallBack() {
				@Override
				public void onResponse(String msg) {
					Log.e("tag", "提交日志成功:" + msg);
				}

				@Override
				public void onCancel() {
					Log.e("tag", "提交日志失败");
				}
			});
		} catch (Exception e) {
			Log.e("tag", "请求日志提交接口报错" + e.toString());
		}


	}



	}
