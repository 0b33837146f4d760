/*
 * Upload task record of public string and int fields with preset defaults; both constructors are
 * private, so no outside code can call new on it.
 */
package com.selmedor.communicate.bean;

import android.os.Parcel;

public class OssUploadInfo { //JSON数据结构
    private OssUploadInfo() {
    }

    /**
     * Reads uuid through fileId in field order; ret is not read, so it keeps its initial 0.
     */
    private OssUploadInfo(Parcel in) {
        uuid = in.readString();
        ak = in.readString();
        sk = in.readString();
        token = in.readString();
        callback = in.readString();
        bucket = in.readString();
        object = in.readString();
        endpoint = in.readString();
        deleteAfterDone = in.readInt();
        fileId = in.readInt();
    }

    public int ret = 0;
    public String uuid = "";
    public String ak = "";
    public String sk = "";
    public String token = "";
    public String callback = "";
    public String bucket = "";
    public String object = "";
    public String endpoint = "";
    public int deleteAfterDone = 1;
    public int fileId = 0;
}
