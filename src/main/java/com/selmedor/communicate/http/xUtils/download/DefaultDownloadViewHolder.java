/*
 * Supplies a download view holder whose waiting, start, progress, success, error and cancellation
 * callbacks all do nothing, for downloads that need no view updates.
 */
package com.selmedor.communicate.http.xUtils.download;

import android.view.View;

import java.io.File;

import org.xutils.common.Callback;

/**
 * 默认的下载ViewHolder，不处理任何回调
 *
 */
public class DefaultDownloadViewHolder extends DownloadViewHolder {

    /**
     * The view and download info go unchanged to the parent constructor.
     */
    public DefaultDownloadViewHolder(View view, DownloadInfo downloadInfo) {
        super(view, downloadInfo);
    }

    @Override
    public void onWaiting() {
    }

    @Override
    public void onStarted() {
    }

    @Override
    public void onLoading(long total, long current) {
    }

    @Override
    public void onSuccess(File result) {
    }

    @Override
    public void onError(Throwable ex, boolean isOnCallback) {
    }

    @Override
    public void onCancelled(Callback.CancelledException cex) {
    }
}
