package com.selmedor.constants;

/*
 * define the constants values of resident media in the application
 * will can used in all classes.
 */

public class MediaConstant {
	//play Operation for communication between service and activity
	public static final String CMD_NONE = "";//no operation in resume state
	public static final String CMD_NEXTMUSIC = "NextMusic";//keep musiclist play
	public static final String CMD_NEXTITEM = "NextItem";//ask next item
	public static final String CMD_PREVIOUSITEM = "PreviousItem";//ask previous item
	public static final String CMD_NEXTSUBTITLE = "NextSubtitle";//ask next subtitle
		
	//media type
	public static final String NONE = "";
	public static final String VIDEO = "video";
	public static final String FLASH = "flash";
	public static final String PICTURE = "picture";
	public static final String AUDIO = "audio";
	public static final String WEBPAGE = "html";
	public static final String TV = "tv";
	public static final String SUBTITLE = "subtitle";
	
	public static final String KEY_MEDIA = "media";
	public static final String KEY_ID = "id";
		
	//cmd parameter
	public static final String PARAM_URL = "url";
	public static final String PARAM_LOCATION = "location";
	public static final String PARAM_ICON = "icon";
	public static final String PARAM_COLOR = "color";
	public static final String PARAM_SIZE = "size";
	public static final String PARAM_SPEED = "speed";	
	public static final String PARAM_DURATION = "duration";
	public static final String PARAM_PLAYLIST_INDEX = "index";//playlist's file index
	public static final String PARAM_PLAYLIST_COUNT = "count";//playlist's file count
	public static final String PARAM_MEDIAID = "mediaid";
	/**
	 * The key is "type", while KEY_MEDIA uses "media", so the two are not interchangeable.
	 */
	public static final String PARAM_MEDIATYPE = "type";//media type
	/**
	 * This has the same value as the media type SUBTITLE, "subtitle", so a parameter name and a
	 * type value can compare equal.
	 */
	public static final String PARAM_SUBTITLE = "subtitle";
	public static final String PARAM_SYNCINFO = "syncinfo";
	public static final String PARAM_INTERVAL = "interval";
	public static final String PARAM_ONSTORE = "onstore";
	public static final String PARAM_ERROR_CODE = "code";//media player error code
	
    /**
     * The constant names are lowercase, so valueOf needs the lowercase text and throws
     * IllegalArgumentException for any other case. none comes first, so its ordinal is 0.
     */
    public static enum QUERYMEDIA_DIRECTION {
    	none, next, previous, current, up, down;
    }
}
