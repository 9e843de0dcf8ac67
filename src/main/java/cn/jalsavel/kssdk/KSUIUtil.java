/*
 * Starts an Activity of the given class, copying each map entry into the Intent extras and adding
 * FLAG_ACTIVITY_NEW_TASK when the context is not an Activity.
 */
package cn.jalsavel.kssdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.io.Serializable;
import java.util.Map;

public class KSUIUtil {

	/**
	 * 打开界面，data放入intent的extras
	 */
	public static void openActivity(Context context, Map<String, Object> data, Class<?> cls) {
		Intent intent = new Intent(context, cls);
		if (data != null) {
			for (Map.Entry<String, Object> entry : data.entrySet()) {
				// Each value must be Serializable or null; any other type makes this cast throw
				// ClassCastException before the Activity starts.
				intent.putExtra(entry.getKey(), (Serializable) entry.getValue());
			}
		}
		// A non-Activity context such as an Application or Service has no task to join, so Android
		// needs the new-task flag to launch from it.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}
}
