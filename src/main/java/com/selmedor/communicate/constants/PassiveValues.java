/*
 * String and int constants for the passive, network-facing channel. They cover playlist type
 * names, WebSocket login parameter names, HTTP header names, request body keys, playback source
 * codes, debug extra keys, command names, reply keys and upload keys. Nothing is computed; the
 * class only groups fixed values so that sender and receiver spell them the same way.
 */
package com.selmedor.communicate.constants;

public class PassiveValues {
    // 播放列表类型
    public static final String TYPE_PLAYLIST_ = "";
    /**
     * Playlist type names are lowercase; "window" and "windows" are separate values and must be
     * compared in full.
     */
    public static final String TYPE_PLAYLIST_VIEW = "view";
    public static final String TYPE_PLAYLIST_WINDOW = "window";
    public static final String TYPE_PLAYLIST_WINDOWS = "windows";
    public static final String TYPE_PLAYLIST_SUBTITLE = "subtitle";
    public static final String TYPE_PLAYLIST_AUDIO = "audio";
    public static final String TYPE_PLAYLIST_UNKNOWN = "unknown";

    // WebSocket 登录
    public static final String WS_VERSION = "v";
    /**
     * Parameter names mix styles, such as "device_id" and "DeviceNum", and are matched exactly as
     * written.
     */
    public static final String WS_TUNNEL = "tunnel";
    public static final String WS_TOKEN = "token";
    public static final String WS_DEVICE_ID = "device_id";
    public static final String WS_DEVICE_NUM = "DeviceNum";

    // 抬头
    public static final String HEADER_ACTION = "Action";
    /**
     * Header names use hyphenated title case, such as "Device-Id" and "Log-Enable".
     */
    public static final String HEADER_DEVICE_ID = "Device-Id";
    public static final String HEADER_LOG_ENABLE = "Log-Enable";
    public static final String HEADER_SIMPLIFIED = "Simplified";
    public static final String HEADER_TIMESTAMP = "Timestamp";
    public static final String HEADER_VERSION = "Version";
    public static final String HEADER_TOKEN = "Token";

    /**
     * Body keys "device_id" and "token" share their text with WS_DEVICE_ID and WS_TOKEN.
     */
    public static final String BODY_DEVICE_ID = "device_id";
    public static final String BODY_TOKEN = "token";
    public static final String BODY_INFO = "info";

    // 数据来源值
    public static final int SOURCE_SCREEN = 10;         // 屏幕端播放列表
    /**
     * SOURCE_SCREEN and SOURCE_DEVICE_PLAYLIST are both 10, so a received 10 matches either
     * constant. A switch cannot list both as cases, because duplicate case labels do not compile.
     * The remaining codes are 1, 2, 11 through 15, 20 and 30.
     */
    public static final int SOURCE_USER_PLAYLIST = 2;   // 用户播放列表
    public static final int SOURCE_USER_SELECT = 1;     // 用户手动选择
    public static final int SOURCE_DEVICE_PLAYLIST = 10;// 屏幕端播放列表
    public static final int SOURCE_EXCEPTION = 11;      // 异常播放
    public static final int SOURCE_DATA = 12;           // 数据播放
    public static final int SOURCE_TTS = 13;            // 文字转语音
    public static final int SOURCE_AUDIO = 14;          // 音频播放
    public static final int SOURCE_ON_STORE = 15;       // 直播（线上）
    public static final int SOURCE_PLATFORM = 20;       // 平台
    public static final int SOURCE_ON_LINE = 30;        // 在线播放器

