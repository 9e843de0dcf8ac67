/*
 * Builds a JSON payload from the role's level, VIP level and power and reports it as the
 * create_role event. When the float_type SDK property equals "2", it also requests the user
 * details asynchronously and sends notify message 4 once they come back with a role name.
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
import org.json.JSONException
import org.json.JSONObject

class CreateRole(private val context: Context) : ISubmitRoleEvent {
    override fun submit(info: PlayerInfo) {
        val obj = JSONObject()
        // A JSONException here is only printed, so the report still goes out with whatever fields
        // were already added.
        try {
            obj.put("game_levelup", info.roleLevel)
            obj.put("game_viplv", info.vipLevel)
            obj.put("game_fighting", info.power)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        Report.report("create_role", "创建角色", obj.toString())

        // Within the listener below, info is the fetched HbUserDetailInfo, which shadows the
        // submitted PlayerInfo.
        if ("2" == SdkPropertiesUtil.getSdkProperty(context,"float_type")) {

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
