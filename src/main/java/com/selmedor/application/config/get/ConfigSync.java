/*
 * Reads the time synchronisation settings: the NTP base time, video sync gap, NTP switch, server
 * and correction period.
 */
package com.selmedor.application.config.get;

import com.selmedor.application.config.ConfigBase;

public class ConfigSync extends ConfigBase {
    // NTP同步时间
    public long SyncBaseTime () {
        // The cast needs a stored Long; an Integer value throws ClassCastException.
        return (long) getSPValue("NtpBaseTime");
    }
    // 同步时间间隔
    public int SyncVideoGap () {
        return (int) getSPValue("SyncTimeGap");
    }
    // NTP使能
    public boolean NtpEnable () {
        return (boolean) getSPValue("NtpEnable");
    }
    // NTP服务器
    public String NtpServer () { return (String) getSPValue("NtpServer"); }
    // NTP校正周期
    public int NtpCaliPeriod () { return (int) getSPValue("NtpPeriod"); }
}
