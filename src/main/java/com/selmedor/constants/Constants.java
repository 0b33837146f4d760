/*
 * Holds compile-time constants shared across the app: intent extra names and actions, media type
 * strings, handler and message codes, error codes, transition animation pairs and maps from
 * built-in page keys to asset URLs. The String and int fields are initialised from literals, so
 * javac copies their values into every class that reads them, and any class using them must be
 * recompiled after a value changes. Animation, AssetH5 and AssetH5_Portrait are object references,
 * so only the reference is final and their contents can still be changed at runtime.
 */
package com.selmedor.constants;

import com.selmedor.advertisement.R;

import java.util.HashMap;
import java.util.Map;

public final class Constants {
	/**
	 * Intents
	 */
	public static final String 	sACTION 					= "action.type";
	public static final String ACTIVITY_PARAM_URL 			= "url";
	public static final String ACTIVITY_PARAM_OPERATION 	= "operation";
	public static final String ACTIVITY_PARAM_MEDIAID 		= "mediaid";
	public static final String ACTIVITY_PARAM_WINDOW_KEY 	= "windowkey";
	public static final String ACTIVITY_PARAM_INWINDOW 		= "inwindow";
	public static final String ACTIVITY_PARAM_JS 		= "js";
	public static final String ACTIVITY_PARAM_INSTRUCTIONS 	= "instructions";
	public static final String ACTIVITY_PARAM_UPDATEINFO 	= "updateinfo";
	
	public static final String BOOT_COMPLETED_ACTION 		= "BootCompletedReceive";
	/**
	 * Holds the same string as SERVICE_GUARD, and the two check values are both 1*1000, so any
	 * comparison by value cannot tell the LED and guard entries apart.
	 */
	public static final String SERVICE_LED = "Service.Guard";
	public static final int    SERVICE_LED_CHECK = 1*1000;
	public static final String SERVICE_GUARD = "Service.Guard";
	public static final int    SERVICE_GUARD_CHECK = 1*1000;
	public static final String ACTION_STORE_REMOVED = "intent.action.store.removed";
	public static final String ACTION_OUT_OF_STORAGE = "intent.action.out.of.storage";
	public static final String ACTION_POWER_TIMING_ON  = "intent.action.ddp.PowerOn";
	public static final String ACTION_POWER_TIMING_OFF = "intent.action.ddp.PowerOff";
	public static final String ACTION_LAUNCH_MYSELF = "intent.action.launch.myself";
	public static final String ACTION_TTS_READY = "intent.action.tts.ready";
	
	/**
	 * Each directory name starts and ends with "/", so it can sit between a root path and a file
	 * name, as in root + LOCAL_DIRNAME_LOGO + name.
	 */
	public static final String LOCAL_DIRNAME_LOGO = "/LOGO/";
	public static final String LOCAL_DIRNAME_ICON = "/ICON/";
	public static final String LOCAL_DIRNAME_BKIMAGE = "/BK/";
	public static final String LOCAL_DIRNAME_WEATHER = "/WEATHER/";	
	
	public static final String NONE  	  = "";
	/**
	 * Media type names are plain strings and must be compared with equals, not ==, since values
	 * read from outside will not be the same instances.
	 */
	public static final String EMPTY  	  = "empty";
	public static final String RTSP       = "rtsp";
	public static final String WEBPAGE    = "html";
	public static final String H5		  = "h5";
	public static final String PICTURE 	  = "picture";
	public static final String VIDEO 	  = "video";
	public static final String AUDIO 	  = "audio";
	public static final String TV 		  = "tv";
	public static final String ALILIVE 	  = "live";
	public static final String SUBTITLE   = "subtitle";
	
	/**
	 * Shares its value with MSG_WHAT_ANGLE_CHANGED, and NOT_SURPPORT_COMMAND shares 1000 with
	 * MSG_WHAT_SOURCE_CHANGED. A bare number therefore identifies its meaning only within one
	 * group of constants.
	 */
	public static final int    DEVICE_TOO_BUSY = 1001;
	
