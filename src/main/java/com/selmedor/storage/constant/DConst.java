/*
 * Defines the string constants that the rest of the program uses as names, each spelled once here
 * and read through the field. Every static field is initialised from a literal, so it is a
 * compile-time constant: Java copies the literal into each class that uses it, and a changed value
 * reaches a caller only after that caller is recompiled. No method reads or stores anything. TAG
 * is the only member that is not static, so it exists only on an instance.
 */
package com.selmedor.storage.constant;

/**
 * Silences every compiler and IDE warning for the whole class, including those for constants that
 * nothing references.
 */
@SuppressWarnings("all")
public final class DConst {

    /**
     * Per-instance and computed at run time, so unlike the static fields it is not a compile-time
     * constant; because the class is final, getSimpleName always yields "DConst".
     */
    public final String TAG = getClass().getSimpleName();
    /**
     * 方向
     */
    public static final String ORIENTATION = "Orientation";
    //auto，portrait，landscape
    public static final String FAKE_PORTRAIT = "FakePortrait";

    public static final String ANGLE = "Angle";

    /**
     * 分辨率
     */
    public static final String DISPLAY_WIDTH = "DisplayWidth";

    public static final String DISPLAY_HEIGHT = "DisplayHeight";

    public static final String DISPLAY_DENSITY = "DisplayDensity";

    /**
     * The literal "DisplayDensityDPI" begins with DISPLAY_DENSITY's "DisplayDensity", so a
     * startsWith match on the shorter name also hits this one; only an exact equals tells them
     * apart.
     */
    public static final String DISPLAY_DENSITYDPI = "DisplayDensityDPI";

    public static final String DISPLAY_X = "DisplayX";

    public static final String DISPLAY_Y = "DisplayY";

    /**
     * 隐藏导航
     */
    public static final String HIDE_NAV = "HideNav";

    /**
     * The field is OVERLAY but the literal is "CanOverlay": anything that matches on the string
     * must use the value, while Java code should refer to the field.
     */
    public static final String OVERLAY = "CanOverlay";

    /**
     * 灯板类型
     * RGB\DUAL_COLOR\SINGLE_COLOR
     */
    public static final String LED_MODE = "LedMode";

    /**
     * 灯板尺寸
     */
    public static final String LED_WIDTH = "LedWidth";
    /**
     * A separate literal from LED_WIDTH's "LedWidth"; the two differ only in their last word.
     */
    public static final String LED_HEIGHT = "LedHeight";

    /**
     * 灯板厂商
     */
    public static final String LED_VENDOR = "LedVendor";

    /**
     * 异常码需要判断当前channel是否在线
     */
    public static final String XX_ROUTINE = "XXRoutine";

    /**
     * 星空灯板时间序列
     * 0.关闭定时移屏
     * 1-3.单次时间序列
     * 4.循环无延迟
     * 5.循环
     */
    public static final String FLIP_SWITCH = "FlipSwitch";
    /**
     * Has its own literal, separate from "FlipSwitch"; the sequence codes 0 to 5 listed above are
     * documented against FLIP_SWITCH only.
     */
    public static final String FLIP_TIME = "FlipTime";

    /**
     * 分屏方式
     * 无/横/竖
     */
    public static final String WINDOWS_MODE = "WindowsMode";

    /**
     * 播放模式
     * 顺序/单曲/随机
     */
    public static final String PLAYBACK_MODE = "PlaybackMode";

    /**
     * 视频画面比例
     * 自动/全屏/原大
     */
    public static final String VIDEO_STRETCH = "VideoStretch";

    /**
     * The four Video fields all have literals starting with "Video"; the dual and window variants
     * start with "Dual" and "Win", so a prefix search on "Video" finds only these four.
     */
    public static final String VIDEO_TOP = "VideoTop";

    public static final String VIDEO_LOADING = "VideoLoading";

    public static final String VIDEO_ROTATION = "VideoRotation";

    /**
     * 图片伸缩
     * 自适应/拉伸
     */
    public static final String PICTURE_STRETCH = "PictureStretch";

    public static final String PICTURE_ROTATION = "PictureRotation";

    /**
     * The literal is abbreviated to "PicLoading" while the other picture fields spell out
     * "Picture", so a prefix search for "Picture" misses this one.
     */
    public static final String PICTURE_LOADING = "PicLoading";

    /**
     * SUBTITLE_MODE's "SubtitleMode" is a suffix of this literal, so an endsWith match cannot tell
     * the two apart.
     */
    public static final String PURE_SUBTITLE_MODE = "PureSubtitleMode";

