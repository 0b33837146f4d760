/*
 * Names the configuration areas an entry can affect, each with a fixed code from 0 to 20 that
 * matches its declaration position; value() returns that code, and ConfigInfo.changedSet holds
 * these constants.
 */
package com.selmedor.bean.config;

public enum CfgChangedEnum {
    DEVICENUM(0),
    SERVER(1),
    ANGLE(2),
    NTPMODE(3),
    AUDIOMODE(4),
    SUBTITLEMODE(5),
    PURESUBTITLEMODE(6),
    WINDOWSMODE(7),
    SUBTITLECFG(8),
    AUDIOCFG(9),
    POWERTIMING(10),
    ONSTORE(11),
    LEDMODE(12),
    GESTURE(13),
    PLAYLIST(14),
    AUDIOLIST(15),
    SUBTITLELIST(16),
    WINDOWLIST(17),
    WINDOWCFG(18),
    PLAYBACKCFG(19),
    WEBSOCKET(20);

    private final int value;

    CfgChangedEnum(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }

    public static CfgChangedEnum valueOf(int value) {
        switch (value) {
            default:
                return ANGLE;
        }
    }
}
