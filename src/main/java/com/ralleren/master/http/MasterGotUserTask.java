/*
 * Sends a login-verification request and hands the parsed user info, or a failure, to a
 * MasterCallBack. doRequest builds parameters from the login channel and creates the MasterAsyTask
 * kept in task. If the device is online, it shows a progress dialog whose dismissal calls
 * doCancel, then posts to the login-verify endpoint. Response bodies go to
 * JsonParseUtil.parseLoginResponse, which receives the callback directly. Parse errors and
 * cancellation become login failures.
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
import com.ralleren.master.entity.user.MasterGotUserInfo;
import com.ralleren.master.entity.user.MasterLoginChannel;
import com.ralleren.master.utils.DialogUtil;
import com.ralleren.master.utils.JsonParseUtil;
import com.ralleren.master.utils.LogUtil;
import com.ralleren.master.utils.NetworkUtil;

import java.util.Map;

import org.json.JSONException;

/**
 * 请求服务器，获取用户信息的task
 * */
public class MasterGotUserTask {
	private static final String TAG = "task";
	/**
	 * 获取用户信息的AsyTask
	 * */
	private MasterAsyTask task;
	/**
	 * 上下文
	 * */
	private Context context;
	/**
	 * 获取用户信息时弹出的可取消进度条
	 * */
	private ProgressDialog progressDialog;
	/**
	 * 创建实例
	 * */
	public static MasterGotUserTask newInstance(Context context){		
		return new MasterGotUserTask(context);
	}
	/**
	 * 构造函数
	 * @param context
	 * */
	private MasterGotUserTask(Context context){
		this.context = context;
	}
	/**
	 * 发送请求去获取用户信息
	 * */
	public void doRequest(MasterLoginChannel info,MasterCallBack<MasterGotUserInfo> callBack){
		final MasterCallBack<MasterGotUserInfo> callback = callBack;
		final Map<String,Object> parameter = info.build();
			// The task is created before the network check, so doCancel finds a non-null task even
			// when nothing was sent.
			task = MasterAsyTask.newInstance();
				
			if(!NetworkUtil.isNetworkConnected(context)){
				Toast.makeText(context, "没有网络,请检查网络设置", Toast.LENGTH_LONG).show();
				// When offline, the caller gets a login failure at once, with no dialog and no
				// request.
				callback.onFailed(new MasterErrorInfo(MasterError.CODE_LOGIN_FAILED, MasterError.MSG_LOGIN_FAILED));
			}else{
				progressDialog = DialogUtil.showProgress(context, "正在获取用户信息..", new DialogInterface.OnDismissListener() {
					
					@Override
					public void onDismiss(DialogInterface dialog) {
						doCancel();
					}
				});
				
				task.doPost(MasterHttp.getUrlLoginVerify(), parameter, new MasterHttpCallBack() {					
				@Override
					public void onResponse(String response) {
					DialogUtil.dismiss(progressDialog);
					// Only the response length is logged, not its content.
					Log.e("tag", "认证返回：" + response.length() + "字节");
						try {
							// 解析json
							JsonParseUtil.parseLoginResponse(response, callback);
						} catch (JSONException e) {

							LogUtil.i(e.toString());
							// JSON errors thrown while parsing are reported as a parse-error code
							// instead of a login failure.
							callback.onFailed(new MasterErrorInfo(MasterError.CODE_JSON_PARES_ERROR, MasterError.MSG_JSON_PARSE_ERROR));
						}
					}
					
					@Override
					public void onCancel() {
						// 关闭progressDialog
						DialogUtil.dismiss(progressDialog);
						// A cancelled request, including one cancelled by dismissing the dialog,
						// is reported as a login failure.
						callback.onFailed(new MasterErrorInfo(MasterError.CODE_LOGIN_FAILED, MasterError.MSG_LOGIN_FAILED));
					}
				});
				
			}
	}
	/**
	 * 取消请求
	 * 
	 * @return true 取消成功
	 */
	public boolean doCancel() {
		// Returns false when no task exists; otherwise it returns whatever cancel(true) reports.
		boolean flag = false;
		if (task != null) {
			flag = task.cancel(true);
		}
		return flag;
	}
	
}
