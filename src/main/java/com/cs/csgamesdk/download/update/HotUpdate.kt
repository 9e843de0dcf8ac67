/*
 * Update variant whose install step has an empty body.
 */
package com.cs.csgamesdk.download.update

import android.content.Context

/**
 * 热更新
 */
class HotUpdate(context: Context) : Update() {

    fun install() {
    }
}
