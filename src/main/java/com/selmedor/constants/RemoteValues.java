/*
 * Defines lowercase command words such as "playvideo", "setvolume" or "restart", followed by
 * parameter names such as "url", "duration" or "volume", all as public static final String
 * literals. The class is final and has no methods or state. Each member is a compile-time
 * constant, so its value is copied into the classes that use it when they are compiled. The PARAM_
 * fields are grouped under short headers for local storage, subtitle playback and speech synthesis
 * parameters.
 */
package com.selmedor.constants;

/**
 * Final with no explicit constructor: it cannot be subclassed but still gets Java's default public
 * constructor.
 */
public final class RemoteValues {

    public static final String DEBUG = "debug";

    /**
     * Every command value is lowercase; since string equality is case-sensitive, "PlayVideo" would
     * not equal this constant.
     */
    public static final String PLAYVIDEO = "playvideo";
    public static final String GAMEPADDLE = "gamepaddle";
    public static final String PLAYWEBPAGE = "playwebpage";
    public static final String PLAYWINDOWS = "playwindows";
    public static final String PLAYPICTURE = "playpicture";
    public static final String CAPTURESCREEN = "capturescreen";
    public static final String PLAYMUSIC = "playmusic";
    public static final String STOPMUSIC = "stopmusic";
    public static final String MP3MODEON = "mp3modeon";
    public static final String MP3MODEOFF = "mp3modeoff";
    public static final String PLAYTTS = "playtts";
    public static final String SPEECH = "speech";
    public static final String PLAYTV = "playtv";
    /**
     * PLAYTV2 keeps a trailing digit, "playtv2", so it is a different string from PLAYTV's
     * "playtv".
     */
    public static final String PLAYTV2 = "playtv2";
    public static final String WAKEUP = "wakeup";
    public static final String BRIGHTNESSUP = "brightnessup";
    public static final String BRIGHTNESSDOWN = "brightnessdown";
    public static final String SETBRIGHTNESS = "setbrightness";
    public static final String VOLUMEUP = "volumeup";
    public static final String VOLUMEDOWN = "volumedown";
    public static final String SETVOLUME = "setvolume";
    public static final String MUTETOGGLE = "mutetoggle";
    public static final String RESTART = "restart";
    public static final String RESTARTAPP = "restartapp";
    public static final String SUSPEND = "suspend";
    public static final String UPDATEAPK = "updateapk";
    public static final String KISSME = "kissme";
    public static final String HELLO = "hello";
    public static final String IMHERE = "imhere";
    public static final String HIDEMODETEST = "hidemodetest";
    
    public static final String PLAYSTORE = "playstore";

    public static final String HIBERNATE = "hibernate";
    public static final String PLAYCMD = "playcmd";
    public static final String PAUSE = "pause";
    public static final String RESUME = "resume";

    /**
     * Values do not always repeat the field name: BRINGFOREGROUND is "bring2foreground", NEXTITEM
     * is just "next", and PREVIOUSITEM is "previous". MWREFRESH is "mw-refresh", the only value in
     * the class with a hyphen.
     */
    public static final String BRINGFOREGROUND = "bring2foreground";
    public static final String BRINGBACKGROUND = "bring2background";
    public static final String MWREFRESH = "mw-refresh";
    public static final String PLAYITEM = "playitem";
    public static final String NEXTITEM = "next";
    public static final String PREVIOUSITEM = "previous";

    public static final String PLAYALILIVE = "playalilive";
    /**
     * SUBTITLE here and PARAM_SUBTITLE below both hold "subtitle", so a command word and a
     * parameter name share one string and the two fields compare equal.
     */
    public static final String SUBTITLE = "subtitle";
    public static final String PLAYSUBTITLE = "playsubtitle";
    public static final String STOPSUBTITLE = "stopsubtitle";
    public static final String SUBTITLEMODEON = "subtitlemodeon";
    public static final String SUBTITLEMODEOFF = "subtitlemodeoff";

    public static final String SCANSTORE = "scanstore";
    /**
     * Parameter values are often shorter than their field names: PARAM_APKCODE is "code",
     * PARAM_CALLBACK_URL is "callback" and PARAM_CONFIGID is just "id".
     */
    public static final String PARAM_APKCODE = "code";
    public static final String PARAM_CALLBACK_URL = "callback";
    public static final String PARAM_MSGID = "msgid";
    public static final String PARAM_CONFIGID = "id";
    public static final String PARAM_MEDIAID = "mediaid";

    public static final String PARAM_MEDIA = "media";

    public static final String PARAM_ACTION = "action";
    public static final String PARAM_TYPE = "type";
    public static final String PARAM_URL = "url";
    public static final String PARAM_TVID = "tvid";
    public static final String PARAM_ICON = "icon";
    public static final String PARAM_JS = "js";
    public static final String PARAM_LAYOUT = "layout";
    public static final String PARAM_INWINDOW = "inwindow";
    public static final String PARAM_STRETCH = "stretch";
    public static final String PARAM_SCALE = "scale";
    public static final String PARAM_HEIGHT = "height";
    public static final String PARAM_COLOR = "color";
    public static final String PARAM_DELAY = "delay";
    public static final String PARAM_DURATION = "duration";
    public static final String PARAM_MAXDURATION = "maxduration";
    public static final String PARAM_INTERVAL = "interval";
    public static final String PARAM_TIMES = "times";
    public static final String PARAM_VOLUME = "volume";
    public static final String PARAM_BRIGHTNESS = "brightness";

    //本地存储参数
    public static final String PARAM_ONSTORE = "onstore";
    public static final String PARAM_DIR = "dir";
    public static final String PARAM_LOCATION = "location";

    /**
     * PARAM_FILENAME holds only "name", and PARAM_FRAGMENTID holds "fragmentid".
     */
    public static final String PARAM_FILENAME = "name";
    public static final String PARAM_FRAGMENTID = "fragmentid";

    //字幕播放参数
    public static final String PARAM_EFFECT = "effect";


    /**
     * "speed" and "subtitle" are the remaining names in the subtitle playback group, after
     * "effect".
     */
    public static final String PARAM_SPEED = "speed";
    public static final String PARAM_SUBTITLE = "subtitle";

    public static final String PARAM_BUCKET = "bucket";

    //语音合成参数
    public static final String PARAM_TTS_WORDS = "words";
    /**
     * "platform" and "voice" complete the speech synthesis group, after "words".
     */
    public static final String PARAM_TTS_PLATFORM = "platform";
    public static final String PARAM_VOICE = "voice";

    /**
     * PARAM_BUFFER_SIZE's value is just "buffer", without a "size" part.
     */
    public static final String PARAM_ENDPOINT = "endpoint";
    public static final String PARAM_AK = "ak";
    public static final String PARAM_SK = "sk";
    public static final String PARAM_BUFFER_SIZE = "buffer";

    /**
     * "token" and "instructions" are the last parameter names before the font-size entry, whose
     * value is the bare word "size".
     */
    public static final String PARAM_TOKEN = "token";
    public static final String PARAM_INSTRUCTIONS = "instructions";

    //font-size
    public static final String PARAM_FONT_SIZE = "size";

}
