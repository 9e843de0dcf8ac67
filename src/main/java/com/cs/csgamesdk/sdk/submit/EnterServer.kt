/*
 * Reports the game_enter event with no extra payload. When float_type equals "2", it fetches the
 * user details and sends notify message 4 only if the returned role name is non-empty.
 */
package com.cs.csgamesdk.sdk.submit

import android.content.Context
import android.text.TextUtils
import com.cs.csgamesdk.entity.PlayerInfo
import com.cs.csgamesdk.hb.bean.HbUserDetailInfo
import com.cs.csgamesdk.hb.util.HbIndexRequest
import com.cs.csgamesdk.report.Report
import com.cs.csgamesdk.report.http.MessageManager
import com.cs.csgamesdk.util.SdkPropertiesUtil
import com.cs.csgamesdk.util.listener.IHbDataListener

class EnterServer(private val context: Context) : ISubmitRoleEvent {
    override fun submit(playerInfo: PlayerInfo) {
        Report.report("game_enter", "进入游戏")

        if ("2" == SdkPropertiesUtil.getSdkProperty(context,"float_type")) {

            // The result arrives through the callback, so the notify message is sent after submit
            // has returned. The callback handles only the success case.
            HbIndexRequest.getUserDetails(context, object : IHbDataListener<HbUserDetailInfo> {
                override fun onSuccess(info: HbUserDetailInfo) {
                    if (!TextUtils.isEmpty( info.roleName)) {
                        MessageManager.getInstance().sendNotifyMessage(4, "");
                    }
                }
            })

        }
    }
}