	/**
	 * Numbered consecutively from 1 to 24; a new entry should take 25 so every value in this group
	 * stays distinct.
	 */
	public static final int    MAIN_HANDLE_START_PROCESS = 1;
	public static final int    MAIN_HANDLE_STOP_PROCESS  = 2;
	public static final int    MAIN_HANDLE_NEXTITEM      = 3;
	public static final int    MAIN_HANDLE_PREVIOUSITEM  = 4;
	public static final int    MAIN_HANDLE_PLAYITEM      = 5;
	public static final int    MAIN_HANDLE_MEDIAREADY    = 6;
	public static final int    MAIN_HANDLE_RESCHEDULE_NEXTITEM    = 7;
	public static final int    MAIN_HANDLE_PLAYITEM_INWINDOW = 8;
	public static final int    MAIN_HANDLE_SHOW_TOAST = 9;
	public static final int    MAIN_HANDLE_CURRENTITEM   = 10;
	public static final int    MAIN_HANDLE_EXIT   		 = 11;
	public static final int    MAIN_HANDLE_DELAY_PLAYITEM= 12;
	public static final int    MAIN_HANDLE_DEFAULT_NEXTITEM= 13;
	public static final int    MAIN_HANDLE_FINGER_SLIDE= 14;
	public static final int	   MAIN_HANDLE_KEYPAD_EVENT= 15;
	public static final int	   MAIN_HANDLE_SHOW_DEVICENUM= 16;
	public static final int	   MAIN_HANDLE_REFRESH_PLAYLIST= 17;
	public static final int    MAIN_HANDLE_APP_UPDATE    = 18;
	public static final int    MAIN_HANDLE_INIT_TBS     = 19;
	public static final int    MAIN_HANDLE_RESOLUTION_CHANGED    = 20;
	public static final int    MAIN_HANDLE_PLAY_WATCHER    = 21;
	public static final int    MAIN_HANDLE_REQUEST_PERMISSION    = 22;
	public static final int    MAIN_HANDLE_SET_TIMER_POWER    = 23;
	public static final int    MAIN_HANDLE_VIEW_MODE_CHANGED    = 24;
	
	/**
	 * The MSG_WHAT values run from 1000 to 1018 with no gaps; 1015 to 1018 are declared below the
	 * MSG_ARG block but belong to the same sequence.
	 */
	public static final int    MSG_WHAT_SOURCE_CHANGED = 1000; // arg1 - width, arg2 - height
	public static final int    MSG_WHAT_ANGLE_CHANGED = 1001;  // arg1 - angle
	public static final int    MSG_WHAT_CAPTURE_SCREEN= 1002;
	public static final int    MSG_WHAT_GAME_PADDLE = 1003;    // obj   - String 0_1_3
	public static final int    MSG_WHAT_FRAGMENT_HIDE = 1004;
	public static final int    MSG_WHAT_FRAGMENT_SHOW = 1005;
	public static final int    MSG_WHAT_RESOLUTION_CHANGED = 1006;
	public static final int    MSG_WHAT_DANMAKU = 1007;
	public static final int    MSG_WHAT_STATUS_CHANGED = 1008;     // arg1: status
	public static final int    MSG_WHAT_UPDATE_INFO = 1009;
	public static final int    MSG_WHAT_LAYOUT_CHANGED = 1010;
	public static final int    MSG_WHAT_SCALE_CHANGED = 1011;
	public static final int    MSG_WHAT_TOAST_SHOW = 1012;     // obj - string
	public static final int    MSG_WHAT_FINGER_SLIDE = 1013;     // obj - string
	public static final int    MSG_WHAT_REQUEST_PERMISSION = 1014;
	/**
	 * Argument values are kept at 1100–1103 and 1201–1204, outside the MSG_WHAT range 1000–1018,
	 * so a message's what and its argument cannot be mistaken for each other.
	 */
	public static final int    MSG_ARG_KEY_UP = 1201;     // arg1 
	public static final int    MSG_ARG_KEY_DOWN = 1202;     // arg1 
	public static final int    MSG_ARG_KEY_LEFT = 1203;     // arg1 
	public static final int    MSG_ARG_KEY_RIGHT = 1204;     // arg1 
	public static final int    MSG_ARG_SLIDE_RIGHT = 1100;     // arg1:trigger left|right ,obj string:operation
	public static final int    MSG_ARG_SLIDE_LEFT = 1101;     // arg1:trigger left|right ,obj string:operation
	public static final int    MSG_ARG_SLIDE_BOTTOM = 1102;     // arg1:trigger top|bottom ,obj string:operation
	public static final int    MSG_ARG_SLIDE_TOP = 1103;     // arg1:trigger top|bottom ,obj string:operation
	public static final int    MSG_WHAT_ACTIVITY_PERMISSION = 1015;
	public static final int    MSG_WHAT_PLAYLIST_CHANGED = 1016;
	public static final int    MSG_WHAT_NEXT = 1017;
	public static final int    MSG_WHAT_PREVIOUS = 1018;
	
