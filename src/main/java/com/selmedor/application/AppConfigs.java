/*
 * Keeps the app's settings in a process-wide in-memory ContentValues cache backed by a private
 * SharedPreferences file. Persistent values go in through saveValues, which commits them and then
 * calls Refresh. Refresh reloads every known preference name into the cache under a short code key
 * and fills in a default for anything absent. Getters read only the cache, turning strings into
 * ints with Integer.parseInt or into booleans by matching "1", "on" or "true", while the put
 * methods change the cache without persisting anything. An AppConfigs must be constructed,
 * normally through getInstance, before Refresh, saveValues or getValue run, because all three use
 * the preferences handle the constructor sets.
 */
package com.selmedor.application;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.DisplayMetrics;

import com.selmedor.util.Helpers;

import java.util.Map;

public final class AppConfigs {
    /**
     * Default for the store-scan settings, so getScandir, getNoScandir and getOnstoreType return
     * the literal "none" rather than an empty string when nothing has been stored.
     */
    private static final String NONE = "none";
    /**
     * Root for every default endpoint URL: each endpoint default in Refresh is this string with a
     * path segment appended, for example PlaylistEntry falls back to ServerBase followed by
     * "playlist/".
     */
    private static final String ServerBase = "http://api.example/v6/";

    // 基本参数
    private static final String INIT = "07";
    /**
     * Every constant below is a key into baseConfig, not a SharedPreferences name; Refresh does
     * the mapping, e.g. the stored preference "DeviceID" is cached under "01", and the getters
     * look values up by these codes.
     */
    private static final String DEVICEID = "01";
    private static final String DEVICE = "02";
    private static final String TOKEN = "03";
    private static final String APPID = "06";
    private static final String ACTIVATED = "05";
    private static final String BASE = "10";
    private static final String SERVER_ENTRY = "11";
    private static final String PLAYLIST_ENTRY = "12";
    private static final String MUSIC_ENTRY = "13";
    private static final String SUBTITLE_ENTRY = "14";
    private static final String UPDATE_ENTRY = "15";
    private static final String TV_ENTRY = "16";
    private static final String WINDOWS_ENTRY = "17";
    private static final String STORE_ENTRY = "1A";
    private static final String TIMED_ENTRY = "1B";
    private static final String INIT_ENTRY = "1C";
    private static final String DUAL_ENTRY = "1D";

    private static final String VOLUME = "20";
    private static final String EFFECT = "21";
    private static final String PICTURE_TIME = "22";
    private static final String HTML_TIME = "23";
    private static final String VERSION = "24";

    private static final String VERSIONCODE = "25";
    private static final String XUNFEI_ID = "26";
    private static final String AUTO_STARTUP = "27";
    private static final String HIDE_NAV = "29";
    private static final String SILENT_INSTALL = "2A";

    private static final String VENDOR = "2B";

    private static final String MAX_WIDTH = "2C";
    private static final String MAX_HEIGHT = "2D";
    private static final String SELFBOOT = "2F";
    private static final String TBS = "2E";

    /**
     * Codes are not limited to hex digits; any string works as a ContentValues key, so "2G" to
     * "2I" are as valid as "2A".
     */
    private static final String HASROOT = "2G";
    private static final String STORAGESTAT = "2H";
    private static final String OVERLAY = "2I";

    private static final String MUSIC_MODE = "30";
    private static final String SUBTITLE_MODE = "31";
    private static final String PURE_SUBTITLE = "32";
    private static final String WINDOWS_MODE = "33";
    private static final String ONSTORE_MODE = "34";

    private static final String PLAYLIST_VIEW = "3A";
    private static final String PLAYLIST_AUDIO = "3B";
    private static final String PLAYLIST_SUBTITLE = "3C";
    private static final String PLAYLIST_DUAL_MAIN = "3D";
    private static final String PLAYLIST_DUAL_VICE = "3E";
    private static final String PLAYLIST_WINDOWS = "3F";
    private static final String PLAYLIST_DUMMY = "3G";

    private static final String DUAL_MODE = "B0";
    private static final String DUAL_SUBTITLE = "B1";


    private static final String SUBTITLE_INTERVAL = "6E";
    private static final String SUBTITLE_WAY = "6D";
    private static final String SUBTITLE_LOCATION = "6A";
    private static final String SUBTITLE_SPEED = "6C";
    private static final String SUBTITLE_SIZE = "6B";

    private static final String HTML_TEXTSIZE = "55";
    private static final String HTML_FONTSIZE = "56";

    // 播放方式
    private static final String VIDEO_TOP = "50";
    private static final String VIDEO_STRETCH = "52";
    private static final String PICTURE_STRETCH = "51";
    private static final String AUDIO_INTERVAL = "4H";
    private static final String TV_STRETCH = "53";
    private static final String TV_BLOCKTIME = "54";

    private static final String WINDOWS_CONFIG = "97";

    private static final String WIN_PIC_TIME = "45";
    private static final String WIN_PIC_EFFECT = "44";
    private static final String WIN_PIC_STRETCH = "46";
    private static final String WIN_VIDEO_STRETCH = "47";
    private static final String WIN_TV_STRETCH = "48";
    private static final String AUTO_INWINDOW = "49";

