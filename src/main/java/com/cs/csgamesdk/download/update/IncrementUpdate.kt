package com.cs.csgamesdk.download.update

import android.content.Context

/**
 * 增量更新
 */
class IncrementUpdate(context: Context) : Update() {

    /**
     * 合并
     */
    fun merge() {
    }


    /**
     * 安装
     */
    fun install() {
    }
}
