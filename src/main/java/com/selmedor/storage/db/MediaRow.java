package com.selmedor.storage.db;

import com.selmedor.communicate.bean.passive.DownloadFileInfo;
import com.selmedor.communicate.http.xUtils.download.DownloadInfo;

import org.xutils.db.annotation.Table;

// xUtils does not inherit @Table: saving a MediaRow needs the same table named here.
@Table(name = "download")
public class MediaRow extends DownloadInfo {

    public MediaRow() {
    }

    /**
     * Copies the file description into the row. The label is the file id as text, which the
     * download snapshot reports as file_id.
     */
    public MediaRow(DownloadFileInfo fileInfo) {
        super();
        //general info
        label = String.valueOf(fileInfo.file_id);
        //specified info
        fileId = fileInfo.file_id;
        mediaId = fileInfo.media_id;
        type = fileInfo.type;
        mimeType = fileInfo.mimetype;
        title = fileInfo.filename;
        url = fileInfo.url;
        duration = fileInfo.duration;
        size = fileInfo.size;
        md5 = fileInfo.md5;
    }
}
