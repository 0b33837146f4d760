/*
 * Reads the download settings: progress reporting, the numeric file-writing mode and whether
 * downloaded files are checked. Each getter casts the stored value and throws on a null.
 */
package com.selmedor.application.config.get;

import com.selmedor.application.config.ConfigBase;

public class ConfigDownload extends ConfigBase {

    public boolean DownloadProgressReport() {
        return (Boolean) getSPValue("DownloadProgress");
    }

    public int WriteFileWay() {
        return (Integer) getSPValue("WriteFileWay");
    }

    public boolean CheckDownloadFile() {
        return (Boolean) getSPValue("CheckDownloadFile");
    }

}
