/*
 * Obtains the device OAID from the MSA identifier SDK and caches it in a static field. It also
 * copies the value into ReportBean. initOAID must run and its listener must fire before getOAID
 * returns anything but "".
 */
package com.cs.csgamesdk.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;
import com.cs.csgamesdk.report.ReportBean;
import com.cs.csgamesdk.sdk.CSOAIDCallBack;

public class OaIdUtils {
    public static final String TAG = "4366:oaid";

    /**
     * Set only from the OnSupport callback while isSupport is true.
     */
    private static String oaid = "";

    public static void initOAID(Context context, CSOAIDCallBack callback) {
        try {
            // Any exception here is swallowed, and then the callback is never invoked.
            MdidSdkHelper.InitSdk(context, true, new IIdentifierListener() {
                @Override
                public void OnSupport(boolean isSupport, IdSupplier idSupplier) {
                    Log.e(TAG, "返回值：" + isSupport + " " + idSupplier.isSupported());
                    // When unsupported, the cached value is left unchanged.
                    if (isSupport) {
                        oaid = idSupplier.getOAID();
                        ReportBean.getInstance().setDevice_oaid(oaid);
                        Log.d(TAG, "获取oaid:" + oaid);
                    }
                    // Called whether or not the id is supported, with whatever is cached. On an
                    // unsupported device this is "" unless an earlier call set it.
                    callback.getOAIDSuccess(oaid);
                }
            });
        } catch (Exception e) {

        }
    }

    public static String getOAID() {
        Log.d(TAG, "获取oaid:" + oaid);
        ReportBean.getInstance().setDevice_oaid(oaid);
        // Also pushes the value to ReportBean on every call, so the report sees "" until the OAID
        // arrives.
        return TextUtils.isEmpty(oaid) ? "" : oaid;
    }
}
