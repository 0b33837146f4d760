/*
 * String constants shared across the data center: content provider URIs for configs, the playlist,
 * media, media lists and errors, and the names of individual settings. They are built by hand on
 * one authority rather than derived from a single base constant, so a change to the authority must
 * be repeated in every URI here. The DC_ names identify settings entries, grouped loosely by
 * feature: network, display, power, directories, playback modes.
 */
package com.selmedor.datacenter.global;

/**
 * Shared names for the data center: content provider URIs under the com.selmedor.datacenter.data
 * authority and the keys for its settings.
 */
public class DConstants {

	public static final String TAG = "DataCenter";

	/**
	 * Settings table; the DC_ names below identify entries within it.
	 */
	public static final String URI_CONFIGS = "content://com.selmedor.datacenter.data/configs";
	
	public static final String URI_PLAYLIST = "content://com.selmedor.datacenter.data/playlist";
	/**
	 * The next four URIs each add one path segment under URI_PLAYLIST, so all of them share its
	 * prefix.
	 */
	public static final String URI_PLAYLIST_COUNT = "content://com.selmedor.datacenter.data/playlist/count";
	public static final String URI_CURRENTITEM = "content://com.selmedor.datacenter.data/playlist/currentitem";
	public static final String URI_NEXTITEM = "content://com.selmedor.datacenter.data/playlist/nextitem";
	public static final String URI_PREVIOUSITEM = "content://com.selmedor.datacenter.data/playlist/previousitem";

	/**
	 * Ends with a slash so a segment can be appended directly, e.g. URI_MEDIAINFO + "12" gives
	 * .../medialibrary/mediainfo/12.
	 */
	public static final String URI_MEDIAINFO = "content://com.selmedor.datacenter.data/medialibrary/mediainfo/";
	
	/**
	 * Also ends with a slash, for appending a child segment in the same way as URI_MEDIAINFO.
	 */
	public static final String URI_MEDIALIST = "content://com.selmedor.datacenter.data/medialist/";
	
	public static final String URI_ERRORS = "content://com.selmedor.datacenter.data/errors";
	
	public static final String URI_FILEEXISTS = "";
	
	public static final String DC_INIT = "";

	public static final String DC_OXM_ID = "";
	public static final String DC_XUNFEI_ID = "";
	
	public static final String DC_CURRENT_PLAYLISTID = "";  //当前播放的列表ID
	public static final String DC_DEFAULT_VOLUME = "";   //音量
	public static final String DC_VIDEO_TOP = "";   //画面顶部
	public static final String DC_ANGLE = "";
	public static final String DC_TOKEN = "";
	
	/**
	 * Address, port and heartbeat settings for the socket link between this device and the central
	 * host.
	 */
	public static final String DC_HOSTSOCKETIP = "";   //综指中心Sockety快通信地址
	public static final String DC_HOSTSOCKETPORT = "";   //综指中心Sockety快通信端口
	public static final String DC_DEVICESOCKETPORT = "";   //本机Sockety快端口
	public static final String DC_SOCKETDATATIMEOUT = "";   //心跳时间
	public static final String DC_WEATHER_FREQ = "";   //天气刷新频率
	public static final String DC_FONTSIZE = "";   //字体大小
	public static final String DC_HTML_TIME = "";   //单页html播放时长
	public static final String DC_AUTO_POWER = "";   //智能电源
	public static final String DC_TIMEON = "";   //开机时间
	public static final String DC_TIMEOFF = "";   //关机时间	
	public static final String DC_ONOFF_TIMING = "";   //定时开关机
	public static final String DC_SELFBOOT = "";
	public static final String DC_TIME_AFTERCALI = "";
	/**
	 * The ENTRY names, from here to DC_SUBTITLEENTRY, name per-feature entries alongside the
	 * program's main directory.
	 */
	public static final String DC_BASEENTRY = "";   //程序的主目录
	public static final String DC_SERVERENTRY = "";
	public static final String DC_PLAYLISTENTRY = "";
	public static final String DC_UPLOADENTRY = "";
	public static final String DC_MUSICENTRY = "";
	public static final String DC_WEATHERENTRY = "";
	public static final String DC_TVENTRY = "";
	public static final String DC_TIMECALIENTRY = "";
	public static final String DC_SOCKETENTRY = "";
	public static final String DC_SUBTITLEENTRY = "";

	public static final String DC_WINDOWS_CONFIG = "";
	public static final String DC_WINDOWS_DURATION = "";   //html单个分屏文件播放时间
	public static final String DC_WEBSERVERPORT = "";
	
	/**
	 * These differ from URI_CURRENTITEM and its siblings: the segments are mixed case and end with
	 * a fixed "/0" segment. URI paths are case-sensitive, so these are distinct strings and are
	 * not interchangeable with the lowercase forms.
	 */
	public static final String CONTENT_COM_SELMEDOR_DATACENTER_DATA_ZONED_IDLIST_CURRENT_ITEM = "content://com.selmedor.datacenter.data/playlist/CurrentItem/0";
	public static final String CONTENT_COM_SELMEDOR_DATACENTER_DATA_ZONED_IDLIST_NEXT_ITEM = "content://com.selmedor.datacenter.data/playlist/NextItem/0";
	public static final String CONTENT_COM_SELMEDOR_DATACENTER_DATA_ZONED_IDLIST_PREVIOUS_ITEM = "content://com.selmedor.datacenter.data/playlist/PreviousItem/0";

	public static final String DC_DDNS_TIME = "";
	public static final String DC_DDNS_TIME_SLEEP = "";
	public static final String DC_PICTURE_EFFECT = "";
	
	public static final String DC_PICTURE_TIME = "";
	public static final String DC_VIDEO_STRETCH = "";
	public static final String DC_TEXTSIZE = "";

	public static final String DC_DEFAULT_BRIGHTNESS = "";

	/**
	 * Switches for the separate playback modes: music, mp3, DS, split windows and subtitles.
	 */
	public static final String DC_MODE_MUSIC= "";
	public static final String DC_MODE_MP3= "";
	public static final String DC_MODE_DS= "";
	public static final String DC_MODE_WINDOWS= "";
	public static final String DC_MODE_SUBTITLE= "";
	public static final String DC_DEVICENUM= "";
	
	public static final String DC_AUTO_STARTUP= "";
	
}
