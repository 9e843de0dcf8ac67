/*
 * Requests a payment order from the server and reports the result through a MasterCallBack.
 * doRequest turns the pay channel into request parameters and passes them to pay. pay checks
 * connectivity, shows a progress dialog whose dismissal cancels the MasterAsyTask held in task,
 * and posts the parameters to the pay endpoint. The response handler closes the dialog and reads
 * code: "1" fills a MasterGotPayInfo from the data object, while any other code or a JSON error
 * becomes a failure. doCancel reads the same task field, so it only has an effect once pay has
 * created the task.
 */
package com.ralleren.master.http;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.widget.Toast;

import com.ralleren.master.callback.MasterCallBack;
import com.ralleren.master.callback.MasterHttpCallBack;
import com.ralleren.master.contacts.MasterError;
import com.ralleren.master.entity.MasterErrorInfo;
import com.ralleren.master.entity.pay.MasterGotPayInfo;
import com.ralleren.master.entity.pay.MasterPayChannel;
import com.ralleren.master.utils.AppPreference;
import com.ralleren.master.utils.DialogUtil;
import com.ralleren.master.utils.LogUtil;
import com.ralleren.master.utils.NetworkUtil;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MasterGotPayOrderTask {

	private static final String TAG = "MasterSDK:OrderTask";
	
	/**
	 * 获取生成订单的AsyTask
	 * */
	private MasterAsyTask task;
	/**
	 * 上下文
	 * */
	private Context context;
	/**
	 * 保存订单号
	 */
	private String orderId;
	
	/**
	 * Set only through the three-argument factory; stays null when the one-argument factory is
	 * used.
	 */
	private String platform;
	
	private String msg;
	/**
	 * 生成订单时弹出的可取消进度条
	 * */
	private ProgressDialog progressDialog;
	/**
	 * 创建实例
	 * */
	public static MasterGotPayOrderTask newInstance(Context context){		
		return new MasterGotPayOrderTask(context);
	}
	/**
	 * 创建实例
	 * */
	public static MasterGotPayOrderTask newInstance(Context context, String platform, String msg){		
		return new MasterGotPayOrderTask(context, platform, msg);
	}
	/**
	 * 构造函数
	 * @param context
	 * */
	private MasterGotPayOrderTask(Context context){
		this.context = context;
	}
	
	private MasterGotPayOrderTask(Context context, String platform, String msg){
		this.context = context;
		this.platform = platform;
		this.msg = msg;
	}
	
	/**
	 * 发送请求去生成订单
	 * */
	public void doRequest(MasterPayChannel payInfo,MasterCallBack<MasterGotPayInfo> callBack){
		// The channel object supplies the full request body; pay sends this map unchanged.
		final Map<String,Object> parameter = payInfo.build();
			LogUtil.i("准备生成订单号");
		    pay(parameter, callBack);
	}
	/**
	 * 支付
	 * 
	 * @param parameter
	 * @param callBack
	 */
	private void pay(final Map<String, Object> parameter, final MasterCallBack<MasterGotPayInfo> callBack) {
		// 任务
		task = MasterAsyTask.newInstance();

		// When offline, the caller gets a get-order failure at once, and no dialog is shown and no
		// request is posted.
		if (!NetworkUtil.isNetworkConnected(context)) {
			Toast.makeText(context, "没有网络,请检查网络设置", Toast.LENGTH_LONG).show();
			callBack.onFailed(new MasterErrorInfo(MasterError.CODE_GET_ORDER_FAILED, MasterError.MSG_GET_ORDER_FAILED));
		} else {
			// 进度条
			progressDialog = DialogUtil.showProgress(context, "正在生成订单..", new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					// Dismissing the progress dialog in any way calls doCancel on the pending
					// task.
					doCancel();
				}
			});
			Log.e(TAG, "支付参数：" + parameter.toString());
			task.doPost(MasterHttp.getUrlPay(), parameter, new MasterHttpCallBack() {
				@Override
				public void onResponse(String response) {
					// 关闭进度条
					DialogUtil.dismiss(progressDialog);
					if (callBack != null) {
						// 回调 订单信息
						MasterGotPayInfo gotPayInfo = new MasterGotPayInfo();
						try {
							JSONObject json = new JSONObject(response);
							Log.e(TAG, "json:" + json);
							// Only the exact string "1" counts as success; any other code goes to
							// the failure branch along with the server's msg.
							if (json.getString("code").equals("1")) {
								// 成功 -->给回调
								// 保存订单号
								orderId = json.getJSONObject("data").getString("order_id");
								gotPayInfo.setOrderId(orderId);
								gotPayInfo.setAmount(json.getJSONObject("data").getString("money"));
								// ext is optional; when the key is absent, setExt is never called
								// and the info keeps its default ext.
								if (json.getJSONObject("data").has("ext")) {
									if (json.getJSONObject("data").get("ext") != null) {
										gotPayInfo.setExt(json.getJSONObject("data").getString("ext"));
									} else {
										gotPayInfo.setExt("");
									}
								}
								callBack.onSuccess(gotPayInfo);
							} else {
								// 错误
								// 回调
								toast("生成订单失败:" + json.getString("msg"));
								// The server's own msg becomes the failure message, so the caller
								// sees the same text as the toast.
								callBack.onFailed(new MasterErrorInfo(MasterError.CODE_GET_ORDER_FAILED, json.getString("msg")));
							}
						} catch (JSONException e) {
							// Reached when the body is not JSON or a required key such as code,
							// data, order_id or money is missing. For example, code "1" with no
							// data object lands here rather than in onSuccess.
							toast("生成订单失败");
							// 回调
							callBack.onFailed(new MasterErrorInfo(MasterError.CODE_JSON_PARES_ERROR, MasterError.MSG_JSON_PARSE_ERROR));
						}
					}
				}

				@Override
				public void onCancel() {
					// 关闭progressDialog
					DialogUtil.dismiss(progressDialog);
					// A cancelled request reports the same code and message as the no-network
					// case.
					callBack.onFailed(new MasterErrorInfo(MasterError.CODE_GET_ORDER_FAILED, MasterError.MSG_GET_ORDER_FAILED));
				}
			});
		}
	}

	/**
	 * The token counts as valid while login time plus token lifetime is greater than the current
	 * time in seconds. For example, login 1000 and lifetime 7200 give true up to now 8199 and
	 * false from 8200.
	 */
	private boolean isTokenValid() {
		AppPreference appPrefer = AppPreference.getInstance(context);
		// 登陆时的系统时间 + token有效期时间 与当前时间比较
		LogUtil.d("Dev",TAG,"检测token是否有效:登陆时设备时间:"+appPrefer.getLoginSystemTime());
		LogUtil.d("Dev",TAG,"检测token是否有效:token 有效时间:"+appPrefer.getTokenExpiresIn());
		LogUtil.d("Dev",TAG,"检测token是否有效:token 过期时间:"+(appPrefer.getLoginSystemTime() + appPrefer.getTokenExpiresIn()));
		LogUtil.d("Dev",TAG,"检测token是否有效:设备当前时间:"+getSystemTheTime());
		LogUtil.e("Dev",TAG,"检测token是否有效:"+ ((appPrefer.getLoginSystemTime() + appPrefer.getTokenExpiresIn()) > getSystemTheTime() ));
		return (appPrefer.getLoginSystemTime() + appPrefer.getTokenExpiresIn()) > getSystemTheTime();
	}
	/**
	 * Same comparison as isTokenValid, but with the refresh token lifetime added to the login
	 * time.
	 */
	private boolean isReflashTokenValid() {
		AppPreference appPrefer = AppPreference.getInstance(context);
		// 登陆时的系统时间 + reflash token有效期时间 与当前时间比较
		LogUtil.d("Dev",TAG,"检测reflash token是否有效:登陆时设备时间:"+appPrefer.getLoginSystemTime());
		LogUtil.d("Dev",TAG,"检测reflash token是否有效:reflash token 有效时间:"+appPrefer.getReflashTokenExpiresIn());
		LogUtil.d("Dev",TAG,"检测reflash token是否有效:reflash token 过期时间:"+(appPrefer.getLoginSystemTime() + appPrefer.getReflashTokenExpiresIn()));
		LogUtil.d("Dev",TAG,"检测reflash token是否有效:设备当前时间:"+getSystemTheTime());
		LogUtil.e("Dev",TAG,"检测reflash token是否有效:reflash token 有效:"+ ((appPrefer.getLoginSystemTime() + appPrefer.getReflashTokenExpiresIn()) > getSystemTheTime() ));
		return (appPrefer.getLoginSystemTime() + appPrefer.getReflashTokenExpiresIn()) > getSystemTheTime();
	}
	
	/**
	 * 取消支付
	 * 
	 * @return true 取消成功
	 */
	public boolean doCancel() {
		// Returns false when no request has been started, because task is still null.
		boolean flag = false;
		if (task != null) {
			flag = task.cancel(true);
		}
		return flag;
	}
	
	private long getSystemTheTime() {
		// Returns the current time in whole seconds, which is the unit both validity checks
		// compare against.
		return System.currentTimeMillis()/1000;
	}
	
	private void toast(String str) {
		Toast.makeText(context, str, Toast.LENGTH_SHORT).show();
	}
}
