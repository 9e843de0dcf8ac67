/*
 * Reports a VIP level increase with the level as an extra field. It sends notify message 2 only
 * when HbUserDetailInfo reports this role as current.
 */
package com.cs.csgamesdk.sdk.submit

import android.content.Context
import com.cs.csgamesdk.entity.PlayerInfo
import com.cs.csgamesdk.hb.bean.HbUserDetailInfo
import com.cs.csgamesdk.report.Report
import com.cs.csgamesdk.report.http.MessageManager

class Vip(private val context: Context) : ISubmitRoleEvent {
    override fun submit(playerInfo: PlayerInfo) {
        Report.reportWithExtra("game_viplv", "vip等级提升", "game_viplv", playerInfo.vipLevel)
        if (HbUserDetailInfo.getInstance().isCurrentRole(context)) {
            MessageManager.getInstance().sendNotifyMessage(2, playerInfo.vipLevel)
        }

    }
}