    /**
     * 字幕显示方式
     * 跑马灯字幕：横向平滑循环滚动
     * 全屏回显字幕：横向不循环滚动
     */
    public static final String SUBTITLE_MODE = "SubtitleMode";

    /**
     * 字幕视窗类型
     * 普发型：单色
     * 彩色：billean、us、rgb
     */
    public static final String WINDOWS_CONFIG = "WinConf";

    //字幕高度
    public static final String SUBTITLE_SIZE = "SubtitleSize";

    //字幕位置 top-middle-bottom
    public static final String SUBTITLE_LOCATION = "SubtitleLocation";

    //字幕滚动速度 快-中-慢
    public static final String SUBTITLE_SPEED = "SubtitleSpeed";

    //滚动字幕进入方式
    public static final String SUBTITLE_WAY = "SubtitleWay";

    //字幕区域背景颜色
    public static final String SUBTITLE_BG_COLOR = "SubtitleBGColor";

    //字幕区域背景透明度
    public static final String SUBTITLE_BG_ALPHA = "SubtitleBGAlpha";

    //是否显示字幕背景
    public static final String SUBTITLE_BG_EN = "SubtitleBGEnable";

    //是否显示字幕GIF图标
    public static final String SUBTITLE_ICON_EN = "SubtitleIconEnable";

    //字幕GIF图标ID
    public static final String SUBTITLE_ICON_ID = "SubtitleIconID";

    /**
     * 音乐
     */

    //音乐模式 列表/单曲
    public static final String AUDIO_MODE = "AudioMode";

    //音乐时间间隔/循环无间隔
    public static final String AUDIO_INTERVAL = "AudioInterval";

    //是否优先播放本地歌曲
    public static final String AUDIO_ON_LOCAL = "AudioOnLocal";

    /**
     * 定时关机（以分钟为单位）
     */
    public static final String POWER_TIMING = "PowerTiming";
    /**
     * A different literal from POWER_TIMING's "PowerTiming" that differs only in word order;
     * mixing the two up still compiles but names something else.
     */
    public static final String TIMED_POWER = "TimedPower";

    /**
     * 字幕播放次数间隔
     */
    public static final String SUBTITLE_GAP = "SubtitleGap";

    /**
     * 自启动
     */
    public static final String SELF_BOOT = "SelfBoot";
    /**
     * The block comment above covers both SELF_BOOT and this field, but they hold different
     * literals, "SelfBoot" and "AutoStartup", and are not interchangeable.
     */
    public static final String AUTO_STARTUP = "AutoStartup";

    /**
     * 定时开机（以HHmm为单位）
     */
    public static final String OPEN_TIME = "OpenTime";

    /**
     * 年审重启
     */
    public static final String RESET_TIME = "ResetTime";

    /**
     * 待机程度
     */
    public static final String RESET_LEVEL = "ResetLevel";

    /**
     * 播放异常自动重启
     */
    public static final String PLAY_WATCHER = "PlayWatcher";

    /**
     * 自动清理(ms)
     */
    public static final String AUTO_CLEANUP = "AutoCleanUp";

    /**
     * HTML更新时间
     */
    public static final String HTML_TIME = "DefaultHTMLTime";

    /**
     * 图片默认播放时间
     */
    public static final String PICTURE_TIME = "DefaultPictureTime";

    /**
     * 屏幕默认亮度
     */
    public static final String DEF_BRIGHTNESS = "DefaultBrightness";

    /**
     * 屏幕默认音量
     */
    public static final String DEF_VOLUME = "DefaultVolume";

    /**
     * 画面播放时间过期检测
     */
    public static final String LIFE_TIME_EN = "LifeTimeEnable";

    /**
     * halo指令接收入口
     */
    public static final String MISC_ENTRY = "MiscEntry";

    /**
     * 制作播单入口
     */
    public static final String PLAYLIST_ENTRY = "PlaylistEntry";
    /**
     * Every PLAYLIST_ field, PLAYLIST_ENTRY included, has a literal starting with "Playlist", so
     * this group can be found by that prefix.
     */
    public static final String PLAYLIST_VIEW = "PlaylistView";
    public static final String PLAYLIST_DUMMY = "PlaylistDummy";
    public static final String PLAYLIST_WINDOW = "PlaylistWindow";
    public static final String PLAYLIST_WINDOWS = "PlaylistWindows";
    public static final String PLAYLIST_DUAL_MAIN = "PlaylistDualMain";
    public static final String PLAYLIST_DUAL_VICE = "PlaylistDualVice";
    public static final String PLAYLIST_SUBTITLE = "PlaylistSubtitle";
    public static final String PLAYLIST_AUDIO = "PlaylistAudio";
    public static final String PLAYLIST_ON_LOCAL = "PlaylistOnLocal";
    public static final String PLAYLIST_UNKNOWN = "PlaylistUnknown";

