package com.selmedor.communicate.http.xUtils.download;

import android.view.View;

import java.io.File;

import org.xutils.common.Callback;

/**
 * Receives the callbacks of one download. The view is only kept; callers in this app pass null.
 */
public abstract class DownloadViewHolder {

    protected View view;
    protected DownloadInfo downloadInfo;

    public DownloadViewHolder(View view, DownloadInfo downloadInfo) {
        this.view = view;
        this.downloadInfo = downloadInfo;
    }

    public final DownloadInfo getDownloadInfo() {
        return downloadInfo;
    }

    public void update(DownloadInfo downloadInfo) {
        this.downloadInfo = downloadInfo;
    }

    public abstract void onWaiting();

    public abstract void onStarted();

    public abstract void onLoading(long total, long current);

    public abstract void onSuccess(File result);

    public abstract void onError(Throwable ex, boolean isOnCallback);

    public abstract void onCancelled(Callback.CancelledException cex);
}
