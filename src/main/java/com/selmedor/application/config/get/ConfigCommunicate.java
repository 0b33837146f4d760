/*
 * Reads communication settings: simplified mode, minimum query interval, token, logging,
 * encryption flag and error report limit.
 */
package com.selmedor.application.config.get;

import com.selmedor.application.config.ConfigBase;

public class ConfigCommunicate extends ConfigBase {
    // 简易配置
    public boolean Simplified () {
        return (boolean) getSPValue("Simplified");
    }
    // 最小请求时间间隔
    public int MinQueryInterval () {
        // Same key as ConfigSystem.MinQueryTime, so both return one value.
        return (Integer) getSPValue("MinQueryInterval");
    }

    public String CommunicateToken () {
        // Same key as ConfigBasic.CommunicateToken.
        return (String) getSPValue("Token");
    }

    public boolean DentryLog() {
        return (Boolean) getSPValue("DentryLog");
    }

    public boolean McryptEnable() { return (Boolean) getSPValue("McryptEn"); }

    public int ErrReportLimit() { return (Integer) getSPValue("ErrReportLimit"); }
}
