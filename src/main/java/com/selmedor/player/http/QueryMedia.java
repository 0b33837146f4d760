/*
 * Builds and sends the device's HTTP requests to the server. An action code picks the endpoint
 * URL, and doQuery attaches identity headers and body fields before handing the request to
 * HttpRequestBase with the caller's listener and response class. getEntryOnAction joins a base
 * entry from ConfigGet.entry with a fixed suffix, so the URL follows whatever ConfigGet holds at
 * call time. Each request carries the device id and token twice, once as headers and once as body
 * parameters, and then the caller's own values.
 */
package com.selmedor.player.http;

import android.content.ContentValues;

import com.selmedor.application.config.ConfigGet;
import com.selmedor.middle.http.HttpRequestBase;
import com.selmedor.middle.http.onHttpResponseListener;
import com.selmedor.middle.log.Log;

import java.util.Map;

import org.xutils.http.RequestParams;

public class QueryMedia {
	/**
	 * Action codes for doQuery. ACTION_TV, ACTION_WINDOW_PLAYLIST, ACTION_TIMED_QUERY,
	 * ACTION_DUAL_LAYOUT and ACTION_DUAL_NEXT have no case in getEntryOnAction, so they resolve to
	 * the base entry.
	 */
	public static final int ACTION_NEXTITEM = 1001;
	public static final int ACTION_PREVIOUSITEM = 1002;
	public static final int ACTION_NEXTAUDIO = 1003;
	public static final int ACTION_SUBTITLE = 1004;
	public static final int ACTION_TV = 1006;
	
	public static final int ACTION_WINDOWS_LAYOUT = 1007;
	public static final int ACTION_REPORTSTORE = 1009;
	
	public static final int ACTION_WINDOW_NEXTITEM = 1010;
	public static final int ACTION_WINDOW_PREVIOUSITEM = 1011;
	public static final int ACTION_WINDOW_PLAYLIST = 1012;
	public static final int ACTION_CURRENTITEM = 1013;
	public static final int ACTION_WINDOW_CURRENTITEM = 1014;
	
	public static final int ACTION_UPDATE_CONFIG = 1015;
	public static final int ACTION_UPLOAD_CONFIG = 1016;
	public static final int ACTION_TIMED_QUERY = 1017;
	public static final int ACTION_AUTOBOOT_QUERY = 1018;
	
	public static final int ACTION_DUAL_LAYOUT = 1019;
	public static final int ACTION_DUAL_NEXT = 1020;
	
	private static final String TAG = QueryMedia.class.getSimpleName();
	
	/**
	 * Maps an action to a URL by appending a verb to the matching entry; for example,
	 * ACTION_WINDOW_NEXTITEM gives WindowsEntry() + "next". No separator is inserted between the
	 * entry and the verb.
	 */
	private static String getEntryOnAction(int action){
		String entryString = null;
		switch(action){
			case ACTION_NEXTITEM:
				entryString = ConfigGet.entry.PlaylistEntry() + "next";
				break;
			case ACTION_PREVIOUSITEM:
				entryString = ConfigGet.entry.PlaylistEntry() + "previous";
				break;
			case ACTION_NEXTAUDIO:
				entryString = ConfigGet.entry.AudioEntry() + "next";
				break;
			case ACTION_SUBTITLE:
				entryString = ConfigGet.entry.SubtitleEntry() + "next";
				break;
			case ACTION_WINDOWS_LAYOUT:
				entryString = ConfigGet.entry.WindowsEntry() + "layout";
				break;
			case ACTION_REPORTSTORE:
				entryString = ConfigGet.entry.StoreEntry() + "report";
				break;
			case ACTION_WINDOW_NEXTITEM:
				entryString = ConfigGet.entry.WindowsEntry() + "next";
				break;
			case ACTION_WINDOW_PREVIOUSITEM:
				entryString = ConfigGet.entry.WindowsEntry() + "previous";
				break;
			case ACTION_CURRENTITEM:
				entryString = ConfigGet.entry.PlaylistEntry() + "current";
				break;
			case ACTION_WINDOW_CURRENTITEM:
				entryString = ConfigGet.entry.WindowsEntry() + "current";
				break;
			case ACTION_UPDATE_CONFIG:
				entryString = ConfigGet.entry.MiscEntry() + "updateconfig";
				break;
			case ACTION_UPLOAD_CONFIG:
				entryString = ConfigGet.entry.MiscEntry() + "uploadconfig" ;
				break;
			case ACTION_AUTOBOOT_QUERY:
				entryString = ConfigGet.entry.InitEntry() + "launch";
				break;
			// Any code without a case here, including an unknown value, gets the bare base entry.
			default:
				entryString = ConfigGet.entry.getBaseEntry();
				break;
		}
		return entryString;
	}
	
	/**
	 * Params must not be null, because its valueSet() is iterated without a check; an empty
	 * ContentValues sends only device_id and token. cls is only forwarded to
	 * HttpRequestBase.doBaseRequest together with listener.
	 */
	public static <T> void doQuery(int action, ContentValues Params, onHttpResponseListener listener, Class<T> cls){
		String entryString = getEntryOnAction(action);

		RequestParams params = new RequestParams(entryString);
		//添加header
		params.addHeader("Device-Id", String.valueOf(ConfigGet.basic.DeviceID()));
		params.addHeader("Token", ConfigGet.basic.CommunicateToken());
		params.addHeader("Version", ConfigGet.basic.AppVersion());
		// The timestamp is in whole seconds, so 1700000000123 ms is sent as "1700000000".
		params.addHeader("Timestamp", String.valueOf(System.currentTimeMillis() / 1000));
		// The boolean setting is sent as the text "1" or "0".
		params.addHeader("Simplified", ConfigGet.communicate.Simplified() ? "1" : "0");

		//添加body参数
		params.addBodyParameter("device_id", String.valueOf(ConfigGet.basic.DeviceID()));
		params.addBodyParameter("token", ConfigGet.basic.CommunicateToken());
		// Each caller value is turned into text with String.valueOf, so a null value is sent as
		// "null".
		for (Map.Entry<String, Object> entry : Params.valueSet()) {
			params.addBodyParameter(entry.getKey(), String.valueOf(entry.getValue()));
		}
		// The log line holds the action code, the final URI and the headers, and the headers
		// include the token.
		Log.i(TAG, action + " : " + params.getUri() + " : " + params.getHeaders().toString());

        HttpRequestBase.doBaseRequest(params, listener, cls);
	}

	@SuppressWarnings("unused")
	private static String PrintParams(ContentValues Params){
		StringBuilder sb = new StringBuilder();
		sb.append("<");
		for (Map.Entry<String, Object> entry : Params.valueSet()){
			String key = entry.getKey();
			Object val = entry.getValue();
			sb.append(key).append(":").append(val).append(",");
		}
		if(sb.lastIndexOf(",")>=0)
			sb.deleteCharAt(sb.lastIndexOf(","));
		sb.append(">");
		return sb.toString();
	}
}