    // Activity 常量
    public static final String EXTRA_RUNTIME_INFO = "RuntimeStatus";
    /**
     * Each EXTRA_ value matches the index-1 text of a DEBUG_ entry in PropVal. For example,
     * EXTRA_SP_DATA and PropVal.DEBUG_SPDATA[1] are both "SPData", and EXTRA_RUNTIME_INFO pairs
     * with DEBUG_RUNSTATUS as "RuntimeStatus". EXTRA_ZIP_DATA, "ZipDbData", has no DEBUG_ partner
     * there.
     */
    public static final String EXTRA_SP_DATA = "SPData";
    public static final String EXTRA_FILE_LIST = "FileList";
    public static final String EXTRA_MEDIA_DB_DATA = "MediaDbData";
    public static final String EXTRA_ERROR_DB_DATA = "ErrorDbData";
    public static final String EXTRA_PLAYLIST_CONFIG = "PlaylistCfg";
    public static final String EXTRA_DOWNLOAD_LIST = "DownloadList";
    public static final String EXTRA_STORAGE_STAT = "StorageStat";
    public static final String EXTRA_STORAGE_INFO = "StorageInfo";
    public static final String EXTRA_PLAYBACK_CONFIG = "PlaybackCfg";
    public static final String EXTRA_SELF_TEST = "SelfTest";
    public static final String EXTRA_ZIP_DATA = "ZipDbData";

    // 消息主题
    public static final String ACTION = "action";           // 主要分类

    // 消息类型
    public static final String CMD_NONE = "";
    // Push 推送
    public static final String CMD_REGISTER = "Register";               // 注册
    /**
     * Command names are PascalCase and matched case-sensitively, so "PlayItem" and "playitem" are
     * different commands.
     */
    public static final String CMD_SYSTEMINFO = "SystemInfo";           // 设备信息
    public static final String CMD_SETPLAYLIST = "SetPlaylist";         // 设置播放列表
    public static final String CMD_SETCONFIG = "SetConfig";             // 设置参数
    public static final String CMD_REFRESH = "Refresh";                 // 刷新
    public static final String CMD_UPDATEAPP = "UpdateApp";             // 更新应用
    public static final String CMD_PLAYTTS = "PlayTTS";                 // TTS播放
    public static final String CMD_IMHERE = "ImHere";                   // ImHere
    public static final String CMD_PERMISSION = "Permission";           // 系统权限
    public static final String CMD_REREPORT = "Rereport";               // 重新上报数据
    public static final String CMD_PLAYITEM = "PlayItem";               // 播放视窗
    public static final String CMD_PLAYSUBTITLE = "PlaySubtitle";       // 播放字幕
    public static final String CMD_NEXT = "Next";                       // 视频下一个
    public static final String CMD_PREVIOUS = "Previous";               // 视频上一个
    public static final String CMD_NEXT_AUDIO = "NextAudio";            // 下一个音频
    public static final String CMD_PREVIOUS_AUDIO = "PreviousAudio";    // 上一个音频
    public static final String CMD_ABORT_DOWNLOAD = "AbortDownload";    // 终止下载
    public static final String CMD_DOWNLOADFILE = "DownloadFile";       // 下载文件
    public static final String CMD_DOWNLOADZIP = "DownloadZip";         // 下载Zip文件
    public static final String CMD_DELETEFILE = "DeleteFile";           // 删除文件
    public static final String CMD_DELETEFILES = "DeleteFiles";         // 删除一批文件
    public static final String CMD_CLEARDIR = "ClearDir";               // 清空目录
    // Debug 调试
    public static final String CMD_DEBUG = "Debug";
    /**
     * Has the same letters as ConstantValues.ACTION_SOCKINFO but different case, so the two
     * strings are not equal.
     */
    public static final String CMD_SOCKINFO = "SockInfo";

    // 返回键
    public static final String KEY = "key";
    /**
     * Reply keys are lowercase. IN_WINDOW has the same spelling as the in_window field of
     * SetJsInfo.
     */
    public static final String VENDOR = "vendor";
    public static final String PRODUCT = "product";
    public static final String TV_ID = "tv_id";
    public static final String VERCODE = "vercode";
    public static final String IN_WINDOW = "in_window";

    // 上传文件
    public static final String UPLOAD_UUID = "uuid";
    /**
     * Upload keys are plain lowercase words: "uuid", "size" and "source".
     */
    public static final String UPLOAD_SIZE = "size";
    public static final String UPLOAD_SOURCE = "source";
}
