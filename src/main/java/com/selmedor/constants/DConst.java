/*
 * Lists the string names under which run-time settings are stored and looked up.
 * StorageMgr.getStorageStats, for one, writes its source code into a ContentValues under
 * STORAGESTAT and passes it to AppConfigs.saveValues. Every field is a static final String
 * initialised from a literal, so javac inlines the text into callers, and classes using it must be
 * recompiled after a change. Changing a key's text also means a value saved under the old text is
 * no longer found through the new name.
 */
package com.selmedor.constants;

/*
 * run-time data-center;
 */
public final class DConst {
	/**
	 * TAG and INIT are plain strings like the other fields.
	 */
	public static final String TAG       				= "DataCenter";

	public static final String INIT      				= "Init";
	
	/**
	 * The three DUTY keys are grouped, and their values differ only in the suffix, Mode, Media and
	 * Time.
	 */
	public static final String DUTY_MODE      		= "DutyMode";
	public static final String DUTY_MEDIA      		= "DutyMedia";
	public static final String DUTY_TIME      		= "DutyTime";
	
	/*random script file*/
	public static final String INITENTRY      		= "InitEntry";
	/**
	 * Each Entry key has its own string, and most end in "Entry", while TBS is simply "TBS".
	 */
	public static final String CMDENTRY      		= "CmdEntry";
	public static final String TIMEDENTRY      		= "TimedEntry";
	public static final String WINDOWSENTRY      	= "WindowsEntry";
	public static final String TVENTRY      		= "TVEntry";
	public static final String STOREENTRY      	    = "StoreEntry";
	public static final String SERVERENTRY      	= "ServerEntry";
	public static final String PLAYLISTENTRY      	= "PlaylistEntry";
	public static final String MUSICENTRY      	    = "MusicEntry";
	public static final String DUALENTRY      	    = "DualEntry";
	public static final String SUBTITLEENTRY      	= "SubtitleEntry";
	public static final String UPDATEENTRY      	= "UpdateEntry";
	public static final String TBS      			= "TBS";
	public static final String BASEENTRY      	    = "BaseEntry";


	public static final String DEFAULT_BRIGHTNESS  = "DefaultBrightness";
	public static final String DEFAULT_VOLUME  = "DefaultVolume";
	
    /**
     * Key text is case-sensitive, so "AppID" and "AppId" would name two separate stored values.
     */
    public static final String APPID = "AppID";
    public static final String ACTIVATED = "Activated";
    public static final String OFFLINE_ALLOW = "OfflineAllow";
    public static final String TOKEN = "Token";
	public static final String SYNCMETHOD = "SyncMethod";
	public static final String FONTSIZE = "FontSize";
	public static final String DEVICEID ="DeviceID";
	public static final String DEVICENUM = "DeviceNum";
	public static final String SYSTEXTSIZE = "SysTextSize";
	public static final String AUDIOONLOCAL = "AudioOnLocal";	
	public static final String DUALONLOCAL = "DualOnLocal";	
	public static final String SUBTITLEONLOCAL = "SubtitleOnLocal";		
	public static final String HASROOT = "HasRoot";	
	public static final String DUAL_MODE = "DualMode";	
	public static final String DUAL_SUBTITLE = "DualSubtitle";
	
	/**
	 * BOOT_DELAY and SELFBOOT are the startup keys, and GUARDERVICE and SOCKSERVICE are the
	 * service keys that follow them.
	 */
	public static final String BOOT_DELAY = "BootDelay";	
	public static final String SELFBOOT = "SelfBoot";
	public static final String GUARDERVICE = "GuardService";		
	public static final String SOCKSERVICE = "SockService";	
	public static final String SOCKINFOENTRY = "SockInfoEntry";		
	
	public static final String ONSTORETYPE = "OnStoreType";	
	public static final String SCANSTORE = "ScanStore";
	public static final String ORIENTATION = "Orientation";
	
	/**
	 * The HTTPD and WEBSERVER families each pair a base key with a port key, and HTTPD adds a
	 * token key, so each pair must be read together under the matching prefix.
	 */
	public static final String HTTPD_TOKEN = "HttpdToken";	
	public static final String HTTPD_PORT = "HttpdPort";	
	public static final String HTTPD = "Httpd";
	public static final String WEBSERVERPORT = "WebServerPort";	
	public static final String WEBSERVER = "WebServer";		
	public static final String MEDIA_TIMEOUT = "MediaTimeout";		
	public static final String RESETLEVEL = "ResetLevel";		
	public static final String RESETTIME = "ResetTime";		
	/**
	 * SYNCPLAY, SYNCROLE, SYNCTOKEN and SYNCPORT share the "Sync" prefix with SYNCMETHOD, but each
	 * has its own full key.
	 */
	public static final String SYNCPLAY = "SyncPlay";	
	public static final String SYNCROLE = "SyncRole";//Master|Regular	
	public static final String SYNCTOKEN = "SyncToken";	
	public static final String SYNCPORT = "SyncPort";
	
	public static final String MIN_QUERYINTERVAL = "MinQueryInterval";	
	public static final String PICTURE_LOADING = "PicLoading";
	public static final String VIDEO_LOADING = "VideoLoading";
	public static final String POWER_TIMING = "PowerTiming";
	public static final String AUTO_STARTUP = "AutoStartup";
	public static final String HW_API_NAME = "HWApiName"; //hondaApi oppoApi
	public static final String XUNFEI_ID = "XunFeiID";
	public static final String XX_ROUTINE = "XXRoutine";
	public static final String ANGLE = "Angle";
	public static final String TV_BLOCKTIME = "TVBlockTime";
	public static final String OVERLAY = "CanOverlay";
	public static final String VIDEO_TOP = "VideoTop";
	/**
	 * The stretch keys repeat by display context: single (VIDEO_, PICTURE_, TV_), window (WIN_)
	 * and dual (DUAL_). A setting for one context is therefore stored apart from the same setting
	 * in another.
	 */
	public static final String VIDEO_STRETCH = "VideoStretch";
	public static final String PICTURE_STRETCH = "PictureStretch";
	public static final String TV_STRETCH = "TVStretch";
	