    private static final String NOEXIT = "58";
    private static final String RESETTIME = "5A";
    private static final String RESETLEVEL = "59";
    private static final String SYSTEXTSIZE = "4E";
    private static final String BOOT_DELAY = "4F";

    /**
     * ContentValues keys are case-sensitive, so "5a" here and RESETTIME "5A" are separate entries,
     * as are "5b" and PLAYLISTONLOCAL "5B"; changing the case of one code would merge two
     * settings.
     */
    private static final String TOUCH_ENABLE = "5a";
    private static final String MEDIA_CONTROL = "5b";
    private static final String FLIP_SWITCH = "5c";
    private static final String FLIP_TIME = "5d";
    private static final String DUTY_MODE = "5e";
    private static final String DUTY_MEDIA = "5f";
    private static final String DUTY_TIME = "5g";

    private static final String TIMED_POWER = "90";
    private static final String POWER_TIMING = "91";

    private static final String HW_API_NAME = "92";


    // 广告机参数
    private static final String ANGLE = "04";

    private static final String SUBTITLES = "6F";

    private static final String LED_MODE = "60";
    private static final String LED_WIDTH = "61";
    private static final String LED_HEIGHT = "62";
    private static final String DISPLAY_WIDTH = "63";
    private static final String DISPLAY_HEIGHT = "64";
    private static final String XX_ROUTINE = "65";


    private static final String MINQUERYTIME = "5C";
    private static final String SCANDIR = "70";
    private static final String ONSTORE_TYPE = "73";
    private static final String NO_SCANDIR = "71";
    private static final String SCAN_STORE = "72";

    /**
     * Three characters long, unlike the other codes; it is set only through putAction and never
     * read back from preferences by Refresh.
     */
    private static final String ACTION = "100";

    // 数据处理参数
    private static final String DDNSINTERVAL = "A2";
    private static final String MEDIA_TIMEOUT = "4G";
    private static final String PLAYWATCHER = "4D";
    private static final String OFFLINE_ALLOW = "4C";
    private static final String PICTURE_LOADING = "4B";
    private static final String VIDEO_LOADING = "4A";

    private static final String DUALONLOCAL = "5F";
    private static final String AUDIOONLOCAL = "5D";
    private static final String PLAYLISTONLOCAL = "5B";
    private static final String SUBTITLEONLOCAL = "5E";

    private static final String SYNCPLAY = "80";
    private static final String SYNCROLE = "81";
    private static final String SYNCMETHOD = "82";
    private static final String SYNCTOKEN = "83";
    private static final String SYNCPORT = "84";
    private static final String MWEE_Q_PARAMS = "98";


    private static final String SOCKET_SERVICE = "A0";
    private static final String SOCK_SERVICE = "A3";
    private static final String GUARD_SERVICE = "40";
    private static final String WEBSERVER_SERVICE = "A1";
    private static final String WEBSERVERPORT = "A6";
    private static final String SOCKINFO_ENTRY = "A4";

    private static final String REPORT_STORAGEINFO = "A5";

    /**
     * Context the preferences were opened from; replaced each time the constructor runs.
     */
    private static Context mCtx = null;
    /**
     * Shared cache read by every getter. Refresh overwrites the keys it knows but never clears the
     * map, so values added through put under other keys survive a refresh. MAX_WIDTH and
     * MAX_HEIGHT hold Integer values; almost everything else holds a String.
     */
    private static final ContentValues baseConfig = new ContentValues();
    /**
     * Reused editor; saveValues replaces it with a fresh one from m_sp.edit() on each call before
     * writing.
     */
    private static SharedPreferences.Editor m_editor;
    /**
     * Handle to the "com.selmedor.ddp" preferences file; stays null until an AppConfigs is
     * constructed, and Refresh, saveValues and getValue all need it.
     */
    private static SharedPreferences m_sp;

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully constructed object
     * to other threads.
     */
    private static volatile AppConfigs instance;


    static {
        // Runs when the class is first loaded, before any instance exists, so
        // MyApplication.getContext() must already return a context by then; the pixel sizes are
        // stored as Integer, which getMaxWidth and getMaxHeight read back with getAsInteger.
        final DisplayMetrics metrics = MyApplication.getContext().getResources().getDisplayMetrics();
        baseConfig.put(MAX_WIDTH, metrics.widthPixels);
        baseConfig.put(MAX_HEIGHT, metrics.heightPixels);
    }

    /**
     * Lazily creates the single shared instance with double-checked locking; the context argument
     * is used only by the call that creates it, and later calls return the existing instance
     * whatever context they pass.
     */
    public static AppConfigs getInstance(Context context) {
        if (instance == null) {
            synchronized (AppConfigs.class) {
                if (instance == null) {
                    instance = new AppConfigs(context);
                }
            }
        }
        return instance;
    }

    /**
     * Same lazy creation as the overload above, but takes its context from
     * MyApplication.getContext().
     */
    public static AppConfigs getInstance() {
        if (instance == null) {
            synchronized (AppConfigs.class) {
                if (instance == null) {
                    instance = new AppConfigs(MyApplication.getContext());
                }
            }
        }
        return instance;
    }

