/*
 * Reports a role level-up. For the current role, it also updates the cached level and sends notify
 * message 1 with the new level.
 */
package com.cs.csgamesdk.sdk.submit

import android.content.Context
import com.cs.csgamesdk.entity.PlayerInfo
import com.cs.csgamesdk.hb.bean.HbUserDetailInfo
import com.cs.csgamesdk.report.Report
import com.cs.csgamesdk.report.http.MessageManager

class Upgrade(private val context: Context) : ISubmitRoleEvent {
    override fun submit(playerInfo: PlayerInfo) {
        Report.reportWithExtra("game_levelup", "角色升级", "game_levelup", playerInfo.roleLevel)
        if (HbUserDetailInfo.getInstance().isCurrentRole(context)) {
            // roleLevel must parse as an integer, otherwise toInt throws a NumberFormatException
            // before the notify message is sent.
            HbUserDetailInfo.getInstance().setRoleLevel(playerInfo.roleLevel.toInt())
            MessageManager.getInstance().sendNotifyMessage(1, playerInfo.roleLevel)
        }

    }
}
