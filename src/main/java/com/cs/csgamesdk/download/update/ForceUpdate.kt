/*
 * Launches the system package installer for a downloaded APK file.
 */
package com.cs.csgamesdk.download.update

import android.content.Context
import android.content.Intent
import android.net.Uri
import java.io.File

/**
 * 强制更新
 */
class ForceUpdate(val context: Context) : Update() {

    /**
     * 安装下载好的apk
     */
    fun install(file: File) {

        val intent = Intent()
        intent.action = "android.intent.action.VIEW"
        // NEW_TASK lets startActivity run when the context is not an Activity.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK

        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive")
        context.startActivity(intent)

    }
}
