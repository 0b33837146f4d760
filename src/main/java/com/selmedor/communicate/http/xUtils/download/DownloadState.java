package com.selmedor.communicate.http.xUtils.download;

/**
 * 下载状态. The codes 0..4 are what the database stores (DownloadStateConverter); every state
 * after FINISHED is a download that did not complete.
 */
public enum DownloadState {
    WAITING(0), STARTED(1), FINISHED(2), STOPPED(3), ERROR(4);

    private final int value;

    DownloadState(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }

    /**
     * An unknown code reads back as STOPPED, so such a row can be started again.
     */
    public static DownloadState valueOf(int value) {
        switch (value) {
            case 0:
                return WAITING;
            case 1:
                return STARTED;
            case 2:
                return FINISHED;
            case 3:
                return STOPPED;
            case 4:
                return ERROR;
            default:
                return STOPPED;
        }
    }
}
