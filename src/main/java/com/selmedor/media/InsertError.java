/*
 * Collects playback error records in memory as string-keyed maps. Both insertOneErrorInfo
 * overloads fill ContentValues with a code, a message and a media ID, then Insert copies them into
 * a HashMap appended to the shared static mErrors. ExistInSample compares values against the maps
 * held in mErrorSample.
 */
package com.selmedor.media;

import android.content.ContentValues;

import com.selmedor.bean.media.MediaInfo;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

public class InsertError {
	
	// error record columns
	private static final String MEDIAID = "MediaID";
	private static final String ERRORCODE = "ErrorCode";
	private static final String ERRORINFO = "ErrorInfo";
	private static final String PLAYLISTID = "PlaylistId";

	
	/**
	 * Static and shared by every caller; Vector synchronizes add, so concurrent inserts do not
	 * corrupt the list.
	 */
	private static Vector<Map<String, String>> mErrors = new Vector<Map<String, String>>();
	/**
	 * Read only by ExistInSample here; no code here adds to it.
	 */
	private static Vector<Map<String, String>> mErrorSample = new Vector<Map<String, String>>();
	
	public static void insertOneErrorInfo(int errorCode, String errorInfo, MediaInfo mediaInfo) {
		
		ContentValues valueError = new ContentValues();
		valueError.put(ERRORCODE, String.valueOf(errorCode));
		valueError.put(ERRORINFO, errorInfo);
		// A missing media object is recorded with media ID "0".
		if (mediaInfo == null) {  //空对象
			valueError.put(MEDIAID, "0");
		}else {
			valueError.put(MEDIAID, mediaInfo.MediaID);
		}
		
		Insert(mErrors, valueError);
	}
	
	/**
	 * Stores the numeric ID as text, e.g. 42 becomes "42".
	 */
	public static void insertOneErrorInfo(int errorCode, String errorInfo, int MediaID) {
		
		ContentValues valueError = new ContentValues();
		valueError.put(ERRORCODE, String.valueOf(errorCode));
		valueError.put(ERRORINFO, errorInfo);
		valueError.put(MEDIAID, String.valueOf(MediaID));
		
		Insert(mErrors, valueError);
	}
	
    /**
     * Copies each pair into a plain map; the cast requires every stored value to be a String.
     */
    private static void Insert(Vector<Map<String, String>> v, ContentValues values) {
    	Map<String, String> m = new HashMap<String, String>();

        for (Map.Entry<String, Object> item : values.valueSet()) {
        	String key = item.getKey();
            Object val = item.getValue();
            
            m.put(key, (String)val);
        }
        
        v.add(m);
        
    }
    
    /**
     * Returns false at the first key whose value differs in any sample map, so true means every
     * sample map matches every pair; an empty sample returns true.
     */
    private static boolean ExistInSample(ContentValues values) {
    	
    	for(int i=0;i<mErrorSample.size();i++) {
    		Map<String, String> m = mErrorSample.get(i);
    		
            for (Map.Entry<String, Object> item : values.valueSet()) {
            	
            	String key = item.getKey();
                Object val = item.getValue();
                
                if(!m.get(key).equals((String)val)) {
                	return false;
                }
                
            }

    	}
    	
    	
    	return true;
    }
 }
