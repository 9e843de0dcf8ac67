/*
 * The contract every role event handler implements, so that SubmitManager can dispatch by
 * PlayerInfo type.
 */
package com.cs.csgamesdk.sdk.submit

import com.cs.csgamesdk.entity.PlayerInfo

interface ISubmitRoleEvent {
    fun submit(playerInfo: PlayerInfo)
}
