package com.selmedor.communicate.http.xUtils.download;

import java.io.File;

import org.xutils.common.Callback;

/**
 * Takes the xUtils callbacks of one download, writes state, progress and length into the row
 * (DownloadManager saves it) and then hands each callback on to the view holder. The holder is held
 * strongly: in this app nothing else keeps it alive.
 */
public class DownloadCallback implements
        Callback.CommonCallback<File>,
        Callback.ProgressCallback<File>,
        Callback.Cancelable {

    private DownloadInfo downloadInfo;
    private DownloadViewHolder viewHolder;
    private DownloadManager downloadManager;
    private boolean cancelled = false;
    private Cancelable cancelable;

    public DownloadCallback(DownloadViewHolder viewHolder) {
        this.switchViewHolder(viewHolder);
    }

    /**
     * Lets a new holder take over a download that is still running. A download already stopped or
     * failed cannot be taken over (false).
     */
    public boolean switchViewHolder(DownloadViewHolder viewHolder) {
        if (viewHolder == null) return false;

        synchronized (DownloadCallback.class) {
            if (downloadInfo != null) {
                if (this.isStopped()) {
                    return false;
                }
            }
            this.downloadInfo = viewHolder.getDownloadInfo();
            this.viewHolder = viewHolder;
        }
        return true;
    }

    public void setDownloadManager(DownloadManager downloadManager) {
        this.downloadManager = downloadManager;
    }

    public void setCancelable(Cancelable cancelable) {
        this.cancelable = cancelable;
    }

    public DownloadInfo getDownloadInfo() {
        return downloadInfo;
    }

    @Override
    public void onWaiting() {
        downloadInfo.setState(DownloadState.WAITING);
        downloadManager.updateDownloadInfo(downloadInfo);
        viewHolder.onWaiting();
    }

    @Override
    public void onStarted() {
        downloadInfo.setState(DownloadState.STARTED);
        downloadManager.updateDownloadInfo(downloadInfo);
        viewHolder.onStarted();
    }

    /**
     * Progress is a percentage of total; the length kept is the bytes written so far.
     */
    @Override
    public void onLoading(long total, long current, boolean isDownloading) {
        if (isDownloading) {
            downloadInfo.setState(DownloadState.STARTED);
            downloadInfo.setFileLength(current);
            downloadInfo.setProgress(total > 0 ? (int) (current * 100 / total) : 0);
            downloadManager.updateDownloadInfo(downloadInfo);
            viewHolder.onLoading(total, current);
        }
    }

    /**
     * The file path becomes where the file really is, so FileManager finds it.
     */
    @Override
    public void onSuccess(File result) {
        synchronized (DownloadCallback.class) {
            downloadInfo.setState(DownloadState.FINISHED);
            downloadInfo.setFilePath(result.getAbsolutePath());
            downloadManager.updateDownloadInfo(downloadInfo);
            viewHolder.onSuccess(result);
        }
    }

    @Override
    public void onError(Throwable ex, boolean isOnCallback) {
        synchronized (DownloadCallback.class) {
            downloadInfo.setState(DownloadState.ERROR);
            downloadManager.updateDownloadInfo(downloadInfo);
            viewHolder.onError(ex, isOnCallback);
        }
    }

    @Override
    public void onCancelled(CancelledException cex) {
        synchronized (DownloadCallback.class) {
            downloadInfo.setState(DownloadState.STOPPED);
            downloadManager.updateDownloadInfo(downloadInfo);
            viewHolder.onCancelled(cex);
        }
    }

    @Override
    public void onFinished() {
        cancelled = false;
        downloadManager.removeCallback(downloadInfo.getFileID(), this);
    }

    private boolean isStopped() {
        DownloadState state = downloadInfo.getState();
        return isCancelled() || state.value() > DownloadState.STARTED.value();
    }

    @Override
    public void cancel() {
        cancelled = true;
        if (cancelable != null) {
            cancelable.cancel();
        }
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }
}
