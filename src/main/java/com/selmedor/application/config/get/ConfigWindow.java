/*
 * Reads multi-window mode, the window layout JSON, and the window defaults for picture time,
 * effect and stretch and for video stretch.
 */
package com.selmedor.application.config.get;

import com.selmedor.application.config.ConfigBase;

public class ConfigWindow extends ConfigBase {
    // 多窗口
    public boolean Enable () {
        return (boolean) getSPValue("WindowsMode");
    }

    /**
     * Returns the raw JSON that ConfigSet.writeWindowsConfig stores, and the caller must parse it.
     */
    public String WindowsConfig() { return (String) getSPValue("WinConf"); }

    // 多窗口默认图片播放时间
    public int WinPicTime() {
        return (int) getSPValue("WinPicTime");
    }

    // 多窗口默认图片播放效果
    public int WinPicEffect() {
        return (int) getSPValue("WinPicEffect");
    }

    // 多窗口默认图片拉升
    public boolean WinPicStretch() { return (boolean) getSPValue("WinPicStretch"); }

    // 多窗口默认视频拉升
    public boolean WinVideoStretch() { return (boolean) getSPValue("WinVideoStretch"); }
}
