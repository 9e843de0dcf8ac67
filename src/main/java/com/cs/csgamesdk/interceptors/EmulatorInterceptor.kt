/*
 * Login-chain step that asks EmulatorDetector whether login is limited and continues the chain
 * only if it is not.
 */
package com.cs.csgamesdk.interceptors

import android.content.Context
import com.cs.csgamesdk.util.CommonUtil
import com.cs.csgamesdk.util.EmulatorDetector

class EmulatorInterceptor(private val context: Context) : Interceptor {

    override fun intercept(chain: Interceptor.Chain?) {

        EmulatorDetector.isLoginLimited(context, object : EmulatorDetector.DetectCallback {
            override fun hasLimited(limited: Boolean) {

                // When limited, a message is shown and proceed is never called, so the chain stops
                // here.
                if (limited) {

                    CommonUtil.showMessage(context, "70054 登录失败，请联系客服...")
                } else {

                    chain?.proceed()
                }
            }

        })

    }
}
