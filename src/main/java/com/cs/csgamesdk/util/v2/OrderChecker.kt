/*
 * Repeatedly re-reports orders on a Handler while pay reporting and an ad SDK switch are on.
 * initCheck or payCheck creates the Handler, reports once, then posts the runnable, which reports
 * every Constant.INTERVAL_MILLIS_CHECK_ORDER until the counter exceeds 5. All three paths share
 * that counter, and payCheck resets it, so a payment restarts or extends the round.
 */
package com.cs.csgamesdk.util.v2

import android.content.Context
import android.os.Handler
import android.text.TextUtils
import android.util.Log
import com.cs.csgamesdk.entity.GameParams
import com.cs.csgamesdk.util.Constant
import com.cs.csgamesdk.util.SdkReportOrderUtil
import com.cs.csgamesdk.util.SharedPreferenceUtil
import com.cs.csgamesdk.util.ads.GDTSDKUtil
import com.cs.csgamesdk.util.ads.ToutiaoSDKUtil

class OrderChecker(private val context: Context, private val gameParams: GameParams) {

    companion object {
        const val TAG = "4366:OrderChecker"
    }

    /**
     * checkReportOrder increments this, so a round runs six reports: the count goes 0 to 6, and
     * the run that sees 6 stops.
     */
    private var mCheckOrderCountTag = 0
    /**
     * Null until a round starts; payCheck treats null as no round started yet.
     */
    private var mainThreadHandler: Handler? = null

    // Re-reports orders at a fixed interval until more than 5 checks have run
    private val checkOrderRunnable: Runnable by lazy {
        object : Runnable {
            override fun run() {
                if (mCheckOrderCountTag > 5) {
                    mainThreadHandler?.removeCallbacks(this)
                } else {
                    checkReportOrder(context)
                    mainThreadHandler?.postDelayed(this, Constant.INTERVAL_MILLIS_CHECK_ORDER)
                }
            }
        }
    }

    fun initCheck() {
        if (gameParams.isSdk_pay_report_open && (ToutiaoSDKUtil.switch_sdk || GDTSDKUtil.OPEN)) {
            // With no saved user name nothing is scheduled, and a later payCheck starts the first
            // round.
            val account = SharedPreferenceUtil.getPreference(context, "userName", "") as String
            if (!TextUtils.isEmpty(account)) {
                SdkReportOrderUtil.clearExpireOrder(context)
                // Handler() binds to the calling thread's Looper, so this needs a thread that has
                // one.
                mainThreadHandler = Handler()
                checkReportOrder(context)
                mainThreadHandler?.postDelayed(
                    checkOrderRunnable,
                    Constant.INTERVAL_MILLIS_CHECK_ORDER
                )
            }
        }
    }

    fun payCheck() {
        if (gameParams.isSdk_pay_report_open && (ToutiaoSDKUtil.switch_sdk || GDTSDKUtil.OPEN)) {
            if (mainThreadHandler == null) {
                mainThreadHandler = Handler()
                checkReportOrder(context)
                mainThreadHandler?.postDelayed(
                    checkOrderRunnable,
                    Constant.INTERVAL_MILLIS_CHECK_ORDER
                )
            } else if (mCheckOrderCountTag > 5) {
                // The previous round has ended, so a fresh round is started.
                mCheckOrderCountTag = 0
                checkReportOrder(context)
                mainThreadHandler?.postDelayed(
                    checkOrderRunnable,
                    Constant.INTERVAL_MILLIS_CHECK_ORDER
                )
            } else {
                // A round is still posted; resetting the counter lets it run six more reports from
                // here.
                mCheckOrderCountTag = 0
            }
        }


    }

    private fun checkReportOrder(context: Context) {
        Log.d(TAG, "checkReportOrder------------第${mCheckOrderCountTag}次")
        mCheckOrderCountTag++
        PayUtil.reportOrder(context)
    }
}
