// Stand-in for the Aliyun live player SDK (com.alivc.player), which no public registry serves.
// Only the members the app calls are declared.
package com.alivc.player;

/**
 * Error codes handed to MediaPlayer.MediaPlayerErrorListener.onError.
 */
public enum AliyunErrorCode {
    ALIVC_ERR_INVALID_INPUTFILE(4001, "invalid input file"),
    ALIVC_ERR_NO_VIEW(4002, "no surface view"),
    ALIVC_ERROR_NO_INPUTFILE(4003, "no input file"),
    ALIVC_ERR_READ_DATA_FAILED(4004, "failed to read data"),
    ALIVC_ERROR_LOADING_TIMEOUT(4008, "loading timeout"),
    ALIVC_ERR_NO_SUPPORT_CODEC(4009, "codec not supported"),
    ALIVC_ERR_ILLEGALSTATUS(4011, "illegal player status"),
    ALIVC_ERR_NO_NETWORK(4012, "no network");

    private final int code;
    private final String description;

    AliyunErrorCode(int code, String description) {
        this.code = code;
        this.description = description;
    }

    public int getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }
}
