/*
 * Connects an SDK set up through KSConfig to a Cocos2d-x JavaScript layer. init stores the context
 * and SDKInfo in static fields and starts KSConfig with the app ID and "compId" value; a local
 * broadcast receiver is registered only when that init succeeds. Each received broadcast adds its
 * list to a shared static list, and the list's size goes to JavaScript through onCall, which
 * evaluates a script string on the GL thread. The other methods open the SDK screen, bind a VIP
 * level or close its dialog using the stored context, so init must run first.
 */
package uSDK.apis.kssdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import cn.jalsavel.callback.SdkVipCallback;
import cn.jalsavel.kssdk.KSConfig;
import cn.jalsavel.kssdk.util.KSIntentBuilder;
import cn.jalsavel.listener.KsInitListener;
import cn.jalsavel.model.KsEcv;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

import uSDK.SDKInfo;
import uSDK.tools.ToolUtil;

public class KSSDK {

	private static SDKInfo m_sdkInfo;
	private static Context m_context;
	/**
	 * Holds one entry per received broadcast, each the whole data list, so its size counts
	 * broadcasts, not messages.
	 */
	private static ArrayList m_receiverList = new ArrayList();
	
	public static void init(Context context, SDKInfo sdkInfo) {
		m_sdkInfo = sdkInfo;
		m_context = context;
		initSDK();
		return;
	}

	
	private static void initSDK() {
		System.out.print("================>> init KSSDK");
		String appid = m_sdkInfo.APPID;
		String compId = m_sdkInfo.getDataInfo("compId");

		// An empty APPID skips SDK init, so no receiver is ever registered.
		if(appid.length() <= 0) return;
		//初始化SDK
		KSConfig.init(m_context, appid, compId, new KsInitListener(){
            @Override
            public void onSuccess() {
                Log.e("KSSDK","init KSSDK sunccess");

                // Registering here means messages are heard only after a successful init.
                receiver();
            }

            @Override
            public void onError(int errorCode,String errorMsg) {
                // 初始化失败
                Log.e("KSSDK","init KSSDK error");
            }

        });
	}

    public static boolean isNewVersion() {
        return true;
    }
	
	public static void intentBuilder() {
		Intent intent = new KSIntentBuilder(m_context).build();
		
		m_context.startActivity(intent);
		
	}

	public static void bindVip(String compid,String ecvStr) {

				String usercode = compid; //用户编号
				String ecvcode = ecvStr; //会员等级
				KsEcv ecv = new KsEcv(usercode, ecvcode);


				// Failure and success both fire "bindVipCallback", so the script tells them apart
				// only by the result string.
				SdkVipCallback callback = new SdkVipCallback(){

					@Override
					public void onFail(String result) {
						onCall("bindVipCallback", result);
					}
					@Override
					public void onResult(String result) {
						onCall("bindVipCallback", result);
					}
				};
				
				KSConfig.bindVip(m_context,ecv,callback);
	}


	//接收消息监听器
	static class Receiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			// The "data" extra is cast to a List of Maps; a missing extra or a non-Map entry
			// throws here.
			List list=(List) intent.getSerializableExtra("data");

			Map map = null;
			String addTime="";
			String content="";
			for(Object entity:list){
				map=(Map)entity;
					addTime = (String) map.get("addTime");
					content = (String) map.get("content");
			}

			m_receiverList.add(list);
			// Sends the running count of stored broadcasts to the script.
			onCall("onReceiveCallback", m_receiverList.size());
		}
	}

	
	/**
	 * 注册消息监听器
	 */
	public static void receiver() {

		//实例化BroadcastReceiver子类 &  IntentFilter
		KSSDK.Receiver receiver = new KSSDK.Receiver();
		IntentFilter intentFilter = new IntentFilter();

		//设置接收广播的类型
		intentFilter.addAction("ksaction_messageNotification");

		//调用LocalBroadcastManager的registerReceiver()方法进行动态注册
		LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(m_context);
		// LocalBroadcastManager delivers only broadcasts sent through it inside this app's
		// process.
		broadcastManager.registerReceiver(receiver, intentFilter);
	}

	/**
	* 清除消息监听器
	*/
	public static void clearReceiverList() {
		m_receiverList.clear();
		Log.e("KSSDK", "clearReceiverList");
		// After clearing, the script receives a count of 0.
		onCall("onReceiveCallback",m_receiverList.size());
	}

	//如果需要JS回调需要自定义，可用如下方法
	private static void onCall(final String evt, final Object... args) {

		final String eStr = ToolUtil.joinCall(evt, args);
		// When ToolUtil.joinCall gives null, no script is run.
		if (eStr == null)
			return;

		Cocos2dxActivity activity = (Cocos2dxActivity)Cocos2dxActivity.getContext();
		// The script is evaluated on the Cocos2d-x GL thread via runOnGLThread, and its exceptions
		// are printed there.
		activity.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				try {
					Cocos2dxJavascriptJavaBridge.evalString(eStr);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	//关闭聊天界面
	public static void closeDialog() {
		KSConfig.closeDialog(m_context);
	}

}
