/*
 * Defines the integer codes the program reports for success messages, failures and debug logs,
 * grouped by thousands: 1–5 success, 1000s common, 2000s media, 3000s config and windows, 4000s
 * runtime, 5000s sockets, 6000s passive commands, 7000s file transport, 8000s players and
 * fragments, 9900 and up debug. All values are distinct, so a code identifies exactly one
 * constant.
 */
package com.selmedor.constants;

/**
 * define the error codes in the program
 * 
 */
public class ErrorValues {
    //message code
	public static final int MEDIA_DOWNLOADED_OK = 1;
	/**
	 * Codes 1 to 5 report success rather than failure and sit well below the first error block at
	 * 1000.
	 */
	public static final int MEDIA_DELETED_OK = 2;
	public static final int PLAYLIST_UPDATED_OK = 3;
	public static final int AUDIOLIST_UPDATED_OK = 4;
	public static final int SUBTITLELIST_UPDATED_OK = 5;
	
	//common error 1000-
	public static final int NOT_SURPPORT_COMMAND = 1000;
	public static final int DEVICE_TOO_BUSY = 1001;
	public static final int FILE_NOT_FOUND = 1002;
	
    /**
     * DOWNLOAD_FAILED at 1010 stays in the common block, but the two update codes after it take
     * 7010 and 7011, inside the file-transport range that starts at 7000.
     */
    public static final int DOWNLOAD_FAILED = 1010;
    public static final int APK_DOWNLOAD_ERROR = 7010;
    public static final int UPDATE_INFO_ERROR = 7011;
	
	/**
	 * 1006 belongs to the common block even though it is declared after the 7000-range entries.
	 */
	public static final int OUT_OF_STORAGE = 1006;
    
	//media afresh media_error_1 - media_error_2
	public static final int NOT_SURPPORT_MEDIA_TYPE = 2000;
	/**
	 * Media codes run consecutively from 2000 to 2003, so the range 2000 to 2999 covers every one
	 * of them.
	 */
	public static final int FILE_NOT_OPENED = 2001;
	public static final int FILE_NOT_PLAYABLE = 2002;
	public static final int TYPE_NOT_MATCH = 2003;
	
	//config and windows afresh windows_error_1 - windows_error_2
	public static final int MEDIA_INFO_ERROR = 3001;
	public static final int WINDOWS_CONFIG_ERROR = 3002;
	public static final int COMMANDRECEIVER_ERROR = 3003;
	public static final int COMMAND_PASSIVE_ERROR = 3004;
	public static final int COMMAND_REMOTE_ERROR = 3005;
	public static final int COMMAND_LOCAL_ERROR = 3006;
    
	//code and system afress system_error_1 - system_error_2
	public static final int RUNTIME_CODE_ERROR = 4001;
	public static final int VIEW_THREAD_ERROR = 4010;
	public static final int AUDIO_THREAD_ERROR = 4011;
	/**
	 * The base code 4000 is declared after 4001 to 4011; the runtime block spans 4000 to 4200.
	 */
	public static final int APPLICATION_STOP_WORK = 4000;
	public static final int BOOTMAP_UNKNOW_ERR = 4100;
	public static final int INSTALLATION_ERR = 4200;
    	
	//passive command
	public static final int PASSIVE_COMMAND_ERROR = 6000;
	public static final int PASSIVE_CMD_PARSE_ERROR = 6001;
	public static final int PASSIVE_CMD_TOKEN_ERROR = 6002;
	public static final int PASSIVE_CMD_MEDIA_ERROR = 6010;
    
	//file transport file_trans_1 - file_trans_2
	public static final int FILE_DOWNLOAD_ERROR = 7001;
	public static final int FILE_DELETE_ERROR = 7002;
	public static final int CONFIG_INFO_READ_ERROR = 7003;
	/**
	 * 7000 is the lowest file-transport code although it is listed after 7001 to 7003; clean
	 * results use 7100 and 7101 and storage statistics 7200.
	 */
	public static final int DEVICE_INFO_READ_ERROR = 7000;
	public static final int FILE_CLEANED = 7100;
	public static final int FILE_CLEAN_ERROR = 7101;
	public static final int STORAGE_STAT_ERROR = 7200;
	
	//Socket2 Communication socket_error_1 - socket_error_2
	public static final int SOCKET_COMMAND_ERROR = 5000;
	public static final int SOCKET_CMD_PARSE_ERROR = 5001;
	public static final int SOCKET_CMD_DUPLICATE = 5002;
	public static final int SOCKET_RECEIVE_ERROR = 5003;
	/**
	 * Plain socket codes use 5000–5003 and 5100, this second socket variant 5010–5011, and the
	 * sync socket below 5200–5201, all inside the 5000 block.
	 */
	public static final int SOCKET2_COMMAND_ERROR = 5010;
	public static final int SOCKET2_CMD_PARSE_ERROR = 5011;
	public static final int SOCKET_CMD_WRONG_SENDER = 5100;	
	
	//sync socket
	public static final int SYNC_SOCKET_ERROR = 5200;
	public static final int SYNC_SOCKET_PARSE_ERROR = 5201;
	
	//MediaPlayer Error
	public static final int MEDIAPLAYER_VIDEO_ERROR = 8001;
	public static final int MEDIAPLAYER_AUDIO_ERROR = 8002;
	public static final int MEDIAPLAYER_PICTURE_ERROR = 8003;
	public static final int MEDIAPLAYER_HTML_ERROR = 8004;
	public static final int MEDIAPLAYER_TV_ERROR = 8005;
	public static final int MEDIAPLAYER_WINDOWS_ERROR = 8006;
	public static final int MEDIAPLAYER_LIVE_ERROR = 8007;
	public static final int MEDIAPLAYER_TBS_ERROR = 8008;
	public static final int MEDIAPLAYER_TBS_JS_ERROR = 8009;
	
	/**
	 * Fragment codes 8010–8017 follow the player codes 8001–8009 in the same block, and dual
	 * display takes 8100.
	 */
	public static final int FRAG_BASE_ERROR = 8010;
	public static final int FRAG_VIDEO_ERROR = 8011;
	public static final int FRAG_AUDIO_ERROR = 8012;
	public static final int FRAG_PICTURE_ERROR = 8013;
	public static final int FRAG_HTML_ERROR = 8014;
	public static final int FRAG_TV_ERROR = 8015;
	public static final int FRAG_LIVE_ERROR = 8016;
	public static final int FRAG_TBS_ERROR = 8017;
	
	public static final int DUAL_DISPLAY_ERROR = 8100;
	
	//Debug Type
	public static final int DEBUG_LOG_ERROR = 9999;
	/**
	 * Debug types sit at 9900–9910 plus 9999, above every error block, so none of them collides
	 * with an error or success code.
	 */
	public static final int DEBUG_LOG_STORAGE = 9900;
	public static final int DEBUG_LOG_STORAGESTAT = 9901;
	public static final int DEBUG_LOG_FILELIST = 9910;
}
