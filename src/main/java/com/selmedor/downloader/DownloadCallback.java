/*
 * Callback interface that a downloader invokes when a download begins, fails or completes.
 */
package com.selmedor.downloader;

/**
 * 通过实现该接口在下载文件过程中的事件
 */
public interface DownloadCallback {
    void cbDownloadBegin();

    void cbDownloadFailed(int errorCode);

    void cbDownloadCompleted(int totalsize, String des);
}