    /**
     * Opens the preferences file and immediately persists the two base URLs; because saveValues
     * ends with Refresh, the cache is fully populated by the time construction returns. Calling
     * the public constructor again repoints the static preference handle and rewrites both URLs.
     */
    public AppConfigs(Context context) {
        mCtx = context;
        m_sp = mCtx.getSharedPreferences("com.selmedor.ddp", Context.MODE_PRIVATE);
        ContentValues entries = new ContentValues();
        // Written on every construction, so any stored BaseEntry or ServerEntry is reset to
        // ServerBase and ServerBase followed by "entry/" each time an instance is made.
        entries.put("BaseEntry", ServerBase);
        entries.put("ServerEntry", ServerBase + "entry/");
        // Both values are Strings, which saveValues requires since it casts each value to String.
        saveValues(entries);
    }

    /**
     * Copies every known preference into baseConfig under its short code, using the listed default
     * when the preference is absent. Every value is read with getString, so the numeric getters
     * must parse the cached string and a stored non-numeric value surfaces later as a
     * NumberFormatException. Example: with no "ResetTime" saved, RESETTIME becomes "30000" and
     * getResetTime returns 30000.
     */
    public static void Refresh() {
        // Identity values default to "0", and Token to an empty string, until a save supplies real
        // ones; isDeviceNumOK stays false while DeviceNum is "0".
        baseConfig.put(INIT, m_sp.getString("Init", "0"));
        baseConfig.put(DEVICEID, m_sp.getString("DeviceID", "0"));
        baseConfig.put(DEVICE, m_sp.getString("DeviceNum", "0"));
        baseConfig.put(TOKEN, m_sp.getString("Token", ""));
        baseConfig.put(APPID, m_sp.getString("AppID", "0"));
        baseConfig.put(ACTIVATED, m_sp.getString("Activated", "0"));

        // Endpoint URLs fall back to ServerBase plus a fixed path, so a device with only BaseEntry
        // stored still resolves every other endpoint under the default root, not under the stored
        // BaseEntry.
        baseConfig.put(BASE, m_sp.getString("BaseEntry", ServerBase));
        baseConfig.put(SERVER_ENTRY, m_sp.getString("ServerEntry", ServerBase + "entry/"));
        baseConfig.put(PLAYLIST_ENTRY, m_sp.getString("PlaylistEntry", ServerBase + "playlist/"));
        baseConfig.put(MUSIC_ENTRY, m_sp.getString("MusicEntry", ServerBase + "audio/"));
        baseConfig.put(SUBTITLE_ENTRY, m_sp.getString("SubtitleEntry", ServerBase + "subtitle/"));
        baseConfig.put(UPDATE_ENTRY, m_sp.getString("UpdateEntry", ServerBase + "update/"));
        baseConfig.put(INIT_ENTRY, m_sp.getString("InitEntry", ServerBase + "init/"));
        baseConfig.put(TV_ENTRY, m_sp.getString("TVEntry", ServerBase + "tv/"));
        baseConfig.put(WINDOWS_ENTRY, m_sp.getString("WindowsEntry", ServerBase + "windows/"));
        baseConfig.put(STORE_ENTRY, m_sp.getString("StoreEntry", ServerBase + "store/"));
        baseConfig.put(SOCKINFO_ENTRY, m_sp.getString("SockInfoEntry", ServerBase + "sockinfo/"));
        baseConfig.put(TIMED_ENTRY, m_sp.getString("TimedEntry", ServerBase + "timed/"));

        // Both codes are filled from the same preference name, so getSocketService and
        // getSockSevice read one stored value; they interpret it differently, one by text match
        // and one by integer comparison.
        baseConfig.put(SOCKET_SERVICE, m_sp.getString("SockService", "1"));
        baseConfig.put(SOCK_SERVICE, m_sp.getString("SockService", "1"));
        baseConfig.put(GUARD_SERVICE, m_sp.getString("GuardService", "1"));
        baseConfig.put(WEBSERVER_SERVICE, m_sp.getString("WebServer", "0"));
        baseConfig.put(WEBSERVERPORT, m_sp.getString("WebServerPort", "9000"));

        // Builds the default "45000" by string concatenation; like the others it is kept as text.
        baseConfig.put(DDNSINTERVAL, m_sp.getString("DDNSInterval", 45000 + ""));
        baseConfig.put(MINQUERYTIME, m_sp.getString("MinQueryInterval", "2000"));
        baseConfig.put(PLAYWATCHER, m_sp.getString("PlayWatcher", "1"));
        baseConfig.put(MEDIA_TIMEOUT, m_sp.getString("MediaTimeout", "300000"));

        baseConfig.put(PLAYLISTONLOCAL, m_sp.getString("PlaylistOnLocal", "0"));
        baseConfig.put(AUDIOONLOCAL, m_sp.getString("AudioOnLocal", "0"));
        baseConfig.put(SUBTITLEONLOCAL, m_sp.getString("SubtitleOnLocal", "0"));
        baseConfig.put(DUALONLOCAL, m_sp.getString("DualOnLocal", "0"));

        // Playlists are stored as single comma-joined strings; an empty default makes the
        // getPlaylist* methods return an empty array.
        baseConfig.put(PLAYLIST_VIEW, m_sp.getString("PlaylistView", ""));
        baseConfig.put(PLAYLIST_AUDIO, m_sp.getString("PlaylistAudio", ""));
        baseConfig.put(PLAYLIST_SUBTITLE, m_sp.getString("PlaylistSubtitle", ""));
        baseConfig.put(PLAYLIST_DUAL_MAIN, m_sp.getString("PlaylistDualMain", ""));
        baseConfig.put(PLAYLIST_DUAL_VICE, m_sp.getString("PlaylistDualVice", ""));
        baseConfig.put(PLAYLIST_WINDOWS, m_sp.getString("PlaylistWindows", ""));
        baseConfig.put(PLAYLIST_DUMMY, m_sp.getString("PlaylistDummy", ""));

        baseConfig.put(DUAL_MODE, m_sp.getString("DualMode", "0"));
        baseConfig.put(DUAL_SUBTITLE, m_sp.getString("DualSubtitle", "0"));

        baseConfig.put(PICTURE_TIME, m_sp.getString("DefaultPictureTime", "10000"));
        baseConfig.put(HTML_TIME, m_sp.getString("DefaultHTMLTime", "60000"));
        baseConfig.put(EFFECT, m_sp.getString("PictureEffection", "1"));

        baseConfig.put(VIDEO_TOP, m_sp.getString("VideoTop", "1"));
        baseConfig.put(VIDEO_STRETCH, m_sp.getString("VideoStretch", "0"));
        baseConfig.put(PICTURE_STRETCH, m_sp.getString("PictureStretch", "1"));

        baseConfig.put(MUSIC_MODE, m_sp.getString("MusicMode", "0"));
        baseConfig.put(AUDIO_INTERVAL, m_sp.getString("AudioInterval", "0"));

        baseConfig.put(SUBTITLE_MODE, m_sp.getString("SubtitleMode", "0"));
        baseConfig.put(SUBTITLE_INTERVAL, m_sp.getString("SubtitleInterval", "0"));
        baseConfig.put(SUBTITLE_WAY, m_sp.getString("SubtitleWay", "0"));
        baseConfig.put(SUBTITLE_LOCATION, m_sp.getString("SubtitleLocation", "bottom"));
        baseConfig.put(SUBTITLE_SPEED, m_sp.getString("SubtitleSpeed", "5"));
        baseConfig.put(SUBTITLE_SIZE, m_sp.getString("SubtitleSize", "5"));
        baseConfig.put(SUBTITLES, m_sp.getString("Subtitles", ""));

        baseConfig.put(HTML_TEXTSIZE, m_sp.getString("TextSize", "normal"));
        baseConfig.put(HTML_FONTSIZE, m_sp.getString("FontSize", "16"));

        baseConfig.put(TV_BLOCKTIME, m_sp.getString("TVBlockTime", "30000"));
        baseConfig.put(TV_STRETCH, m_sp.getString("TVStretch", "0"));

        baseConfig.put(WINDOWS_MODE, m_sp.getString("WindowsMode", "0"));
        baseConfig.put(WIN_PIC_EFFECT, m_sp.getString("WinPicEffect", "1"));
        baseConfig.put(WIN_PIC_TIME, m_sp.getString("WinPicTime", "10000"));
        baseConfig.put(WIN_PIC_STRETCH, m_sp.getString("WinPicStretch", "1"));
        baseConfig.put(WIN_VIDEO_STRETCH, m_sp.getString("WinVideoStretch", "1"));
        baseConfig.put(WIN_TV_STRETCH, m_sp.getString("WinTvStretch", "1"));
        baseConfig.put(AUTO_INWINDOW, m_sp.getString("AutoInWindow", "0"));
        // Window layout defaults to the text "{}", so getWindowsConfig always has a string to hand
        // back even before any layout is saved.
        baseConfig.put(WINDOWS_CONFIG, m_sp.getString("WinConf", "{}"));

        // Touch defaults to off, which also forces getMediaControl and getFingerSwitch to false
        // whatever their own values are.
        baseConfig.put(TOUCH_ENABLE, m_sp.getString("TouchEnable", "0"));
        baseConfig.put(MEDIA_CONTROL, m_sp.getString("MediaControl", "0"));
        baseConfig.put(FLIP_SWITCH, m_sp.getString("FlipSwitch", "0"));
        baseConfig.put(FLIP_TIME, m_sp.getString("FlipTime", "60000"));
        baseConfig.put(DUTY_MODE, m_sp.getString("DutyMode", "0"));
        baseConfig.put(DUTY_MEDIA, m_sp.getString("DutyMedia", "0"));
        baseConfig.put(DUTY_TIME, m_sp.getString("DutyTime", "180000"));

        baseConfig.put(ANGLE, m_sp.getString("Angle", "0"));
        baseConfig.put(AUTO_STARTUP, m_sp.getString("AutoStartup", "1"));
        baseConfig.put(HIDE_NAV, m_sp.getString("HideNav", "0"));
        baseConfig.put(SILENT_INSTALL, m_sp.getString("SilentInstall", "0"));
        baseConfig.put(OFFLINE_ALLOW, m_sp.getString("OfflineAllow", "1"));

        baseConfig.put(NOEXIT, m_sp.getString("NoExit", "0"));
        baseConfig.put(RESETLEVEL, m_sp.getString("ResetLevel", "10"));
        baseConfig.put(RESETTIME, m_sp.getString("ResetTime", "30000"));
        baseConfig.put(SYSTEXTSIZE, m_sp.getString("SysTextSize", "0"));
        baseConfig.put(BOOT_DELAY, m_sp.getString("BootDelay", "3000"));
        baseConfig.put(SELFBOOT, m_sp.getString("SelfBoot", "0"));
        baseConfig.put(TBS, m_sp.getString("TBS", "0"));
        // Defaults to "-1" rather than "0", so a never-stored value can be told apart from a
        // stored "0".
        baseConfig.put(HASROOT, m_sp.getString("HasRoot", "-1"));
        baseConfig.put(STORAGESTAT, m_sp.getString("StorageStat", "0"));
        baseConfig.put(OVERLAY, m_sp.getString("CanOverlay", "0"));
        baseConfig.put(XUNFEI_ID, m_sp.getString("XunFeiID", "YOUR_XUNFEI_APP_ID"));

        baseConfig.put(LED_MODE, m_sp.getString("LedMode", "0"));
        baseConfig.put(VENDOR, m_sp.getString("LedVendor", ""));
        baseConfig.put(LED_WIDTH, m_sp.getString("LedWidth", "1920"));
        baseConfig.put(LED_HEIGHT, m_sp.getString("LedHeight", "1080"));
        baseConfig.put(DISPLAY_WIDTH, m_sp.getString("DisplayWidth", "1920"));
        baseConfig.put(DISPLAY_HEIGHT, m_sp.getString("DisplayHeight", "1080"));
        baseConfig.put(XX_ROUTINE, m_sp.getString("XXRoutine", "1"));

        baseConfig.put(ONSTORE_MODE, m_sp.getString("OnstoreMode", "0"));
        // The four store-scan settings share the NONE default described above.
        baseConfig.put(ONSTORE_TYPE, m_sp.getString("OnStoreType", NONE));
        baseConfig.put(SCANDIR, m_sp.getString("ScanDir", NONE));
        baseConfig.put(NO_SCANDIR, m_sp.getString("NoScanDir", NONE));
        baseConfig.put(SCAN_STORE, m_sp.getString("ScanStore", NONE));

        baseConfig.put(TIMED_POWER, m_sp.getString("TimedPower", "0"));
        baseConfig.put(POWER_TIMING, m_sp.getString("PowerTiming", ""));
        baseConfig.put(HW_API_NAME, m_sp.getString("HWApiName", ""));
    }

