/*
 * Holds the command words for remote control of the device as string constants. They are grouped
 * into handshake, device control, media playback, volume and brightness, playlist navigation,
 * pause and resume, subtitle and audio track, store, controller input and ONVIF camera commands.
 * The class is final and has only static fields, so each command is matched by its string value.
 */
package com.selmedor.communicate.constants;

public final class RemoteValues {
    //控制指令
    public static final String HELLO = "hello";
    public static final String IMHERE = "imhere";
    public static final String KISSME = "kissme";

    /**
     * Device-level control covers debugging, app update and restart, the power states (restart,
     * reboot, shutdown, hibernate), screen capture and refresh. Each value is the lower-case form
     * of its constant's name.
     */
    public static final String DEBUG = "debug";
    public static final String UPDATEAPK = "updateapk";
    public static final String RESTARTAPP = "restartapp";
    public static final String RESTART = "restart";
    public static final String REBOOT = "reboot";
    public static final String SHUTDOWN = "shutdown";
    public static final String HIBERNATE = "hibernate";
    public static final String CAPTURESCREEN = "capturescreen";
    public static final String REFRESH = "refresh";

    /**
     * Playback commands, one per content kind named in the value; the values follow the same
     * lower-case naming.
     */
    public static final String PLAYVIDEO = "playvideo";
    public static final String PLAYMUSIC = "playmusic";
    public static final String PLAYPICTURE = "playpicture";
    public static final String PLAYWEBPAGE = "playwebpage";
    public static final String PLAYTTS = "playtts";
    public static final String PLAYRTSP = "playrtsp";
    public static final String SPEECH = "speech";

    public static final String VOLUMEDOWN = "volumedown";
    public static final String VOLUMEUP = "volumeup";
    public static final String MUTETOGGLE = "mutetoggle";
    public static final String BRIGHTNESSDOWN = "brightnessdown";
    public static final String BRIGHTNESSUP = "brightnessup";
    public static final String SETVOLUME = "setvolume";
    public static final String SETBRIGHTNESS = "setbrightness";

    public static final String PLAYITEM = "playitem";
    /**
     * Unlike the other constants, NEXTITEM and PREVIOUSITEM do not equal their lower-cased names.
     * Their values are "next" and "previous", so any text comparison must use these values, not
     * the names.
     */
    public static final String NEXTITEM = "next";
    public static final String PREVIOUSITEM = "previous";

    public static final String PAUSE = "pause";
    public static final String RESUME = "resume";

    /**
     * From here to SCANSTORE the values are again the lower-cased constant names. They cover
     * stepping and stopping subtitles and audio tracks, and store playback and scanning.
     */
    public static final String PLAYALILIVE = "playalilive";
    public static final String SUBTITLE = "subtitle";
    public static final String NEXTSUBTITLE = "nextsubtitle";
    public static final String PREVIOUSSUBTITLE = "previoussubtitle";
    public static final String PLAYSUBTITLE = "playsubtitle";
    public static final String STOPSUBTITLE = "stopsubtitle";
    public static final String NEXTAUDIO = "nextaudio";
    public static final String PREVIOUSAUDIO = "previousaudio";
    public static final String STOPAUDIO = "stopaudio";
    public static final String PLAYSTORE = "playstore";
    public static final String SCANSTORE = "scanstore";

    public static final String GAMEPADDLE = "gamepaddle";

    //onvif
    public static final String ONVIF_SCAN = "onvifscan";
    /**
     * The ONVIF constants drop the underscore in their values: ONVIF_SCAN is "onvifscan" and
     * ONVIF_VERIFY is "onvifverify".
     */
    public static final String ONVIF_VERIFY = "onvifverify";
}
