/*
 * Returns the stored entry string for each server endpoint, one key per getter. Each value is cast
 * to String, so a stored non-string value throws ClassCastException.
 */
package com.selmedor.application.config.get;

import com.selmedor.application.config.ConfigBase;

public class ConfigEntry extends ConfigBase {
    public String getBaseEntry() {
        return (String) getSPValue("BaseEntry");
    }
    public String ServerEntry() {
        return (String) getSPValue("ServerEntry");
    }
    public String PlaylistEntry() {
        return (String) getSPValue("PlaylistEntry");
    }
    public String AudioEntry() {
        return (String) getSPValue("AudioEntry");
    }
    public String SubtitleEntry() {
        return (String) getSPValue("SubtitleEntry");
    }
    public String UpdateEntry() {
        return (String) getSPValue("UpdateEntry");
    }
    public String MiscEntry() {
        return (String) getSPValue("MiscEntry");
    }
    public String InitEntry() {
        return (String) getSPValue("InitEntry");
    }
    /**
     * The storage key here is "WindowEntry", without the trailing s.
     */
    public String WindowsEntry() {
        return (String) getSPValue("WindowEntry");
    }
    public String StoreEntry() {
        return (String) getSPValue("StoreEntry");
    }
}