    /**
     * Changes only the in-memory cache; the action is not persisted and has no preference that
     * Refresh reads.
     */
    public static void putAction(String action) {
        baseConfig.put(ACTION, action);
    }

    /**
     * Writes straight into the cache under the given code without persisting it; the next Refresh
     * overwrites the entry if the code is one Refresh loads, so such changes last only until the
     * next saveValues.
     */
    public static void put(String key, String value) {
        baseConfig.put(key, value);
    }

    /**
     * Stores an Integer; string getters still work because ContentValues.getAsString converts the
     * number with toString, e.g. put(EFFECT-code, 2) makes getAnimationEffect parse "2".
     */
    public static void put(String key, int value) {
        baseConfig.put(key, value);
    }

    /**
     * Stores a Boolean; the text-matching getters see it as "true" or "false" through getAsString,
     * so true still counts as enabled.
     */
    public static void put(String key, boolean value) {
        baseConfig.put(key, value);
    }

    public static String getDeviceID() {
        return baseConfig.getAsString(DEVICEID);
    }

    /**
     * Parses the cached device number; the default "0" gives 0, and non-numeric text throws
     * NumberFormatException.
     */
    public static int getDeviceNum() {
        return Integer.parseInt(baseConfig.getAsString(DEVICE));
    }

    public static String getCommunicateToken() {
        return baseConfig.getAsString(TOKEN);
    }

