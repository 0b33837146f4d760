/*
 * Reads the on-store mode settings: the mode flag, the scan and no-scan directory strings, the
 * store type and the ScanStore flag. Each getter is a direct cast of the stored value.
 */
package com.selmedor.application.config.get;

import com.selmedor.application.config.ConfigBase;

public class ConfigOnStore extends ConfigBase {
    // 数字门牌
    public boolean Enable () {
        return (boolean) getSPValue("OnstoreMode");
    }
    public String Scandir () {
        return (String) getSPValue("ScanDir");
    }
    public String NoScandir () {
        return (String) getSPValue("NoScanDir");
    }
    public String OnstoreType () {
        return (String) getSPValue("OnStoreType");
    }
    public boolean ScanStore () { return (boolean) getSPValue("ScanStore"); }
}
