/*
 * Gives the app one static entry point: each SDK call is forwarded to the KSManager that
 * getInstance returns for the passed context, and getController lazily builds one shared
 * KSController. Order, status and consult calls wrap the caller's callback in an adapter first;
 * the consult adapter also opens the conversation screen on an exact "success".
 */
package cn.jalsavel.kssdk;

import android.content.Context;

import cn.jalsavel.callback.SdkGetAppKeysCallback;
import cn.jalsavel.callback.SdkVipCallback;
import cn.jalsavel.core.KSManager;
import cn.jalsavel.kssdk.activity.KSConversationActivity;
import cn.jalsavel.kssdk.controller.ControllerImpl;
import cn.jalsavel.kssdk.controller.KSController;
import cn.jalsavel.listener.KsInitListener;
import cn.jalsavel.model.KsEcg;
import cn.jalsavel.model.KsEco;
import cn.jalsavel.model.KsEcv;

import java.util.HashMap;
import java.util.Map;

public class KSConfig {

	/**
	 * Volatile so the double-checked locking in getController gives other threads a fully built
	 * controller, not a partly constructed one.
	 */
	private static volatile KSController sController = null;
	
	public static KSController getController(Context context){
		if(sController == null){
			synchronized(KSConfig.class){
				// Checked again under the lock because another thread may have created the
				// controller while this one waited; only the first caller's context is ever used.
				if(sController == null){
					// Keeps the application context rather than the passed one, so the long-lived
					// controller never holds on to an Activity.
					sController = new ControllerImpl(context.getApplicationContext());
				}
			}
		}
		return sController;
	}
	

	public static void init(Context context,String key,String compId,final KsInitListener listener){
		KSManager.getInstance(context).initSdk(key,compId,listener);
	}
	
	public static void bindVip(Context context, KsEcv vip, SdkVipCallback callback){
		KSManager.getInstance(context).bindVip(vip, callback);
	}
	
	public static void placeOrder(final Context context, KsEcv vip, KsEco order, final SdkVipCallback callback){
		// Pass-through adapter: both outcomes reach the caller's callback unchanged, and a null
		// callback fails only once a result arrives.
		SdkVipCallback sdkVipCalback = new SdkVipCallback() {
			
			@Override
			public void onResult(String result) {
				callback.onResult(result);
			}
			
			@Override
			public void onFail(String errorMsg) {
				callback.onFail(errorMsg);
			}
		};
		KSManager.getInstance(context).placeOrder(vip, order, sdkVipCalback);
	}
	
	public static void updateOrderStatus(final Context context, KsEcv vip,
			KsEco order, final SdkVipCallback callback) {
		SdkVipCallback sdkVipCalback = new SdkVipCallback() {
			
			@Override
			public void onResult(String result) {
				callback.onResult(result);
			}
			
			@Override
			public void onFail(String errorMsg) {
				callback.onFail(errorMsg);
			}
		};
		KSManager.getInstance(context).updateOrderStatus(vip, order, sdkVipCalback);
	}
	
	public static void goodsTrack(Context context, KsEcv vip, KsEcg goods, SdkVipCallback callback){
		KSManager.getInstance(context).goodsTrack(vip, goods, callback);
	}
	
	public static void goodsConsult(final Context context,KsEcv vip,KsEcg goods,final SdkVipCallback callback){
		final SdkVipCallback sdkVipCalback = new SdkVipCallback() {
			
			@Override
			public void onResult(String result) {
				// 咨询成功后打开对话界面
				if("success".equals(result)){
					// Reached only when the result equals "success"; the map handed to
					// openActivity carries isGoodsConsult set to true.
					Map<String,Object> data = new HashMap<String, Object>();
					data.put("isGoodsConsult", true);
					KSUIUtil.openActivity(context, data, KSConversationActivity.class);
				}
				// Runs for every result, after the screen launch in the success case, so the
				// caller is told either way.
				callback.onResult(result);
			}
			
			@Override
			public void onFail(String errorMsg) {
				callback.onFail(errorMsg);
			}
		};
		KSManager.getInstance(context).goodsConsult(vip, goods, sdkVipCalback);
		
	}
	
	public static void getAppKeys(Context context,String keys,SdkGetAppKeysCallback callback){
		KSManager.getInstance(context).getAppKeys(keys, callback);
	}
	
	public static void closeDialog(Context context){
		KSManager.getInstance(context).closeDialog();
	}

	/**
	 * 使用外网地址。
	 */
	public static void setUrlOutsite(Context context) {
		KSManager.getInstance(context).setUrlOutsite();
	}
	
	/**
	 * 使用内网地址。
	 */
	public static void setUrlInsite(Context context) {
		KSManager.getInstance(context).setUrlInsite();
	}

	public static boolean getLogo(Context ctx){
		return KSManager.getInstance(ctx).getNoLogo();
	}
}
