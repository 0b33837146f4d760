/*
 * Defines integer codes for error and status reports as public constants, banded roughly by
 * thousands: 1000s passive data, 2000s playback, 3000s message receivers, 4000s internal and
 * installation, 5000s sockets, 6000s passive commands, 7000s storage and configuration, 8000s
 * players and fragments, and 9900 upward debug logs. Five small success codes, 1 to 5, sit below
 * every error code. All values are distinct, and since they are plain ints, only care keeps a new
 * code from colliding with an old one.
 */
package com.selmedor.communicate.constants;

/**
 * As static final int constants they are copied into compiled callers, so renumbering takes effect
 * only after every user is rebuilt.
 */
public class ErrorValues {

    // PASSIVE DATA ERROR
    public static final int NOT_SURPPORT_COMMAND 	  =   1000 ;  //不支持的命令
    public static final int DEVICE_TOO_BUSY 		  =   1001 ;  //设备太忙了.
    public static final int FILE_NOT_FOUND 			  =   1002 ;  //文件未找到
    /**
     * Codes within a band are not contiguous: 1003 to 1005 and 1007 to 1009 are not assigned here.
     */
    public static final int OUT_OF_STORAGE 			  =   1006 ;  //存储空间不足
    public static final int DOWNLOAD_FAILED 		  =   1010 ;  //下载文件失败

    // PASSIVE 播放错误信息
    public static final int NOT_SURPPORT_MEDIA_TYPE   =   2000 ;  //不支持的媒体类型
    public static final int FILE_NOT_OPENED 	   	  =   2001 ;  //文件未能打开
    public static final int FILE_NOT_PLAYABLE 	   	  =   2002 ;  //文件不是可播放的格式
    public static final int TYPE_NOT_MATCH 			  =   2003 ;  //文件类型不匹配



    // END OF PASSIVE STUFF


    //消息接受者相关的错误信息
    public static final int MEDIA_INFO_ERROR          =   3001 ;
    public static final int WINDOWS_CONFIG_ERROR      =   3002 ;
    public static final int COMMANDRECEIVER_ERROR     =   3003 ;
    public static final int COMMAND_PASSIVE_ERROR 	  =   3004 ; //互通服务器相关的错误提示信息
    public static final int COMMAND_REMOTE_ERROR      =   3005 ; //远程服务器相关的错误提示信息
    public static final int COMMAND_LOCAL_ERROR 	  =   3006 ; //本地互锁定时器返回的信息


    // 程序内部错误
    public static final int APPLICATION_STOP_WORK     =   4000 ;  //application not work
    public static final int RUNTIME_CODE_ERROR        =   4001 ;  //程序代码运行异常
    /**
     * The internal band jumps from 4001 to 4010 for the two thread errors, and 4100 and 4200
     * further down also fall in the 4000s.
     */
    public static final int VIEW_THREAD_ERROR		  =   4010 ;  //ViewThread异常
    public static final int AUDIO_THREAD_ERROR		  =   4011 ;  //audiothread异常

    // 引导程序相关信息
    public static final int BOOTMAP_UNKNOW_ERR			=	4100 ;	//引导图片出现未知错误


    // 配置信息出错
    public static final int FILE_DELETE_ERROR		  =	  7002 ; //清理缓存文件时删除文件发生错误
    /**
     * The 7000s are split across three groups: 7000, 7001, 7100, 7101 and 7200 under storage, 7002
     * and 7003 here, and 7010 and 7011 under installation.
     */
    public static final int CONFIG_INFO_READ_ERROR    =   7003 ;



    // PASSIVE 播放-解锁-关闭 指令错误
    public static final int PASSIVE_COMMAND_ERROR 	  =   6000 ;  //sockets
    public static final int PASSIVE_CMD_PARSE_ERROR   =   6001 ;  //解析服务器发过来的命令出错
    public static final int PASSIVE_CMD_TOKEN_ERROR   =   6002 ;  //不属于当前设备的命令


    public static final int PASSIVE_CMD_MEDIA_ERROR   =   6010 ;  //播放列表解析出错


    /**
     * 5010 and 5011 sit inside the socket band declared below, between 5003 and 5100, without
     * clashing with it.
     */
    public static final int SOCKET2_COMMAND_ERROR 	  =   5010 ;  //sockets
    public static final int SOCKET2_CMD_PARSE_ERROR   =   5011 ;  //解析服务器发过来的命令出错