    /**
     * The context argument is not used; the version comes from Helpers.getAppVersion alone.
     */
    public static String getAppVersion(Context context) {
        return Helpers.getAppVersion();
    }

    /**
     * Returns an empty string when no application context is available, otherwise the numeric
     * version code as text.
     */
    public static String getAppVersionCode() {
        if (MyApplication.getContext() != null) {
            return String.valueOf(Helpers.getAppVersionCode());
        }
        return "";
    }

    /**
     * Cached values are strings, so each int getter parses on every call instead of caching the
     * number; e.g. the default "10000" gives 10000.
     */
    public static int getDefaultPictureTime() {
        return Integer.parseInt(baseConfig.getAsString(PICTURE_TIME));
    }

    public static int getDefaultHTMLTime() {
        return Integer.parseInt(baseConfig.getAsString(HTML_TIME));
    }

    public static int getAnimationEffect() {
        return Integer.parseInt(baseConfig.getAsString(EFFECT));
    }

    /**
     * Endpoint getters return the full cached URL, including the trailing slash the defaults end
     * with, so callers append paths directly.
     */
    public static String getBaseEntry() {
        return baseConfig.getAsString(BASE);
    }

    public static String getServerEntry() {
        return baseConfig.getAsString(SERVER_ENTRY);
    }

    public static String getPlaylistEntry() {
        return baseConfig.getAsString(PLAYLIST_ENTRY);
    }

    public static String getAudioEntry() {
        return baseConfig.getAsString(MUSIC_ENTRY);
    }

    public static String getSubtitleEntry() {
        return baseConfig.getAsString(SUBTITLE_ENTRY);
    }

    public static String getTvEntry() {
        return baseConfig.getAsString(TV_ENTRY);
    }

    public static String getUpdateEntry() {
        return baseConfig.getAsString(UPDATE_ENTRY);
    }

