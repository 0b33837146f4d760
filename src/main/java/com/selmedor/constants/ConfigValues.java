package com.selmedor.constants;

/**
 * Names of configuration entries. Lookups go by the string value, not the field name, so a field
 * can be renamed freely, but changing a value changes the key that every reader and writer uses.
 */
public class ConfigValues {
	public static final String FINGERTIME = "FingerTime";
	public static final String DDNS_TIME = "DDNSTime";
	public static final String HTML_TIME = "HTMLTime";
	public static final String TVBLOCKTIME = "TVBlockTime";
	public static final String PICTURE_TIME = "PictureTime";
	public static final String QUERY_INTERVAL = "QueryInterval";
	public static final String ACTIVATED = "Activated";
	public static final String TOKEN = "Token";
	public static final String HW_API_NAME = "HwApiName";
	public static final String POWER_TIMING = "PowerTiming";//control the HDMI to sleep and wake up
	public static final String ONSTORE_MODE = "OnstoreMode";//play all files to the storage
	public static final String ONSTORE_TYPE = "OnstoreType";//corresponding to onstore, supports 'all', mp4, flv, png, jpg, etc.
	/**
	 * The key is "ScanDir", without the Onstore prefix that the field name suggests. Match on this
	 * value when reading it elsewhere.
	 */
	public static final String ONSTORE_SCANDIR = "ScanDir";//scan directory when onstore
	
	//Media Control
	public static final String MEDIACONTROL = "MediaControl";//the control method while reporting media info
	public static final String LED_MODE = "LedMode";//the rule of media play: loop, random, 360
	public static final String MUSIC_MODE = "MusicMode";//the rule of music play: loop, random
	public static final String SUBTITLE_MODE = "SubtitleMode";//the rule of subtitle play: loop, random
	public static final String VIDEOTOP = "VideoTop";
	public static final String VOLUME = "Volume";
	public static final String PLAYWATCHER = "PlayWatcher";
	public static final String WINDOWS_MODE = "WindowsMode";//the fullscreen windows mode
	public static final String PURE_SUBTITLE_MODE = "PureSubtitleMode";//which mode support pure ass subtitle, led mode or music mode?
	public static final String AUTO_INWINDOW = "AutoInWindow";
	/**
	 * This key is distinct from DEVICENUM ("DeviceNum"), and the two keys are not interchangeable.
	 */
	public static final String DEVICEID = "DeviceID";
	public static final String AUTO_STARTUP = "AutoStartup";
	public static final String DUTYMODE = "DutyMode";
	public static final String DUTYTIME = "DutyTime";//the time to turn off or turn on the lcd
	public static final String DUTYMEDIA = "DutyMedia";//media to play while duty
	public static final String INIT_ENTRY = "InitEntry";
	public static final String SUBTITLE_ENTRY = "SubtitleEntry";//config entry to store subtitle file
	public static final String PLAYLIST_ENTRY = "PlaylistEntry";
	public static final String WINDOWS_ENTRY = "WindowsEntry";
	public static final String STORE_ENTRY = "StoreEntry";
	public static final String AUDIO_ONLOCAL = "AudioOnLocal";
	public static final String SUBTITLE_ONLOCAL = "SubtitleOnLocal";
	public static final String PLAYLIST_ONLOCAL = "PlaylistOnLocal";
	public static final String MUSIC_ENTRY = "MusicEntry";
	public static final String TIMED_ENTRY = "TimedEntry";
	public static final String SERVER_ENTRY = "ServerEntry";
	public static final String UPDATE_ENTRY = "UpdateEntry";
	public static final String SOCKINFO_ENTRY = "SockInfoEntry";
	public static final String TV_ENTRY = "TVEntry";
	public static final String SOCK_SERVICE = "SockService";//the type of sock service
	public static final String APPID = "AppID";
	public static final String OEMID = "OemID";
	public static final String RESETTIME = "ResetTime";//the time to reset the device
	public static final String SILENT_INSTALL = "SilentInstall";
	public static final String SCANSTORE = "ScanStore";//scan storage to find all files
	public static final String TIMED_POWER = "TimedPower";
	public static final String HIDE_NAV = "HideNav";
	
	//fragment config
	//LED
	public static final String TEXTSIZE = "TextSize";
	public static final String FONTSIZE = "FontSize";
	public static final String BRIGHTNESS = "Brightness";
	public static final String SYSTEXTSIZE = "SysTextSize";
	public static final String FINGERSWITCH = "FingerSwitch";
	public static final String TOUCHENABLE = "TouchEnable";
	public static final String LED_WIDTH = "LedWidth";
	public static final String LED_HEIGHT = "LedHeight";
	/**
	 * The field is EFFECTION but the key is "PicEffect". The window and dual variants below follow
	 * the same "PicEffect" naming.
	 */
	public static final String EFFECTION = "PicEffect";
	public static final String ANGLE = "Angle";//射灯的角度
	
	//Panel
	public static final String PICTURESTRETCH = "PicStretch";
	/**
	 * These keys are short: "PLoading" here and "VLoading" for video. They are not spelled out
	 * like the field names.
	 */
	public static final String PICLOADING = "PLoading";
	public static final String VIDEOSTRETCH = "VideoStretch";
	public static final String VDOLOADING = "VLoading";
	public static final String TVSTRETCH = "TVStretch";
	public static final String SUBTITLESIZE = "SubtitleSize";
	public static final String SUBTITLEWAY = "SubtitleWay";
	public static final String SUBTITLESPEED = "SubtitleSpeed";
	public static final String SUBTITLELOCATION = "SubtitleLocation";
	
	public static final String DEVICENUM = "DeviceNum";
	public static final String DISPLAY_WIDTH = "DisplayWidth";
	public static final String DISPLAY_HEIGHT = "DisplayHeight";
	public static final String DUMMYPLAYLIST = "DummyPlaylist";
	
	//InWindow
	public static final String WIN_VIDEO_STRETCH = "WinVideoStretch";
	public static final String WIN_PIC_STRETCH = "WinPicStretch";
	public static final String WIN_PIC_TIME = "WinPicTime";
	public static final String WIN_TV_STRETCH = "WinTvStretch";
	public static final String WIN_PIC_EFFECT = "WinPicEffect";
	
	//Dual Display
	public static final String DUAL_MODE = "DualMode";
	public static final String DUAL_SUBTITLE = "DualSubtitle";
	public static final String DUAL_VIDEOSTRETCH = "DualVideoStretch";
	public static final String DUAL_PICSTRETCH = "DualPicStretch";
	public static final String DUAL_PICTIME = "DualPicTime";
	public static final String DUAL_PICEFFECT = "DualPicEffect";
	
	public static final String NOEXIT = "NoExit";//to prevent user from exit the player
	public static final String OFFLINEALLOW = "OfflineAllow";//to control the media can play offline
}