	/**
	 * The values are 0, 1, 2, 6 and 7, leaving gaps at 3 to 5, and all of them fall inside the 15
	 * rows of Animation.
	 */
	public static final int    EFFECT_NONE      = 0;
	public static final int    EFFECT_TO_LEFT   = 1;
	public static final int    EFFECT_TO_UP     = 2;
	public static final int    EFFECT_TO_RIGHT  = 6;
	public static final int    EFFECT_TO_DOWN   = 7;
	
	/**
	 * Fifteen rows of two R.anim ids each, read by row index, so Animation[6] gives slide_left_in
	 * and slide_right_out. Any index outside 0 to 14 throws ArrayIndexOutOfBoundsException, so a
	 * new row must be appended to keep existing indexes unchanged.
	 */
	public static final int[][] Animation = {
			{R.anim.none,R.anim.none},
			{R.anim.push_left_in,R.anim.push_left_out},
			{R.anim.push_up_in,R.anim.push_up_out},
			{R.anim.push_left_in,R.anim.push_right_out},
			{R.anim.push_up_in,R.anim.push_bottom_out},
			{R.anim.fade,R.anim.hold},
			{R.anim.slide_left_in,R.anim.slide_right_out},
			{R.anim.push_bottom_in,R.anim.push_bottom_out},
			{R.anim.my_scale_action,R.anim.my_alpha_action},
			{R.anim.scale_rotate,R.anim.my_alpha_action},
			{R.anim.scale_translate_rotate,R.anim.my_alpha_action},
			{R.anim.scale_translate,R.anim.my_alpha_action},
			{R.anim.hyperspace_in,R.anim.hyperspace_out},
			{R.anim.wave_scale,R.anim.my_alpha_action},
			{R.anim.zoom_enter,R.anim.zoom_exit}
			};
	
	/**
	 * Error codes are grouped by thousands (1000s, 2000s, 3000s, 4000s, 6000s, 7000s, 8000s), and
	 * 0 alone is reserved for success.
	 */
	public static final  int QM_ERR_SUCCESS     			= 0;
	public static final  int NOT_SURPPORT_COMMAND 		= 1000;
	public static final  int FILE_NOT_FOUND     			= 1002;
	public static final  int OUT_OF_STORAGE     			= 1006;
	public static final  int NOT_SURPPORT_MEDIA_TYPE 	 	= 2000;
	public static final  int FILE_NOT_OPENED     			= 2001;
	public static final  int FILE_NOT_PLAYABLE 		 	= 2002;
	public static final  int TYPE_NOT_MATCH 		 	= 2003;
	public static final  int MEDIA_INFO_ERROR 		 	= 3001;
	public static final  int WINDOWS_CONFIG_ERROR 		= 3002;	
	public static final  int COMMANDRECEIVER_ERROR 	 	= 3003;
	public static final  int COMMAND_PASSIVE_ERROR 		= 3004;
	public static final  int COMMAND_REMOTE_ERROR 		= 3005;
	public static final  int COMMAND_LOCAL_ERROR 		= 3006;
	
