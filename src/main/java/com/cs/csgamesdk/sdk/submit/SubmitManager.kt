/*
 * A process-wide singleton that routes a PlayerInfo to the handler registered for its type. The
 * caller must call setPlayerInfo and then submit. The submit step first copies the server and role
 * identity into ReportBean, then runs the handler, then updates shared SDK state.
 */
package com.cs.csgamesdk.sdk.submit

import android.annotation.SuppressLint
import android.content.Context
import com.cs.csgamesdk.entity.PlayerInfo
import com.cs.csgamesdk.entity.PlayerInfo.TYPE
import com.cs.csgamesdk.hb.util.HbRoleUpdateRequest
import com.cs.csgamesdk.report.ReportBean
import com.cs.csgamesdk.sdk.CSGameSDK
import com.cs.csgamesdk.util.SdkPropertiesUtil
import com.cs.csgamesdk.util.v2.ActiveUtil

class SubmitManager private constructor(private val context: Context) {
    private val updateRequest: HbRoleUpdateRequest by lazy {
        HbRoleUpdateRequest(
            context
        )
    }

    /**
     * There is one handler per supported TYPE, all sharing this manager's context.
     */
    private val actions: Map<TYPE, ISubmitRoleEvent>

    /**
     * This is set by setPlayerInfo. Calling submit before it is set throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var info: PlayerInfo

    init {
        actions = mapOf(
            TYPE.CREATE_ROLE to CreateRole(
                context
            ),
            TYPE.ENTER_SERVER to EnterServer(
                context
            ),
            TYPE.UPGRADE to Upgrade(
                context
            ),
            TYPE.VIP to Vip(
                context
            ),
            TYPE.POWER to Power(
                context
            )
        )
    }

    fun setPlayerInfo(info: PlayerInfo): SubmitManager {
        this.info = info
        return this
    }

    fun submit() {
        before()
        // For a type with no entry, only this dispatch is skipped. The before and after steps
        // still run.
        actions[info.type]?.submit(info)
        after()
    }

    /**
     * This runs before dispatch so that the handlers' reports carry the current server and role.
     */
    private fun before() {
        ReportBean.getInstance().setServername(info.serverName)
        ReportBean.getInstance().setRoleid(info.roleId)
        ReportBean.getInstance().setRolename(info.roleName)
        ReportBean.getInstance().setGame_sid(info.serverId)
    }

    /**
     * The role update request is created lazily on its first use, so it is never built unless
     * float_type equals "2".
     */
    private fun after() {
        if ("2" == SdkPropertiesUtil.getSdkProperty(context, "float_type")) {
            updateRequest.start()
        }

        CSGameSDK.mGameParams.setDeveloperServer(info.serverId)


        ActiveUtil.enterGame(context, info)
    }

    companion object {
        @SuppressLint("StaticFieldLeak")
        private var instance: SubmitManager? = null

        /**
         * Only the first caller's context is stored. Later calls return that instance whatever
         * context they pass.
         */
        fun getInstance(context: Context): SubmitManager {
            if (instance == null) {
                instance = SubmitManager(
                    context = context
                )
            }
            return instance!!
        }
    }
}
