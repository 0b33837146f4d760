/*
 * Holds integer codes for control actions such as refresh, item and track navigation, volume,
 * brightness, restart, shutdown, reboot, screen capture and app update, numbered from 5100 to
 * 5117.
 */
package com.selmedor.middle.constant;

public class ActionConst {
    /**
     * ACTION_REFRESH shares the value 5100 with EValue.SOCKET_CMD_WRONG_SENDER, so an action code
     * and an error code can't be told apart by number alone.
     */
    public static final int ACTION_REFRESH = 5100;
    public static final int ACTION_NEXTITEM = 5101;
    public static final int ACTION_PREVIOUSITEM = 5102;
    public static final int ACTION_STOP_AUDIO = 5103;
    public static final int ACTION_STOPSUBTITLE = 5104;
    public static final int ACTION_SETVOLUME = 5105;
    public static final int ACTION_SETBRIGHTNESS = 5106;
    public static final int ACTION_RESTARTAPP = 5107;
    public static final int ACTION_SHUTDOWN = 5108;
    public static final int ACTION_REBOOT = 5109;
    public static final int ACTION_SCANSTORE = 5110;
    public static final int ACTION_NEXT_AUDIO = 5111;
    public static final int ACTION_PREVIOUS_AUDIO = 5112;
    /**
     * 5113 is not assigned here, so the sequence jumps from 5112 to 5114.
     */
    public static final int ACTION_CAPTURESCREEN = 5114;
    public static final int ACTION_NEXT_SUBTITLE = 5115;
    public static final int ACTION_PREVIOUS_SUBTITLE = 5116;
    public static final int ACTION_UPDATE_APP = 5117;
}