    public static String getInitEntry() {
        return baseConfig.getAsString(INIT_ENTRY);
    }

    public static String getWindowsEntry() {
        return baseConfig.getAsString(WINDOWS_ENTRY);
    }

    public static String getStoreEntry() {
        return baseConfig.getAsString(STORE_ENTRY);
    }

    public static String getTimedEntry() {
        return baseConfig.getAsString(TIMED_ENTRY);
    }

    /**
     * Unlike the other playlist getters this returns the raw comma-joined string without splitting
     * it.
     */
    public static String getCachedSubtitle() {
        return baseConfig.getAsString(PLAYLIST_SUBTITLE);
    }
    /**
     * Splits the stored list on commas; null or empty yields a zero-length array. String.split
     * drops trailing empty strings, so "a,b," gives two entries, while "a,,b" keeps an empty
     * middle entry and gives three.
     */
    public static String[] getPlaylistView() {
        String playlist = baseConfig.getAsString(PLAYLIST_VIEW);
        return (playlist != null && !playlist.isEmpty()) ? playlist.split(",") : new String[0];
    }

    public static String[] getPlaylistAudio() {
        String playlist = baseConfig.getAsString(PLAYLIST_AUDIO);
        return (playlist != null && !playlist.isEmpty()) ? playlist.split(",") : new String[0];
    }

    public static String[] getPlaylistDualMain() {
        String playlist = baseConfig.getAsString(PLAYLIST_DUAL_MAIN);
        return (playlist != null && !playlist.isEmpty()) ? playlist.split(",") : new String[0];
    }

    public static String[] getPlaylistDualVice() {
        String playlist = baseConfig.getAsString(PLAYLIST_DUAL_VICE);
        return (playlist != null && !playlist.isEmpty()) ? playlist.split(",") : new String[0];
    }

    public static String[] getPlaylistDummy() {
        String playlist = baseConfig.getAsString(PLAYLIST_DUMMY);
        return (playlist != null && !playlist.isEmpty()) ? playlist.split(",") : new String[0];
    }

    /**
     * The flag counts as set only for exact, case-sensitive "1", "on" or "true"; "TRUE", "yes" and
     * "0" all read as false. The key must already be in the cache, since equals is called on the
     * looked-up value. The same rule applies to every boolean getter below.
     */
    public static boolean getDeviceActivated() {
        String value = baseConfig.getAsString(ACTIVATED);
        return value.equals("1") || value.equals("on") || value.equals("true");
    }

    public static int getScreenAngle() {
        return Integer.parseInt(baseConfig.getAsString(ANGLE));
    }

    public static boolean getMusicMode() {
        String value = baseConfig.getAsString(MUSIC_MODE);
        return value.equals("1") || value.equals("on") || value.equals("true");
    }

    public static boolean getSubtitleMode() {
        String value = baseConfig.getAsString(SUBTITLE_MODE);
        return value.equals("1") || value.equals("on") || value.equals("true");
    }

    public static boolean getPureSubtitleMode() {
        String value = baseConfig.getAsString(PURE_SUBTITLE);
        return value.equals("1") || value.equals("on") || value.equals("true");
    }

    public static boolean getOnStoreMode() {
        String value = baseConfig.getAsString(ONSTORE_MODE);
        return value.equals("1") || value.equals("on") || value.equals("true");
    }

    public static boolean getAutoStartup() {
        String value = baseConfig.getAsString(AUTO_STARTUP);
        return value.equals("1") || value.equals("on") || value.equals("true");
    }

    public static boolean getHideNav() {
        String value = baseConfig.getAsString(HIDE_NAV);
        return value.equals("1") || value.equals("on") || value.equals("true");
    }

    public static boolean getSilentInstall() {
        String value = baseConfig.getAsString(SILENT_INSTALL);
        return value.equals("1") || value.equals("on") || value.equals("true");
    }

    public static boolean getPlaylistOnLocal() {
        String value = baseConfig.getAsString(PLAYLISTONLOCAL);
        return value.equals("1") || value.equals("on") || value.equals("true");
    }

    public static boolean getAudioOnLocal() {
        String value = baseConfig.getAsString(AUDIOONLOCAL);
        return value.equals("1") || value.equals("on") || value.equals("true");
    }

    public static boolean getSubtitleOnLocal() {
        String value = baseConfig.getAsString(SUBTITLEONLOCAL);
        return value.equals("1") || value.equals("on") || value.equals("true");
    }

    public static boolean getWindowsMode() {
        String value = baseConfig.getAsString(WINDOWS_MODE);
        return value.equals("1") || value.equals("on") || value.equals("true");
    }

    public static boolean getSocketService() {
        String value = baseConfig.getAsString(SOCKET_SERVICE);
        return value.equals("1") || value.equals("on") || value.equals("true");
    }

    public static boolean getGuardService() {
        String value = baseConfig.getAsString(GUARD_SERVICE);
        return value.equals("1") || value.equals("on") || value.equals("true");
    }

    public static boolean getWebServerService() {
        String value = baseConfig.getAsString(WEBSERVER_SERVICE);
        return value.equals("1") || value.equals("on") || value.equals("true");
    }

    public static String getWindowsConfig() {
        return baseConfig.getAsString(WINDOWS_CONFIG);
    }

