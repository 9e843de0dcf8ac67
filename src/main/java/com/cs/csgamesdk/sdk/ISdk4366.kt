/*
 * Contract for an SDK implementation: init, login, logout, quit, payment and role reporting, token
 * refresh, and the lifecycle hooks onPause, onStop, onResume and onDestroy.
 */
package com.cs.csgamesdk.sdk

import android.content.Context
import com.cs.csgamesdk.entity.CSGamePayInfo
import com.cs.csgamesdk.entity.GameParams
import com.cs.csgamesdk.entity.PlayerInfo
import com.cs.csgamesdk.http.response.LoginResponse

/**
 * 固定协议
 */
interface ISdk4366 {

    fun init(context: Context, gameParams: GameParams)

    fun login(context: Context, callback: CSCallback<LoginResponse>)

    fun logout(context: Context)

    fun quit(context: Context, callback: CSCallback<String>)

    fun pay(context: Context, payInfo: CSGamePayInfo, listener: IPayListener)

    fun submitRoleInfo(context: Context, playerInfo: PlayerInfo)


    /**
     * Both arguments are nullable, so implementations must cope with a missing name or token.
     */
    fun refreshToken(userName: String?, token: String?)

    fun onPause(context: Context)

    fun onStop(context: Context)



    fun onResume(context: Context)

    fun onDestroy(context: Context)

}
