/*
 * Holds string keys for configuration entries as public constants, grouped by comments into
 * display, server, dual-screen, playback, subtitle and device settings. The class has no
 * behaviour, only these fields. Whatever matches one of these keys sees only the string, so the
 * string value, not the Java field name, is what identifies an entry. Every value here is
 * distinct, and the strings differ in case and spelling in ways the field names do not show.
 */
package com.selmedor.communicate.constants;

/**
 * Being static final String constants, these values are copied into compiled callers, so a changed
 * string reaches them only once they are rebuilt.
 */
public class ConfigValues {

    //显示屏幕相关的信息
    public static final String DISPLAY_WIDTH       = "DisplayWidth";
    /**
     * Keys are case-sensitive mixed-case text such as DisplayHeight, so a key spelled
     * displayheight would not match.
     */
    public static final String DISPLAY_HEIGHT      = "DisplayHeight";
    public static final String LED_WIDTH           = "LedWidth";
    public static final String LED_HEIGHT          = "LedHeight";
    public static final String LED_MODE            = "LedMode";

    //服务器参数
    public static final String TOKEN               = "Token";
    /**
     * AppID, DeviceNum and DeviceID are three separate keys; none is an alias of another.
     */
    public static final String APPID               = "AppID";
    public static final String DEVICENUM           = "DeviceNum";
    public static final String DEVICEID            = "DeviceID";
    public static final String ACTIVATED           = "Activated";
    public static final String SERVER_ENTRY        = "ServerEntry";
    public static final String PLAYLIST_ENTRY      = "PlaylistEntry";
    public static final String PLAYLIST_ONLOCAL    = "PlaylistOnLocal";
    public static final String DUMMYPLAYLIST       = "DummyPlaylist";
    public static final String TIMED_ENTRY         = "TimedEntry";
    public static final String TIMED_POWER         = "TimedPower";
    /**
     * The value uses capital TV, unlike the Tv in WinTvStretch, so the two keys differ in case as
     * well as prefix.
     */
    public static final String TVSTRETCH 		   = "TVStretch";
    public static final String MUSIC_ENTRY         = "MusicEntry";
    public static final String UPDATE_ENTRY        = "UpdateEntry";

    public static final String OFFLINEALLOW        = "OfflineAllow";
    /**
     * Field names and strings diverge here: PICLOADING maps to PLoading and VDOLOADING to
     * VLoading.
     */
    public static final String PICLOADING          = "PLoading";
    public static final String VDOLOADING          = "VLoading";
    public static final String POWER_TIMING        = "PowerTiming";

    public static final String TOUCHENABLE         = "TouchEnable";
    public static final String FINGERSWITCH        = "FingerSwitch";
    public static final String FINGERTIME          = "FingerTime";

    //双屏相关的参数
    public static final String DUAL_MODE           = "DualMode";

    //双屏 上下显示时的参数
    public static final String DUAL_PICSTRETCH 		= "DualPicStretch";
    /**
     * The Dual-prefixed strings are distinct from the plain PicStretch, VideoStretch and
     * PictureTime keys, so an entry under one never stands in for the other.
     */
    public static final String DUAL_PICTIME 		= "DualPicTime";
    public static final String DUAL_PICEFFECT 		= "DualPicEffect";
    public static final String DUAL_VIDEOSTRETCH 	= "DualVideoStretch";
    public static final String DUAL_SUBTITLE 		= "DualSubtitle";

    //双屏 画中画显示时的参数
    public static final String WIN_PIC_STRETCH 		= "WinPicStretch";
    /**
     * The Win-prefixed keys are likewise separate from both their Dual and their plain
     * counterparts.
     */
    public static final String WIN_PIC_TIME 		= "WinPicTime";
    public static final String WIN_PIC_EFFECT 		= "WinPicEffect";
    public static final String WIN_VIDEO_STRETCH 	= "WinVideoStretch";
    public static final String WIN_TV_STRETCH 		= "WinTvStretch";

    //图片停留时间
    public static final String PICTURE_TIME        = "PictureTime";

    //视频控制转到画面上方
    public static final String VIDEOTOP            = "VideoTop";