	/**
	 * The MEDIAPLAYER codes 8001–8008 and the FRAG codes 8011–8017 follow the same media order
	 * (video, audio, picture, html, tv, live, tbs), and FRAG_BASE_ERROR takes 8010 ahead of them.
	 */
	public static final  int MEDIAPLAYER_VIDEO_ERROR 	= 8001;
	public static final  int MEDIAPLAYER_AUDIO_ERROR 	= 8002;
	public static final  int MEDIAPLAYER_PICTURE_ERROR 	= 8003;
	public static final  int MEDIAPLAYER_HTML_ERROR 	    = 8004;
	public static final  int MEDIAPLAYER_TV_ERROR 	    = 8005;
	public static final  int MEDIAPLAYER_WINDOWS_ERROR 	= 8006;
	public static final  int MEDIAPLAYER_LIVE_ERROR 	= 8007;
	public static final  int MEDIAPLAYER_TBS_ERROR 	= 8008;
	public static final  int DUAL_DISPLAY_ERROR 	    = 8100;
	
	public static final  int RUNTIME_CODE_ERROR 		    = 4001;
	public static final  int PERMISSION_ERROR 		    = 4002;
	public static final  int INSTALLATION_ERR 		    = 4200;	
	public static final  int SUBTITLE_RUN_ERROR 		    = 4300;	
	public static final  int VIEW_THREAD_ERROR 		    = 4010;	
	public static final  int AUDIO_THREAD_ERROR 		    = 4011;	
	/**
	 * Holds 7011, so it belongs with APK_DOWNLOAD_ERROR 7010 rather than with the 4000s codes
	 * declared around it.
	 */
	public static final  int UPDATE_INFO_ERROR 		    = 7011;	
	public static final  int BOOTMAP_UNKNOW_ERR		    = 4100;
	
	public static final  int APK_DOWNLOAD_ERROR		    = 7010;
	public static final  int PASSIVE_CMD_MEDIA_ERROR		    = 6010;	
	
	public static final  int FRAG_BASE_ERROR		    = 8010;
	public static final  int FRAG_VIDEO_ERROR		    = 8011;
	public static final  int FRAG_AUDIO_ERROR		    = 8012;
	public static final  int FRAG_PICTURE_ERROR		= 8013;
	public static final  int FRAG_HTML_ERROR		= 8014;
	public static final  int FRAG_TV_ERROR		= 8015;
	public static final  int FRAG_LIVE_ERROR		= 8016;
	public static final  int FRAG_TBS_ERROR		= 8017;
	
	public static final  int MWEE_RUN_ERROR		    = 4900;
	public static final  int APPLICATION_STOP_WORK    = 4000;

	
	public static final String TV_CHANNEL 		  	  = "channel";
	public static final String TV_HD 		  	  = "hd";
	public static final String TV_WIDTH 		  	  = "width";	
	
	/**
	 * Ordinals follow declaration order, with none at 0 and down at 5, so inserting a constant
	 * shifts the ordinal of every constant after it.
	 */
	public enum  QUERYMEDIA_DIRECTION  { none, next, previous, current, up, down; }
	
	public static final Map<String,String> AssetH5 = new HashMap<String,String>(){{
		put("mwee.q.full","file:///android_asset/mwee/q/landscape/full/index.html");
		put("mwee.q.window","file:///android_asset/mwee/q/landscape/window/index.html");
		put("device.welcome.ddp","file:///android_asset/device/welcome/index.html");	
		put("jf.signage.def.001","file:///android_asset/signage/common/1.html");
		put("jf.signage.def.002","file:///android_asset/signage/common/2.html");
	}} ;
	
	/**
	 * Has the same five keys as AssetH5. Only the two mwee.q entries differ, pointing at portrait
	 * instead of landscape pages, so choosing between the maps by orientation changes only those
	 * two URLs.
	 */
	public static final Map<String,String> AssetH5_Portrait = new HashMap<String,String>(){{
		put("mwee.q.full","file:///android_asset/mwee/q/portrait/full/index.html");
		put("mwee.q.window","file:///android_asset/mwee/q/portrait/window/index.html");
		put("device.welcome.ddp","file:///android_asset/device/welcome/index.html");	
		put("jf.signage.def.001","file:///android_asset/signage/common/1.html");
		put("jf.signage.def.002","file:///android_asset/signage/common/2.html");
	}} ;
}
