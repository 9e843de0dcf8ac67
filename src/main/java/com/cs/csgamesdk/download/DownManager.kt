/*
 * Keeps one download manager that binds to DownloadService when created, passing the external
 * storage root as the save directory. startDownload hands a path and listener to the bound
 * service, or stores the request until onServiceConnected replays it. Progress reaches the caller
 * as a percentage. At completion the caller's onSuccess runs before the Update variant's merge or
 * install steps. pauseDownload drops a queued request and stops the last path, and onDestory
 * unbinds.
 */
package com.cs.csgamesdk.download

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Environment
import android.os.IBinder
import android.util.Log
import com.cs.csgamesdk.download.service.DownloadService
import com.cs.csgamesdk.download.update.ForceUpdate
import com.cs.csgamesdk.download.update.HotUpdate
import com.cs.csgamesdk.download.update.IncrementUpdate
import com.cs.csgamesdk.download.update.Update
import java.io.File

class DownManager private constructor(private val context: Context) {

    private var downloadPath: String? = null

    private val connection: ServiceConnection by lazy {
        object : ServiceConnection {
            override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
                if (mService == null) {
                    // Keeps the service from the first connection; later binders are ignored while
                    // mService is set.
                    mService = (service as DownloadService.DownloadBinder).service
                }
                // Replays the request queued by startDownload and clears it so it runs only once.
                pendingDownload?.invoke()
                pendingDownload = null
            }

            override fun onServiceDisconnected(name: ComponentName?) {
            }
        }
    }

    companion object {

        private const val TAG = "4366:DownManager"


        const val KEY_DIR = "download_save_dir"

        private var instance: DownManager? = null

        @JvmStatic
        fun getInstance(context: Context): DownManager {
            // Created once with the first Context given; later calls return it and ignore their
            // argument.
            if (instance == null) {
                instance = DownManager(context)
            }
            return instance!!
        }
    }

    private var mService: DownloadService? = null

    // 绑定完成前请求的下载，绑定后开始
    private var pendingDownload: (() -> Unit)? = null

    init {

        val intent = Intent(context, DownloadService::class.java)

        val externalStorageDirectory = Environment.getExternalStorageDirectory()

        intent.putExtra(KEY_DIR, externalStorageDirectory.absolutePath)

        context.bindService(intent, connection, Context.BIND_AUTO_CREATE)
    }

    fun startDownload(path: String, type: Update, callback: IDownProgressCallback?) {

        downloadPath = path
        if (mService == null) {
            // Only one request is queued; a second call before binding finishes replaces the
            // first.
            pendingDownload = { startDownload(path, type, callback) }
            return
        }

        mService?.download(

            path, object : DownloadProgressListener {
                override fun onDownloadSize(fileTotalSize: Int, downSize: Int, apkFile: File) {
                    // 在结束的地方处理
                    callback?.onProgress(fileTotalSize, downSize, (downSize * 1.0f / (fileTotalSize) * 100).toInt())
                    // On completion, onSuccess is sent before the update type's install steps run.
                    if (downSize >= fileTotalSize) {

                        callback?.onSuccess(apkFile)

                        when (type) {
                            // 强制更新需要指定文件路径
                            is ForceUpdate -> {
                                type.install(apkFile)
                            }
                            is IncrementUpdate -> {

                                type.merge()
                                type.install()
                            }
                            is HotUpdate -> {

                                type.install()
                            }
                        }
                    }
                }

                override fun onError(throwable: Throwable) {
                    callback?.onError(throwable)
                }
            }, object : DownloadService.OnStartDownLoadListener {
                override fun onStartDownload() {

                    Log.d(TAG, "startDownload: ")
                }
            }
        )
    }

    fun pauseDownload() {
        pendingDownload = null
        // downloadPath is set even for a queued request, so this stops the last path asked for.
        downloadPath?.let {
            mService?.stopDownload(it)
        }
    }

    fun onDestory() {
        context.unbindService(connection)
    }
}