    //亮度相关
    public static final String BRIGHTNESS          = "Brightness";
    public static final String AUTO_INWINDOW       = "AutoInWindow";

    //旋转角度
    public static final String ANGLE               = "Angle";
    //音量
    public static final String VOLUME              = "Volume";
    //隐藏系统的导航栏
    public static final String HIDE_NAV            = "HideNav";

    //开机延时
    public static final String BOOT_DELAY          = "BootDelay";
    //是否使用外部存储
    public static final String SCANSTORE           = "ScanStore";


    /**
     * VideoStretch is the plain key beside DualVideoStretch and WinVideoStretch above.
     */
    public static final String VIDEOSTRETCH        = "VideoStretch";
    public static final String AUDIO_ONLOCAL       = "AudioOnLocal";


    public static final String HW_API_NAME         = "HwApiName";


    //图片播放时的效果（3d, 16bin等）
    public static final String PICTURESTRETCH      = "PicStretch";
    /**
     * The field is EFFECTION but the string is PicEffect, following the Pic naming of
     * DualPicEffect and WinPicEffect rather than the field name.
     */
    public static final String EFFECTION           = "PicEffect";


    public static final String PLAYWATCHER         = "PlayWatcher";
    public static final String SILENT_INSTALL      = "SilentInstall";
    public static final String RESETTIME    	   = "ResetTime";
    public static final String SUBTITLESIZE 	   = "SubtitleSize";
    public static final String SUBTITLELOCATION	   = "SubtitleLocation";

    /**
     * FontSize, TextSize, SysTextSize and SubtitleSize are four distinct keys.
     */
    public static final String FONTSIZE     	   = "FontSize";
    public static final String TEXTSIZE            = "TextSize";
    public static final String SYSTEXTSIZE         = "SysTextSize";
    public static final String SUBTITLESPEED 	   = "SubtitleSpeed";
    public static final String SUBTITLEWAY  	   = "SubtitleWay";
    public static final String SUBTITLE_ENTRY      = "SubtitleEntry";
    public static final String SUBTITLE_ONLOCAL    = "SubtitleOnLocal";

    public static final String AUTO_STARTUP 	   = "AutoStartup";
    public static final String NOEXIT              = "NoExit";

    public static final String MUSIC_MODE          = "MusicMode";

    public static final String ONSTORE_MODE        = "OnstoreMode";
    public static final String ONSTORE_TYPE        = "OnstoreType";
    /**
     * ONSTORE_SCANDIR maps to plain ScanDir, without the Onstore prefix that OnstoreMode and
     * OnstoreType carry in their strings.
     */
    public static final String ONSTORE_SCANDIR     = "ScanDir";
    public static final String SUBTITLE_MODE       = "SubtitleMode";
    public static final String WINDOWS_MODE        = "WindowsMode";

    public static final String INIT_ENTRY          = "InitEntry";
    public static final String TV_ENTRY            = "TVEntry";
    public static final String WINDOWS_ENTRY       = "WindowsEntry";
    public static final String PURE_SUBTITLE_MODE  = "PureSubtitleMode";

    public static final String DUTYMODE            = "DutyMode";
    public static final String DUTYTIME            = "DutyTime";

    /**
     * StoreEntry and SockInfoEntry share the Entry suffix with ServerEntry, PlaylistEntry and the
     * other entry keys.
     */
    public static final String STORE_ENTRY         = "StoreEntry";
    public static final String SOCKINFO_ENTRY      = "SockInfoEntry";

    public static final String QUERY_INTERVAL      = "QueryInterval";

    public static final String DDNS_TIME           = "DDNSTime";            //DDNS设置的刷新时间
    public static final String HTML_TIME           = "HTMLTime";            //HTML播放的时间


    public static final String DUTYMEDIA           = "DutyMedia";       //播放的媒体
    public static final String MEDIACONTROL        = "MediaControl";    //媒体控制

    //TV盒子休眠唤醒
    public static final String TVBLOCKTIME         = "TVBlockTime";       //休眠唤醒时间

    public static final String OEMID               = "OemID";
    public static final String SOCK_SERVICE        = "SockService";
}
