/*
 * Declares string constants that give one Java name to each piece of fixed text, such as
 * "Activated", "PlaylistEntry" or "SyncPort", so code elsewhere can spell the same text the same
 * way. The class has no methods and no mutable state. Every field is a public static final String
 * set from a literal, which makes it a compile-time constant that javac copies into each class
 * that reads it. In several fields the identifier and the text differ, so anything matching by
 * text must use the string value, not the field name.
 */
package com.selmedor.datacenter.global;

/**
 * Holds only constants. Because the values are inlined at compile time, changing one takes effect
 * in another class only after that class is recompiled.
 */
public class DConst {
    public static final String ACTIVATED = "Activated"; //是否已激活
    public static final String ORIENTATION = "Orientation"; //旋转方向参数
    /**
     * Each ENTRY field here and below holds text equal to its name in CamelCase, for example
     * BASEENTRY is "BaseEntry" and CMDENTRY is "CmdEntry". The comparison is case-sensitive, so
     * "baseentry" would be a different string.
     */
    public static final String BASEENTRY = "BaseEntry";
    public static final String APPID = "AppID"; //应用标识
    public static final String AUTO_STARTUP = "AutoStartup";
    public static final String DEVICENUM = "DeviceNum";
    public static final String CMDENTRY = "CmdEntry";
    public static final String INITENTRY = "InitEntry";
    public static final String PLAYLISTENTRY = "PlaylistEntry";
    public static final String PICTURE_LOADING = "PicLoading"; //开机默认图片
    public static final String VIDEO_LOADING = "VideoLoading"; //开机默认视频

    public static final String UPDATEENTRY = "UpdateEntry";
    public static final String TVENTRY = "TVEntry";
    public static final String STOREENTRY = "StoreEntry";
    public static final String WINDOWSENTRY = "WindowsEntry";
    public static final String TIMEDENTRY = "TimedEntry";
    public static final String SUBTITLEENTRY = "SubtitleEntry";
    public static final String DUALENTRY ="DualEntry";
    public static final String MUSICENTRY ="MusicEntry";
    /**
     * The MODE_ prefix becomes a suffix in the text: MODE_SUBTITLE is "SubtitleMode", and
     * MODE_WINDOWS, MODE_MUSIC, MODE_ONSTORE and MODE_SOCKSERVICE follow the same pattern, while
     * DUAL_MODE already reads "DualMode".
     */
    public static final String MODE_SUBTITLE ="SubtitleMode";
    public static final String DUAL_MODE ="DualMode";
    public static final String MODE_WINDOWS ="WindowsMode";
    public static final String MODE_MUSIC ="MusicMode";
    public static final String SERVERENTRY = "ServerEntry";
    public static final String DEFAULT_VOLUME = "DefaultVolume";
    public static final String DEFAULT_BRIGHTNESS = "DefaultBrightness";
    public static final String DEVICEID = "DeviceID";
    public static final String TOKEN = "Token";
    /**
     * PICTURE_TIME and HTML_TIME carry a "Default" prefix in their text that the field names lack.
     */
    public static final String PICTURE_TIME = "DefaultPictureTime";
    public static final String HTML_TIME = "DefaultHTMLTime";
    /**
     * The field name ends in TIME but its text is "DDNSInterval".
     */
    public static final String DDNS_TIME = "DDNSInterval";
    public static final String AUTO_INWINDOW = "AutoInWindow";
    public static final String MEDIA_CONTROL = "MediaControl";
    public static final String FLIP_TIME = "FlipTime";
    public static final String FLIP_SWITCH = "FlipSwitch";
    public static final String POWER_TIMING = "PowerTiming";
    public static final String AUDIO_INTERVAL = "AudioInterval"; //音频间隔时间
    public static final String SUBTITLE_INTERVAL = "SubtitleInterval";
    public static final String MIN_QUERYINTERVAL = "MinQueryInterval";
    public static final String WEBSERVER = "WebServer";
    public static final String WEBSERVERPORT = "WebServerPort";
    public static final String SOCKSERVICE = "SockService";
    public static final String SOCKINFOENTRY = "SockInfoEntry";
    public static final String STORAGEINFOREPORT = "StorageInfoReport";
    public static final String STORAGESTAT = "StorageStat";
    public static final String SCANSTORE = "ScanStore";
    public static final String SCANDIR = "ScanDir";
    /**
     * Field name and text differ in spelling; the text is "GuardService".
     */
    public static final String GUARDERVICE = "GuardService";
    public static final String DOWNLOADDIR = "DownloadDir";
    public static final String ONSTORETYPE = "OnStoreType";
    public static final String SELFBOOT = "SelfBoot";
    public static final String ANGLE = "Angle";
    public static final String NOSCANDIR = "NoScanDir";
    public static final String INIT = "Init";
    public static final String MEDIA_TIMEOUT = "MediaTimeout";
    public static final String DUAL_PICTIME ="DualPicTime";
    public static final String DUAL_PICEFFECT ="DualPicEffect";
    public static final String DUAL_PICSTRETCH ="DualPicStretch";
    public static final String DUAL_VIDEOSTRETCH ="DualVideoStretch";
    public static final String PICTURE_STRETCH = "PictureStretch"; //图片默认填充
    /**
     * The text is "PictureEffection", so a lookup by "PictureEffect" would not match.
     */
    public static final String PICTURE_EFFECT = "PictureEffection"; //图片默认播放特效
    public static final String VIDEO_STRETCH = "VideoStretch"; //视频默认填充方式
    public static final String TOUCH_ENABLE = "TouchEnable";
    public static final String FONTSIZE = "FontSize";
    public static final String SYSTEXTSIZE = "SysTextSize";
    public static final String LED_MODE = "LedMode";
    /**
     * SUBTITLEBG maps to "SubtitleBack"; the colour and alpha fields further down extend that same
     * text as "SubtitleBackColor" and "SubtitleBackAlpha".
     */
    public static final String SUBTITLEBG = "SubtitleBack";
    public static final String SUBTITLE_SIZE = "SubtitleSize";
    public static final String SUBTITLE_WAY = "SubtitleWay";
    /**
     * The text adds a "Can" prefix: "CanOverlay".
     */
    public static final String OVERLAY = "CanOverlay";
    /**
     * Each PLAYLIST_ field's text is the CamelCase form of its name, for example
     * PLAYLIST_DUAL_MAIN is "PlaylistDualMain".
     */
    public static final String PLAYLIST_DUMMY ="PlaylistDummy";
    public static final String PLAYLIST_AUDIO ="PlaylistAudio";
    public static final String PLAYLIST_SUBTITLE ="PlaylistSubtitle";
    public static final String PLAYLIST_DUAL_VICE = "PlaylistDualVice";
    public static final String PLAYLIST_DUAL_MAIN = "PlaylistDualMain";
    public static final String PLAYLIST_WINDOWS = "PlaylistWindows";
    public static final String PLAYLIST_VIEW = "PlaylistView";
    public static final String TEXTSIZE = "TextSize";
    public static final String SUBTITLE_SPEED = "SubtitleSpeed";
    public static final String SUBTITLE_LOCATION = "SubtitleLocation";
    /**
     * WINDOWS_CONFIG is shortened to "WinConf" in its text, like the "Win" prefix of the WIN_
     * fields above.
     */
    public static final String WINDOWS_CONFIG = "WinConf";
    public static final String TBS = "TBS";
    public static final String HTTPD = "Httpd";
    public static final String HTTPD_TOKEN = "HttpdToken";
    public static final String HTTPD_PORT = "HttpdPort";
    public static final String DUTY_TIME ="DutyTime";
    public static final String DUTY_MODE ="DutyMode";
    public static final String DUTY_MEDIA ="DutyMedia";
    /**
     * SYNCPLAY and SYNCMETHOD sit just outside the block marked as sync-related, even though their
     * text also starts with "Sync".
     */
    public static final String SYNCPLAY = "SyncPlay";
    public static final String SYNCMETHOD = "SyncMethod";
    /* 以下和同步逻辑有关 */
    public static final String SYNCROLE = "SyncRole";
    public static final String SYNCTOKEN = "SyncToken";
    public static final String SYNCPORT = "SyncPort";
    /* 以上和同步逻辑有关 */
    public static final String SUBTITLES ="Subtitles";
    public static final String AUDIOONLOCAL ="AudioOnLocal";
    public static final String PLAYLISTONLOCAL ="PlaylistOnLocal";
    public static final String SUBTITLEONLOCAL = "SubtitleOnLocal";
    public static final String DUALONLOCAL ="DualOnLocal";
    public static final String SUBTITLEBGCOLOR ="SubtitleBackColor";
    public static final String SUBTITLEBGALPHA ="SubtitleBackAlpha";
    public static final String VIDEO_TOP ="VideoTop"; //是否置顶
    public static final String WIN_PIC_STRETCH ="WinPicStretch";
    public static final String WIN_PIC_EFFECT ="WinPicEffect";
    public static final String WIN_VIDEO_STRETCH ="WinVideoStretch";
    public static final String WIN_PIC_TIME ="WinPicTime";
    public static final String WIN_TV_STRETCH ="WinTvStretch";