    // SOCKETS 套接字相关的错误提示信息
    public static final int SOCKET_COMMAND_ERROR      =   5000 ;  //sockets
    public static final int SOCKET_CMD_PARSE_ERROR    =   5001 ;  //socket获取命令时解析出错
    public static final int SOCKET_CMD_DUPLICATE      =   5002 ;  //socket获取重复的命令
    public static final int SOCKET_RECEIVE_ERROR	  =   5003 ;  //socket接收错误
    /**
     * 5100 and the sync socket codes 5200 and 5201 extend the 5000s well past 5003.
     */
    public static final int SOCKET_CMD_WRONG_SENDER	  =   5100 ;  //sock发送出来的才会下载并解析

    //SYNCH SOCKET TCP 同屏. sync socket
    public static final int SYNC_SOCKET_ERROR		  =   5200 ;
    public static final int SYNC_SOCKET_PARSE_ERROR   =   5201 ;


    //表示更新播放列表
    public static final int MEDIA_DOWNLOADED_OK    	  =     1;
    /**
     * These five are results rather than errors; numbered 1 to 5, they stay apart from every error
     * code, the smallest of which is 1000.
     */
    public static final int MEDIA_DELETED_OK       	  =     2;
    public static final int PLAYLIST_UPDATED_OK		  =     3;
    public static final int AUDIOLIST_UPDATED_OK 	  =     4;
    public static final int SUBTITLELIST_UPDATED_OK   =     5;

    //双屏显示相关的错误. 播放报错
    public static final int DUAL_DISPLAY_ERROR 		  =   8100 ;	//双屏显示相关的错误
    /**
     * Player codes 8001 to 8009 run straight into the fragment codes starting at 8010, while
     * DUAL_DISPLAY_ERROR at 8100 sits apart from both.
     */
    public static final int MEDIAPLAYER_VIDEO_ERROR   =   8001 ;
    public static final int MEDIAPLAYER_AUDIO_ERROR	  =   8002 ;
    public static final int MEDIAPLAYER_PICTURE_ERROR =   8003 ;
    public static final int MEDIAPLAYER_HTML_ERROR	  =   8004 ;
    public static final int MEDIAPLAYER_TV_ERROR 	  =   8005 ;
    public static final int MEDIAPLAYER_WINDOWS_ERROR =   8006 ;
    public static final int MEDIAPLAYER_LIVE_ERROR 	  =   8007 ;
    public static final int MEDIAPLAYER_TBS_ERROR	  =   8008 ;
    public static final int MEDIAPLAYER_TBS_JS_ERROR  =   8009 ;

    //Fragment控制
    public static final int FRAG_BASE_ERROR			  =   8010 ;	//基础错误
    public static final int FRAG_VIDEO_ERROR		  =   8011 ;	//视频错误
    public static final int FRAG_AUDIO_ERROR		  =   8012 ;	//音频错误
    public static final int FRAG_PICTURE_ERROR		  =   8013 ;	//图片错误
    public static final int FRAG_HTML_ERROR			  =   8014 ;	//HTML错误
    public static final int FRAG_TV_ERROR  			  =   8015 ; 	//直播错误
    public static final int FRAG_LIVE_ERROR			  =   8016 ;    //直播流错误
    public static final int FRAG_TBS_ERROR			  =   8017 ;    //X5播放错误


    //数据存储异常
    public static final int STORAGE_STAT_ERROR		  =   7200 ; //存储空间状态异常
    public static final int FILE_CLEANED		      =   7100 ; //列表中删除了多余的文件
    public static final int FILE_CLEAN_ERROR		  =   7101 ; //文件清理失败
    public static final int DEVICE_INFO_READ_ERROR	  =   7000 ; //读取设备相关的信息失败
    public static final int FILE_DOWNLOAD_ERROR		  =   7001 ;

    //DEBUG调试日志
    public static final int DEBUG_LOG_ERROR			  =   9999 ; //当前Fragment输出的日志
    /**
     * Debug log codes span 9900 to 9999, with 9999 at the top.
     */
    public static final int DEBUG_LOG_STORAGE		  =   9900 ; //存储空间信息日志
    public static final int DEBUG_LOG_STORAGESTAT	  =   9901 ; //存储空间检测到状态异常日志
    public static final int DEBUG_LOG_FILELIST	   	  =   9910 ; //文件清理时日志


    //安装相关错误信息
    public static final int INSTALLATION_ERR		  =  4200 ; //安装时出错了
    /**
     * The APK download and update failures use 7010 and 7011 in the storage band, while the
     * installation error itself is 4200.
     */
    public static final int APK_DOWNLOAD_ERROR		  =  7010 ; //下载apk失败
    public static final int UPDATE_INFO_ERROR	 	  =  7011 ; //更新apk的配置信息出错



}
