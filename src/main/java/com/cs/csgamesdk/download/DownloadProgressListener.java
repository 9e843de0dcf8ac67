/*
 * Callback contract for reporting download progress with the target file, and for failures.
 */
package com.cs.csgamesdk.download;

import java.io.File;

/**
 * 监听下载的大小
 *
 */
public interface DownloadProgressListener {
    void onDownloadSize(int fileSize,int downloadedSize, File file);

    void onError(Throwable throwable);
}