    /**
     * NOSCANDIR further down holds the separate literal "NoScanDir"; it is not derived from this
     * value.
     */
    public static final String SCAN_DIR = "ScanDir";
    public static final String SCAN_STORE = "ScanStore";


    /**
     * 前端控制入口、latest
     */
    public static final String MEDIA_CONTROL = "MediaControl";

    /**
     * 初始播单入口
     */
    public static final String INIT_ENTRY = "InitEntry";

    /**
     * 执行升级流程
     */
    public static final String UPDATE_ENTRY = "UpdateEntry";
    public static final String SUBTITLE_ENTRY = "SubtitleEntry";
    public static final String MEDIA_TIMEOUT = "MediaTimeout";
    /**
     * Word order is swapped between field and literal: this field holds "OnFragmentMode" and
     * MODE_ONSTORE holds "OnstoreMode", whose lower-case "store" also differs from ON_STORE_TYPE's
     * "OnStore" under case-sensitive String matching.
     */
    public static final String MODE_ON_FRAGMENT = "OnFragmentMode";
    public static final String MODE_ONSTORE = "OnstoreMode";
    public static final String ON_STORE_TYPE = "OnStoreType";
    public static final String OFFLINE_ALLOW = "OfflineAllow";
    public static final String TV_STRETCH = "TVStretch";
    public static final String TBS = "TBS";

    /**
     * 黑屏文本
     */
    public static final String BASE_ENTRY = "BaseEntry";
    public static final String TEXT_SIZE = "TextSize";
    public static final String SYSTEXTSIZE = "SysTextSize";
    public static final String FONT_SIZE = "FontSize";

    /**
     * 字库逻辑
     * 1.简体小字
     * 2.紫色小字
     * 3.简体大字
     * 4.紫色大字
     */
    public static final String SIMPLIFIED = "Simplified";

    public static final String STORE_ENTRY = "StoreEntry";

    /**
     * 视频循环
     */
    public static final String DUAL_ENTRY = "DualEntry";
    public static final String DUAL_SUBTITLE = "DualSubtitle";
    /**
     * These field names drop the word break that the literals mark by case, so DUAL_PICEFFECT
     * holds "DualPicEffect" and DUAL_VIDEOSTRETCH holds "DualVideoStretch".
     */
    public static final String DUAL_PICEFFECT = "DualPicEffect";
    public static final String DUAL_PICSTRETCH = "DualPicStretch";
    public static final String DUAL_PICTIME = "DualPicTime";
    public static final String DUAL_VIDEOSTRETCH = "DualVideoStretch";
    public static final String DUAL_MODE = "DualMode";
    public static final String DUAL_ON_LOCAL = "DualOnLocal";
    public static final String DENTRYLOG = "DentryLog";

    /**
     * 分屏
     */
    public static final String WINDOW_ENTRY = "WindowEntry";
    /**
     * Window literals use the short "Win" prefix, as WINDOWS_CONFIG's "WinConf" does, whereas
     * WINDOWS_MODE holds the full "WindowsMode".
     */
    public static final String WIN_PIC_EFFECT = "WinPicEffect";
    public static final String WIN_PIC_STRETCH = "WinPicStretch";
    public static final String WIN_VIDEO_STRETCH = "WinVideoStretch";
    public static final String WIN_TV_STRETCH = "WinTvStretch";
    public static final String WIN_PIC_TIME = "WinPicTime";
    public static final String DUTY_TIME = "DutyTime";
    /**
     * Shares the "Duty" prefix with DUTY_TIME and with DUTY_MEDIA further down, which makes three
     * distinct literals.
     */
    public static final String DUTY_MODE = "DutyMode";
    public static final String BOOT_DELAY = "BootDelay";
    public static final String SERVER_ENTRY = "ServerEntry";

    /**
     * 官网授权
     */
    public static final String APP_ID = "AppID";
    public static final String OXM_ID = "OxmID";
    public static final String XUNFEI_ID = "XunFeiID";

    /**
     * 自动回显
     */
    public static final String AUTO_IN_WINDOW = "AutoInWindow";
    /**
     * The short field name stands for the full literal "CheckDownloadFile".
     */
    public static final String CHECK_DL_FILE = "CheckDownloadFile";

