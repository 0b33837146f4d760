/*
 * Reads system behaviour settings such as autostart, navigation and exit hiding, the request
 * interval, HTML and system text sizes, boot delay, offline mode, hardware API name, timed power
 * and device registration. BackgroundMode always returns false without reading storage.
 */
package com.selmedor.application.config.get;

import com.selmedor.application.config.ConfigBase;

public class ConfigSystem extends ConfigBase {

    // 开机启动
    public boolean AutoStartup () {
        return (boolean) getSPValue("AutoStartup");
    }

    // 隐藏系统导航栏
    public boolean HideNav () {
        return (boolean) getSPValue("HideNav");
    }

    // 隐藏退出按钮
    public boolean NoExit () {
        return (boolean) getSPValue("NoExit");
    }

    // 最小请求间隔
    public int MinQueryTime () {
        // Same key as ConfigCommunicate.MinQueryInterval.
        return (int) getSPValue("MinQueryInterval");
    }

    // HTML字体
    public int HtmlFontSize () {
        // FontSize is read as an int, while HtmlTextSize reads TextSize as a string.
        return (int) getSPValue("FontSize");
    }

    // HTML文本大小
    public String HtmlTextSize () {
        return (String) getSPValue("TextSize");
    }

    // 系统字体大小
    public int SysTextSize () {
        return (int) getSPValue("SysTextSize");
    }

    // 启动延时时间
    public int BootDelay () {
        return (int) getSPValue("BootDelay");
    }

    // 离线模式
    public boolean OfflineAllow () {
        return (boolean) getSPValue("OfflineAllow");
    }

    // 定制硬件API
    public String HwApiName () { return (String) getSPValue("HWApiName"); }

    // 后台模式
    public boolean BackgroundMode () { return false; }

    // 定时开关机
    public boolean TimedPowerEnable () { return (boolean) getSPValue("TimedPower"); }

    // 定时开关机时间
    public String PowerTiming () { return (String) getSPValue("PowerTiming"); }

    public String XunfeiID() { return (String) getSPValue("XunFeiID"); }

    /**
     * Same test as ConfigBasic.isDeviceRegistered: true only when DeviceID is above 0, e.g. 0
     * gives false.
     */
    public boolean isDeviceRegistered() { return (Integer)getSPValue("DeviceID") > 0; }

}
