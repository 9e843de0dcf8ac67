package com.cs.csgamesdk.download

import java.io.File

/**
 * Sizes are Int; progress is a whole percentage computed by DownManager.
 */
interface IDownProgressCallback {

    /**
     * 下载成功的回调
     *
     * @param apkFile 下载好的文件路径
     */
    fun onSuccess(apkFile: File)

    /**
     * 下载失败的回调
     *
     * @param throwable 异常
     */
    fun onError(throwable: Throwable)

    /**
     * 下载进度的回调
     *
     * @param totalSize 文件大小
     * @param currentSize 已下载的大小
     * @param progress 进度
     */
    fun onProgress(totalSize: Int, currentSize: Int, progress: Int)
}