    /**
     * TV显示（通过MQTT前端下发TV来源，以支持自主切换TV）
     */
    public static final String TV_ENTRY = "TVEntry";

    /**
     * TV常熟禁声时间
     */
    public static final String TV_BLOCKTIME = "TVBlockTime";

    //serviceTag
    public static final String WEB_SERVER_SERVICE = "WebServerService";

    //webServer port
    public static final String WEB_SERVER_PORT = "WebServerPort";

    /**
     * The modifiers are written in the order final static; the order has no effect, and this is a
     * compile-time constant like the others.
     */
    public final static String DEVICE_NUM = "DeviceNum";

    //厂家根路径目录名
    public static final String DOWNLOAD_DIRS = "DownloadDirs";

    //自启动开关
    public static final String SOCKET_SERVICE = "SockService";

    //守护进程开关
    public static final String GUARD_SERVICE = "GuardService";

    //定时更新
    public static final String DDNS_TIME = "DDNSInterval";

    //支持动画效果
    public static final String ANIMATION_EFFECT = "AnimationEffect";

    //广告优先
    public static final String DUTY_MEDIA = "DutyMedia";

    //虚拟键(-1 开启, 1 关闭)
    public static final String HW_API_NAME = "HWApiName";

    public static final String HAS_ROOT = "HasRoot";

    public static final String RUN_MODE = "RunMode";
    public static final String ERR_REPORT_LIMIT = "ErrReportLimit";
    public static final String ACTIVATED = "Activated";
    public static final String SYNC_TIME_GAP = "SyncTimeGap";
    public static final String DOWNLOAD_PROGRESS = "DownloadProgress";
    public static final String SUBTITLE_INTERVAL = "SubtitleInterval";
    public static final String DEFAULT_MEDIA_ID = "DefaultMediaID";
    /**
     * The literal "NoScanDir" is its own name, separate from SCAN_DIR's "ScanDir"; nothing here
     * ties one value to the other.
     */
    public static final String NOSCANDIR = "NoScanDir";
    /**
     * Differs from HTTPD_TOKEN's "HttpdToken"; both literals end in "Token", so a suffix search
     * returns both.
     */
    public static final String TOKEN = "Token";
    public static final String INIT = "Init";
    public static final String VPLAYER = "VPlayer";
    public static final String HTTPD = "Httpd";
    /**
     * A separate literal from WEB_SERVER_PORT's "WebServerPort"; the two port names are not
     * aliases.
     */
    public static final String HTTPD_PORT = "HttpdPort";
    public static final String HTTPD_TOKEN = "HttpdToken";
    public static final String DENY_ERROR_REPORT = "DenyErrorReport";
    public static final String AUDIO_ENTRY = "AudioEntry";
    public static final String SUBTITLES = "Subtitles";
    public static final String NOEXIT = "NoExit";
    public static final String WRITE_FILE_WAY = "WriteFileWay";
    /**
     * Holds "DeviceID", a different literal from DEVICE_NUM's "DeviceNum".
     */
    public static final String DEVICE_ID = "DeviceID";

    public static final String TOUCH_ENABLE = "TouchEnable";
    public static final String SILENT_INSTALL = "SilentInstall";

    //ntp
    public static final String MCRYPT_EN = "McryptEn";
    /**
     * MCRYPT_EN sits under the ntp comment above, but its literal has no "Ntp" prefix, unlike the
     * five Ntp fields.
     */
    public static final String NTP_PERIOD = "NtpPeriod";
    public static final String NTP_SERVER = "NtpServer";
    public static final String NTP_BASE_TIME = "NtpBaseTime";
    public static final String NTP_TIME_OFFSET = "NtpTimeOffset";
    /**
     * Spells out "Enable", while MCRYPT_EN and SCHEDULE_PLAY_EN end in "En"; a lookup must use the
     * exact literal.
     */
    public static final String NTP_ENABLE = "NtpEnable";

    //time schedule
    public static final String SCHEDULE_PLAY_EN = "SchedulePlayEn";
    /**
     * The field runs QUERYINTERVAL together but the literal is "MinQueryInterval"; String matching
     * is case-sensitive, so only that exact casing matches.
     */
    public static final String MIN_QUERYINTERVAL = "MinQueryInterval";

    /**
     * One more literal ending in "OnLocal", alongside AudioOnLocal, PlaylistOnLocal and
     * DualOnLocal; each is a distinct name.
     */
    public static final String SUBTITLE_ON_LOCAL = "SubtitleOnLocal";
    public static final String INSTALL_TIME = "InstallTime";
}
