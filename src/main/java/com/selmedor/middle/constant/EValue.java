/*
 * Defines integer result and error codes, grouped mostly by thousand: small values for media, list
 * and unzip success events, the 1000s for device and download faults, then blocks for media
 * parsing, lists and commands, app crashes, socket control, push commands, storage, and playback
 * windows and fragments. ErrorDB uses the value as a priority and duplicate key: a code above 1000
 * is stored only once per identical record, and codes below 1000 are reported first.
 */
package com.selmedor.middle.constant;

public class EValue {
    /**
     * 媒体文件相关
     */
    public static final int MEDIA_DOWNLOADED_OK = 1;//媒体下载成功
    public static final int MEDIA_DELETED_OK = 2;//删除媒体OK
    public static final int PLAYLIST_UPDATED_OK = 3;//播放列表下载并本地化成功
    public static final int AUDIOLIST_UPDATED_OK = 4;//音频列表下载并本地化成功
    public static final int SUBTITLELIST_UPDATED_OK = 5;//字幕列表下载并本地化成功
    public static final int WINDOWLIST_UPDATED_OK = 6;//窗口列表下载并本地化成功
    /**
     * FILE_UNZIPPED_OK (30) and MEDIA_DOWNLOADED_BEGIN (10) sit in the low success block, so
     * ErrorDB's smart query picks them before any code of 1000 or more.
     */
    public static final int FILE_UNZIPPED_OK = 30;//解压成功
    public static final int MEDIA_DOWNLOADED_BEGIN = 10;// 开始下载媒体

    /**
     * 终端设备相关
     */
    public static final int DEVICE_TOO_BUSY = 1001; //设备忙(文件忙)
    public static final int FILE_NOT_FOUND = 1002;
    public static final int OUT_OF_STORAGE = 1006;
    /**
     * NOT_SUPPORT_COMMAND is exactly 1000, which is neither above 1000 nor below it: ErrorDB
     * stores it again on every insert and returns it only through the fallback query over all
     * codes.
     */
    public final static int NOT_SUPPORT_COMMAND = 1000;