    public static String getWindowsPlaylist() {
        return baseConfig.getAsString(PLAYLIST_WINDOWS);
    }

    public static String getXunfeiID() {
        return baseConfig.getAsString(XUNFEI_ID);
    }

    public static boolean getVideoTop() {
        String value = baseConfig.getAsString(VIDEO_TOP);
        return value.equals("1") || value.equals("on") || value.equals("true");
    }

    public static boolean getVideoStretch() {
        String value = baseConfig.getAsString(VIDEO_STRETCH);
        return value.equals("1") || value.equals("on") || value.equals("true");
    }

    public static boolean getPictureStretch() {
        String value = baseConfig.getAsString(PICTURE_STRETCH);
        return value.equals("1") || value.equals("on") || value.equals("true");
    }

    public static boolean getTVStretch() {
        String value = baseConfig.getAsString(TV_STRETCH);
        return value.equals("1") || value.equals("on") || value.equals("true");
    }

    public static int getTVBlockTime() {
        return Integer.parseInt(baseConfig.getAsString(TV_BLOCKTIME));
    }

    public static boolean getTouchEnable() {
        String value = baseConfig.getAsString(TOUCH_ENABLE);
        return value.equals("1") || value.equals("on") || value.equals("true");
    }

    /**
     * Requires both this setting and the touch switch; e.g. TouchEnable "0" with MediaControl "1"
     * returns false.
     */
    public static boolean getMediaControl() {
        String value = baseConfig.getAsString(MEDIA_CONTROL);
        return getTouchEnable() && (value.equals("1") || value.equals("on") || value.equals("true"));
    }

    /**
     * Gated on getTouchEnable in the same way as getMediaControl, so flipping works only while
     * touch input is enabled.
     */
    public static boolean getFingerSwitch() {
        String value = baseConfig.getAsString(FLIP_SWITCH);
        return getTouchEnable() && (value.equals("1") || value.equals("on") || value.equals("true"));
    }

    public static int getFingerTime() {
        return Integer.parseInt(baseConfig.getAsString(FLIP_TIME));
    }

    public static boolean getDutyMode() {
        String value = baseConfig.getAsString(DUTY_MODE);
        return value.equals("1") || value.equals("on") || value.equals("true");
    }

    /**
     * Returned as text even though its default is the number-like "0".
     */
    public static String getDutyMediaID() {
        return baseConfig.getAsString(DUTY_MEDIA);
    }

    public static int getDutyTime() {
        return Integer.parseInt(baseConfig.getAsString(DUTY_TIME));
    }

    public static boolean getNoExit() {
        String value = baseConfig.getAsString(NOEXIT);
        return value.equals("1") || value.equals("on") || value.equals("true");
    }

    public static int getResetTime() {
        return Integer.parseInt(baseConfig.getAsString(RESETTIME));
    }

    public static int getMinQueryTime() {
        return Integer.parseInt(baseConfig.getAsString(MINQUERYTIME));
    }

    public static int getSubtitleRenderWay() {
        return Integer.parseInt(baseConfig.getAsString(SUBTITLE_WAY));
    }

    public static String getSubtitleLocation() {
        return baseConfig.getAsString(SUBTITLE_LOCATION);
    }

    public static int getSubtitleSize() {
        return Integer.parseInt(baseConfig.getAsString(SUBTITLE_SIZE));
    }

    public static int getSubtitleSpeed() {
        return Integer.parseInt(baseConfig.getAsString(SUBTITLE_SPEED));
    }

    public static int getHtmlFontSize() {
        return Integer.parseInt(baseConfig.getAsString(HTML_FONTSIZE));
    }

    public static String getHtmlTextSize() {
        return baseConfig.getAsString(HTML_TEXTSIZE);
    }

    public static int getSysTextSize() {
        return Integer.parseInt(baseConfig.getAsString(SYSTEXTSIZE));
    }

    public static int getBootDelay() {
        return Integer.parseInt(baseConfig.getAsString(BOOT_DELAY));
    }

    public static int getWinPicTime() {
        return Integer.parseInt(baseConfig.getAsString(WIN_PIC_TIME));
    }

    public static int getWinPicEffect() {
        return Integer.parseInt(baseConfig.getAsString(WIN_PIC_EFFECT));
    }

    public static boolean getWinPicStretch() {
        String value = baseConfig.getAsString(WIN_PIC_STRETCH);
        return value.equals("1") || value.equals("on") || value.equals("true");
    }

    public static boolean getWinVideoStretch() {
        String value = baseConfig.getAsString(WIN_VIDEO_STRETCH);
        return value.equals("1") || value.equals("on") || value.equals("true");
    }

    public static boolean getPictureLoading() {
        String value = baseConfig.getAsString(PICTURE_LOADING);
        return value.equals("1") || value.equals("on") || value.equals("true");
    }

    public static boolean getVideoLoading() {
        String value = baseConfig.getAsString(VIDEO_LOADING);
        return value.equals("1") || value.equals("on") || value.equals("true");
    }

    public static boolean getOfflineAllow() {
        String value = baseConfig.getAsString(OFFLINE_ALLOW);
        return value.equals("1") || value.equals("on") || value.equals("true");
    }

    public static boolean getPlayWatcher() {
        String value = baseConfig.getAsString(PLAYWATCHER);
        return value.equals("1") || value.equals("on") || value.equals("true");
    }

