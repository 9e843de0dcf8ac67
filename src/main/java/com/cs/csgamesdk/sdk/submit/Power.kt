/*
 * Reports a power increase with the power value as an extra field.
 */
package com.cs.csgamesdk.sdk.submit

import android.content.Context
import com.cs.csgamesdk.entity.PlayerInfo
import com.cs.csgamesdk.hb.bean.HbUserDetailInfo
import com.cs.csgamesdk.report.Report
import com.cs.csgamesdk.report.http.MessageManager

class Power(private val context: Context) : ISubmitRoleEvent {
    override fun submit(playerInfo: PlayerInfo) {
        Report.reportWithExtra("game_fighting", "战力提升", "game_fighting",
                playerInfo.power.toString())

        // Notify message 3 with the power as a string goes out only when HbUserDetailInfo treats
        // this as the current role.
        if (HbUserDetailInfo.getInstance().isCurrentRole(context)) {
            MessageManager.getInstance().sendNotifyMessage(3, playerInfo.power.toString())
        }

    }
}