	public static final String WIN_VIDEO_STRETCH = "WinVideoStretch";
	public static final String WIN_PIC_STRETCH = "WinPicStretch";
	public static final String WIN_TV_STRETCH = "WinTvStretch";
	public static final String DUAL_VIDEOSTRETCH = "DualVideoStretch";
	public static final String DUAL_PICSTRETCH = "DualPicStretch";
	public static final String DUAL_PICTIME = "DualPicTime";
	
	/**
	 * Four separate keys hold the display size and position, so each of the four values is stored
	 * and read on its own.
	 */
	public static final String DISPLAY_WIDTH = "DisplayWidth";
	public static final String DISPLAY_HEIGHT = "DisplayHeight";
	public static final String DISPLAY_X = "DisplayX";
	public static final String DISPLAY_Y = "DisplayY";
	
	public static final String LED_WIDTH = "LedWidth";
	public static final String LED_HEIGHT = "LedHeight";
	public static final String LED_MODE = "LedMode";//视频双分屏模式  0 --上下 1--左右
	public static final String LED_VENDOR = "LedVendor";
	
	/**
	 * SCANDIR, NOSCANDIR and DOWNLOADDIR are three independent keys, and none of them is derived
	 * from another.
	 */
	public static final String SCANDIR  = "ScanDir";
	public static final String NOSCANDIR  = "NoScanDir";
	public static final String DOWNLOADDIR  = "DownloadDir";
	
	/**
	 * Each playlist role has its own key, so the main and vice dual lists, the window list and the
	 * audio list are stored separately.
	 */
	public static final String PLAYLIST_VIEW  = "PlaylistView";
	public static final String PLAYLIST_AUDIO   = "PlaylistAudio";
	public static final String PLAYLIST_SUBTITLE   = "PlaylistSubtitle";
	public static final String PLAYLIST_DUAL_MAIN   = "PlaylistDualMain";
	public static final String PLAYLIST_DUAL_VICE   = "PlaylistDualVice";
	public static final String PLAYLIST_DUMMY   = "PlaylistDummy";
	public static final String PLAYLIST_WINDOWS   = "PlaylistWindows";
	public static final String PLAYLISTONLOCAL   = "PlaylistOnLocal";
	public static final String PLAYWATCHER   = "PlayWatcher";
	
	/*time out value from media*/
	public static final String AUDIO_INTERVAL = "AudioInterval";
	/**
	 * The interval, time and effect keys for windows and dual mode use the WIN_ and DUAL_ prefixes
	 * in their constant names, but their values follow no single pattern, for example "WinPicTime"
	 * against "DualPicTime".
	 */
	public static final String SUBTITLE_INTERVAL = "SubtitleInterval";
	public static final String PICTURE_TIME = "DefaultPictureTime";
	public static final String TEXTSIZE = "TextSize";
	public static final String HTML_TIME = "DefaultHTMLTime";
	public static final String SUBTITLES  = "Subtitles";
	public static final String SUBTITLE_WAY = "SubtitleWay";
	public static final String WIN_PIC_TIME = "WinPicTime";
	public static final String SUBTITLE_SIZE = "SubtitleSize";
	public static final String SUBTITLE_LOCATION = "SubtitleLocation";
	public static final String SUBTITLE_SPEED = "SubtitleSpeed";
	public static final String SUBTITLEBG = "SubtitleBack";
	public static final String SUBTITLEBGCOLOR = "SubtitleBackColor";
	public static final String SUBTITLEBGALPHA = "SubtitleBackAlpha";
	public static final String FLIP_TIME = "FlipTime";	
	public static final String FLIP_SWITCH = "FlipSwitch";	
	public static final String PICTURE_EFFECT = "PictureEffection";			
	public static final String WIN_PIC_EFFECT = "WinPicEffect";		
	public static final String DUAL_PICEFFECT = "DualPicEffect";
	public static final String NOEXIT ="NoExit";
	public static final String HIDE_NAV ="HideNav";
	public static final String TOUCH_ENABLE = "TouchEnable";	
	
	/*windows config*/
	public static final String WINDOWS_CONFIG = "WinConf";	
	
	/**
	 * The four mode keys end in "Mode", while ONSTORETYPE ("OnStoreType") is a different key
	 * despite the similar text.
	 */
	public static final String MODE_ONSTORE    = "OnstoreMode";	
	public static final String MODE_WINDOWS    = "WindowsMode";	
	public static final String MODE_SUBTITLE   = "SubtitleMode";	
	public static final String MODE_MUSIC      = "MusicMode";		
	
	public static final String MEDIA_CONTROL = "MediaControl";
	
	public static final String AUTO_INWINDOW = "AutoInWindow";
	
	/**
	 * Written by StorageMgr.getStorageStats with the value "0", "1" or "2", naming which
	 * SDCardUtil source produced the storage list.
	 */
	public static final String STORAGESTAT = "StorageStat";
	public static final String OXM_ID ="OxmID";
	public static final String TIMED_POWER = "TimedPower";
	public static final String DDNS_TIME = "DDNSInterval";
	
	/**
	 * SILENT_INSTALL and STORAGEINFOREPORT close the list and follow the same one-key-per-setting
	 * rule as the rest.
	 */
	public static final String SILENT_INSTALL = "SilentInstall";
	public static final String STORAGEINFOREPORT = "StorageInfoReport";
	
}
