/*
 * JSON upload file record whose constructor sets every string to empty and size to 0, so no field
 * starts null.
 */
package com.selmedor.communicate.bean;

public class UploadFileInfo { //JSON数据结构
    public UploadFileInfo() {
        this.uuid = "";
        this.filePath = "";
        this.type = "";
        this.mimeType = "";
        this.source = "";
        this.size = 0;
        this.md5 = "";
    }

    public String uuid;
    public String filePath;
    public String type;
    public String mimeType;
    public String source;
    public String md5;
    public long size;
}