    public static String getScandir() {
        return baseConfig.getAsString(SCANDIR);
    }

    public static String getNoScandir() {
        return baseConfig.getAsString(NO_SCANDIR);
    }

    public static String getOnstoreType() {
        return baseConfig.getAsString(ONSTORE_TYPE);
    }

    public static boolean getScanStore() {
        String value = baseConfig.getAsString(SCAN_STORE);
        return value.equals("1") || value.equals("on") || value.equals("true");
    }

    public static boolean getSyncPlay() {
        String value = baseConfig.getAsString(SYNCPLAY);
        return value.equals("1") || value.equals("on") || value.equals("true");
    }

    public static String getSyncRole() {
        return baseConfig.getAsString(SYNCROLE);
    }

    public static String getSyncMethod() {
        return baseConfig.getAsString(SYNCMETHOD);
    }

    public static String getSyncToken() {
        return baseConfig.getAsString(SYNCTOKEN);
    }

    public static String getHwApiName() {
        return baseConfig.getAsString(HW_API_NAME);
    }

    public static boolean getTimedPowerEnable() {
        String value = baseConfig.getAsString(TIMED_POWER);
        return value.equals("1") || value.equals("on") || value.equals("true");
    }

    public static String getPowerTiming() {
        return baseConfig.getAsString(POWER_TIMING);
    }


    public static String getVendor() {
        return baseConfig.getAsString(VENDOR);
    }

    /**
     * Reads through getAsInteger, which converts the cached string "0" or "1" to an Integer and
     * unboxes it; a stored value that is not an integer makes getAsInteger return null and the
     * unboxing throw.
     */
    public static int getTbs() {
        return baseConfig.getAsInteger(TBS);
    }

    /**
     * LED mode decides which size source the display getters use.
     */
    public static boolean getLedMode() {
        String value = baseConfig.getAsString(LED_MODE);
        return value.equals("1") || value.equals("on") || value.equals("true");
    }

    /**
     * In LED mode returns the configured DisplayWidth (default "1920"); otherwise the real pixel
     * width captured at class load or by the latest setScreenMetric. E.g. with LedMode "1" and
     * DisplayWidth "1280" this gives 1280 on any panel.
     */
    public static int getDisplayWidth() {
        return getLedMode() ? Integer.parseInt(baseConfig.getAsString(DISPLAY_WIDTH)) : baseConfig.getAsInteger(MAX_WIDTH);
    }

    /**
     * Same choice as getDisplayWidth: configured DisplayHeight in LED mode, measured height
     * otherwise.
     */
    public static int getDisplayHeight() {
        return getLedMode() ? Integer.parseInt(baseConfig.getAsString(DISPLAY_HEIGHT)) : baseConfig.getAsInteger(MAX_HEIGHT);
    }

    /**
     * Always the measured width, ignoring LED mode.
     */
    public static int getMaxWidth() {
        return baseConfig.getAsInteger(MAX_WIDTH);
    }

    public static int getMaxHeight() {
        return baseConfig.getAsInteger(MAX_HEIGHT);
    }

    /**
     * Updates only the cache; Refresh never touches these two codes, so the values persist in
     * memory across refreshes but are not saved to preferences.
     */
    public static void setScreenMetric(DisplayMetrics metrics) {
        baseConfig.put(MAX_WIDTH, metrics.widthPixels);
        baseConfig.put(MAX_HEIGHT, metrics.heightPixels);
    }

    public static String getSockInfoEntry() {
        return baseConfig.getAsString(SOCKINFO_ENTRY);
    }

    /**
     * Compares the parsed number with zero rather than matching text, so "1" gives true, "0" gives
     * false and "on" or "true" throw NumberFormatException.
     */
    public static boolean getSockSevice() {
        return Integer.parseInt(baseConfig.getAsString(SOCK_SERVICE)) > 0;
    }

    /**
     * Same integer test as getSockSevice: positive means enabled, and the cached value must be
     * numeric text.
     */
    public static boolean getReportStorageInfo() {
        return Integer.parseInt(baseConfig.getAsString(REPORT_STORAGEINFO)) > 0;
    }

    /**
     * Treats only a positive device number as valid; the default "0" and any negative value fail.
     */
    public static boolean isDeviceNumOK() {
        int deviceNum = Integer.parseInt(baseConfig.getAsString(DEVICE));
        return deviceNum > 0;
    }

    /**
     * Reads SharedPreferences directly by preference name, such as "DeviceID", not by short code,
     * and bypasses the cache, so it sees saved values even before Refresh; an absent key yields
     * "0".
     */
    public static String getValue(String key) {
        return m_sp.getString(key, "0");
    }

    /**
     * Persists every entry of values as a preference named by its key and then reloads the whole
     * cache. Each value must be a String, because it is cast before being stored; an Integer value
     * makes the cast throw.
     */
    public static void saveValues(ContentValues values) {
        // A new editor per call, so edits from separate calls are not batched together.
        m_editor = m_sp.edit();
        for (Map.Entry<String, Object> data : values.valueSet()) {
            String param = data.getKey();
            String value = (String) data.getValue();
            m_editor.putString(param, value);
        }
        // commit writes synchronously, so the following Refresh reads the values just saved.
        m_editor.commit();
        // Reloads every setting, which also discards any put override for codes that Refresh
        // loads.
        Refresh();
    }

}
