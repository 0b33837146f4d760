package com.selmedor.communicate.http.xUtils.download;

import com.selmedor.storage.db.FileManager;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;

import org.xutils.common.task.PriorityExecutor;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Runs the file downloads with xUtils (x.http().get to the row's fileSavePath) on at most two
 * threads. The rows themselves live in FileManager: every change of state, progress or length is
 * saved through FileManager.updateRow. xUtils delivers the callbacks on the main thread.
 */
public final class DownloadManager {

    private static volatile DownloadManager instance;

    private final static int MAX_DOWNLOAD_THREAD = 2;

    private final Executor executor = new PriorityExecutor(MAX_DOWNLOAD_THREAD, true);
    // running downloads by file id; a download leaves the map when xUtils finishes it
    private final ConcurrentHashMap<Long, DownloadCallback> callbackMap = new ConcurrentHashMap<>(5);

    private DownloadManager() {
    }

    public static DownloadManager getInstance() {
        if (instance == null) {
            synchronized (DownloadManager.class) {
                if (instance == null) {
                    instance = new DownloadManager();
                }
            }
        }
        return instance;
    }

    /**
     * The row must already be saved (FileManager.saveRow). If this file is still downloading, the
     * new holder takes over that download instead of a second one starting.
     */
    public synchronized void startDownload(DownloadInfo downloadInfo, DownloadViewHolder viewHolder) {
        if (viewHolder == null) {
            viewHolder = new DefaultDownloadViewHolder(null, downloadInfo);
        } else {
            viewHolder.update(downloadInfo);
        }

        DownloadCallback callback = callbackMap.get(downloadInfo.getFileID());
        if (callback != null) {
            if (callback.switchViewHolder(viewHolder)) {
                return;
            } else {
                callback.cancel();
            }
        }

        callback = new DownloadCallback(viewHolder);
        callback.setDownloadManager(this);
        RequestParams params = new RequestParams(downloadInfo.getUrl());
        params.setAutoResume(downloadInfo.isAutoResume());
        params.setAutoRename(downloadInfo.isAutoRename());
        params.setSaveFilePath(downloadInfo.getFileSavePath());
        params.setExecutor(executor);
        params.setCancelFast(true);
        callbackMap.put(downloadInfo.getFileID(), callback);
        callback.setCancelable(x.http().get(params, callback));
    }

    /**
     * Each running download ends in onCancelled, which marks its row STOPPED.
     */
    public void stopAllDownload() {
        for (DownloadCallback callback : callbackMap.values()) {
            callback.cancel();
        }
    }

    public boolean isFileDownloading(long fileId) {
        return callbackMap.containsKey(fileId);
    }

    void updateDownloadInfo(DownloadInfo downloadInfo) {
        FileManager.getInstance().updateRow(downloadInfo);
    }

    /**
     * Only the callback that is still registered for the file is removed, not one that replaced
     * it.
     */
    void removeCallback(long fileId, DownloadCallback callback) {
        callbackMap.remove(fileId, callback);
    }
}