    //这一组参数与应用的静默安装检查有关系
    public static final String   SILENT_INSTALL = "SilentInstall"; //是否支持静默安装
    /**
     * HASROOT belongs to the silent-install group opened by the comment above SILENT_INSTALL.
     */
    public static final String HASROOT = "HasRoot"; //是否有root权限

    public static final String MODE_ONSTORE ="OnstoreMode";

    public static final String DISPLAY_WIDTH = "DisplayWidth";//窗口设计宽
    public static final String DISPLAY_HEIGHT = "DisplayHeight";//窗确设计高
    public static final String DISPLAY_X = "DisplayX";//窗口初始位置左上角x坐标
    public static final String DISPLAY_Y = "DisplayY";//窗口初始位置左上角y坐标
    public static final String LED_WIDTH = "LedWidth";
    public static final String LED_HEIGHT = "LedHeight";
    public static final String TV_STRETCH = "TVStretch";
    public static final String DUAL_SUBTITLE = "DualSubtitle";
    public static final String TV_BLOCKTIME = "TVBlockTime";
    public static final String LED_VENDOR = "LedVendor";
    public static final String HIDE_NAV = "HideNav";
    public static final String XUNFEI_ID = "XunFeiID";
    public static final String NOEXIT = "NoExit";
    public static final String PLAYWATCHER = "PlayWatcher";
    public static final String OFFLINE_ALLOW = "OfflineAllow";
    public static final String OXM_ID = "OxmID";
    public static final String MODE_SOCKSERVICE = "SocketServMode";

    //reset
    public static final String RESETTIME = "ResetTime"; //定时重启的执行时间
    /**
     * RESETLEVEL completes the reset group begun by RESETTIME.
     */
    public static final String RESETLEVEL = "ResetLevel";

    public static final String XX_ROUTINE = "XXRoutine";
    public static final String TIMED_POWER = "TimedPower";
    public static final String HW_API_NAME = "HWApiName";
    /**
     * TAG is the only field named by role rather than by its text; its value "DataCenter" matches
     * the package segment datacenter only when case is ignored.
     */
    public static final String TAG = "DataCenter";
}