    /**
     * 下载错误
     */
    public static final int DOWNLOAD_FAILED = 1010;
    /**
     * FILE_ALREADY_EXIST is 11, below 1000 despite its place in the download block, so repeated
     * records of it are all stored and are reported with priority.
     */
    public static final int FILE_ALREADY_EXIST = 11;//文件已存在
    public static final int DOWNLOAD_BAD_FILE = 1100; //文件不完整
    /**
     * 2000-2999，媒体文件解析和打开/播放相关
     */
    public final static int NOT_SUPPORT_MEDIA_TYPE = 2000;
    public static final int FILE_NOT_OPENED = 2001;
    public static final int FILE_NOT_PLAYABLE = 2002;
    public static final int TYPE_NOT_MATCH = 2003;
    /**
     * 3000-3799，媒体信息、播放列表、窗口列表等
     */
    public static final int MEDIA_INFO_ERROR = 3001;
    public static final int WINDOWS_CONFIG_ERROR = 3002;
    public static final int COMMAND_RECEIVER_ERROR = 3003;
    public static final int COMMAND_PASSIVE_ERROR = 3004;
    public static final int COMMAND_REMOTE_ERROR = 3005;
    public static final int COMMAND_LOCAL_ERROR = 3006;
    public static final int SQLITE_ERROR = 3800;
    /**
     * APP 崩溃，程序不稳定,注意这个是包含APP STOP掉的原因
     */
    public final static int APPLICATION_STOP_WORK = 4000;
    public final static int RUNTIME_CODE_ERROR = 4001;
    public final static int VIEW_THREAD_ERROR = 4010;
    public final static int AUDIO_THREAD_ERROR = 4011;
    public final static int PERMISSION_ERROR = 4060;
    public final static int BOOTMAP_UNKNOW_ERR = 4100;
    public final static int INSTALLATION_ERR = 4200;
    /**
     * 5000-5999, 控制信息相关
     */
    public static final int SOCKET_COMMAND_ERROR = 5000;
    public static final int SOCKET_CMD_PARSE_ERROR = 5001;
    public static final int SOCKET_CMD_DUPLICATE = 5002;
    public static final int SOCKET_RECEIVE_ERROR = 5003;
    /**
     * SOCKET_CMD_WRONG_SENDER is 5100 while its neighbours are 5000 to 5003, and it holds the same
     * number as ActionConst.ACTION_REFRESH.
     */
    public static final int SOCKET_CMD_WRONG_SENDER = 5100;//查询播放状态，指定的signature应该是服务器，却不是
    /**
     * 点对点控制相关信息，
     * 此处异常很可能导致APP程序根本无法响应控制信息
     */
    public static final int SOCKET2_COMMAND_ERROR = 5010;
    public static final int SOCKET2_CMD_PARSE_ERROR = 5011;
    /**
     * 6000-6999, 点推送相关
     */
    public static final int PASSIVE_COMMAND_ERROR = 6000;
    public static final int PASSIVE_CMD_PARSE_ERROR = 6001;
    public static final int PASSIVE_CMD_TOKEN_ERROR = 6002;
    public static final int PASSIVE_CMD_MEDIA_ERROR = 6010;
    /**
     * 7000-7999,文件存储、下载、配置文件操作等
     */
    public static final int DEVICE_INFO_READ_ERROR = 7000;
    public static final int FILE_DOWNLOAD_ERROR = 7001;
    public static final int FILE_DELETE_ERROR = 7002;
    public static final int CONFIG_INFO_READ_ERROR = 7003;
    public static final int PLAYLIST_INFO_READ_ERROR = 7004;
    public static final int ERROR_INFO_READ_ERROR = 7005;
    public static final int APK_DOWNLOAD_ERROR = 7010;
    public static final int UPDATE_INFO_ERROR = 7011;
    public static final int FILE_CLEANED = 7100;
    public static final int FILE_CLEAN_ERROR = 7101;
    public static final int STORAGE_STAT_ERROR = 7200;
    public static final int STORAGE_MKDIRS_ERROR = 7201;
    public static final int STORAGE_CREATEFILE_ERROR = 7203;
    public static final int UNZIP_ERROR = 7300;
    /**
     * 8000-8999, 播放窗口相关
     */
    public static final int PLAYLIST_FORMAT_ERROR = 8050;
    public static final int SUBTITLE_RUN_ERROR = 8030;
    public static final int DUAL_DISPLAY_ERROR = 8100;
    /**
     * MediaPlayerHelper
     */
    public static final int MEDIAPLAYER_VIDEO_ERROR = 8001;
    public static final int MEDIAPLAYER_AUDIO_ERROR = 8002;
    public static final int MEDIAPLAYER_PICTURE_ERROR = 8003;
    public static final int MEDIAPLAYER_HTML_ERROR = 8004;
    public static final int MEDIAPLAYER_TV_ERROR = 8005;
    public static final int MEDIAPLAYER_WINDOWS_ERROR = 8006;
    public static final int MEDIAPLAYER_LIVE_ERROR = 8007;
    public static final int MEDIAPLAYER_TBS_ERROR = 8008;
    public static final int MEDIAPLAYER_TBS_JS_ERROR = 8009;
    public static final int MEDIAPLAYER_IJK_ERROR = 8020;
    /**
     * Fragment
     */
    public static final int FRAG_BASE_ERROR = 8010;
    public static final int FRAG_VIDEO_ERROR = 8011;
    public static final int FRAG_AUDIO_ERROR = 8012;
    public static final int FRAG_PICTURE_ERROR = 8013;
    public static final int FRAG_HTML_ERROR = 8014;
    public static final int FRAG_TV_ERROR = 8015;
    public static final int FRAG_LIVE_ERROR = 8016;
    public static final int FRAG_TBS_ERROR = 8017;
    public static final int FRAG_RTSP_ERROR = 8018;
}
