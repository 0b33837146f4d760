/*
 * Keeps app settings in one static ContentValues cache keyed by short code strings and filled from
 * the datacenter configs content provider. Init loads the cache only while the device number key
 * is absent. Refresh copies the first provider row plus the app version and version code, and the
 * getters read and parse the cached strings on each call. Numeric and flag getters call
 * Integer.parseInt, so reading one before a successful load throws NumberFormatException.
 * saveServerEntry writes the server entry to the provider and then to the cache.
 */
package com.selmedor.configs;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.selmedor.global.Helper;
import com.selmedor.global.Tools;

public class AppConfigs {
	/**
	 * Shared by every caller in the process. The constants below are its keys, and only
	 * DDNSINTERVAL among them is public.
	 */
	private static ContentValues baseConfig = new ContentValues();
	private static final String DEVICE = "01";
	private static final String TOKEN = "02";
	private static final String BASE = "03";
	private static final String SERVER_ENTRY = "04";
	public static final String DDNSINTERVAL = "05";
	private static final String SOCK_SERVICE = "06";
	private static final String VERSION = "21";
	private static final String VERSIONCODE = "22";
	private static final String ACTION = "23";
	private static final String REPORT_STORAGEINFO = "24";
	
	private static final String SYNCPLAY = "30";
	private static final String SYNCROLE = "31";
	private static final String SYNCTOKEN = "32";
	private static final String SYNCPORT = "33";
	private static final String SYNCMETHOD = "34";
	
	private static final String OFFLINE_ALLOW = "35";
	private static final String XX_ROUTINE = "36";
	private static final String LED_WIDTH = "37";
	private static final String LED_HEIGHT = "38";
	private static final String SOCKINFO_ENTRY = "14";
	
	
	public static void Init(Context context) {
		// If the first Refresh found no row, DEVICE stays missing and the next Init queries again.
		if (!baseConfig.containsKey(DEVICE)) {
			Refresh(context);
		}
	}

	public static void Refresh(Context context) {
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(Uri.parse("content://com.selmedor.datacenter.data/configs"),
					new String[] { "DeviceNum", "Token", "DDNSInterval", "ServerEntry", "SockService", "SockInfoEntry", "StorageInfoReport", "OfflineAllow","SyncPlay", "SyncRole", "SyncToken", "SyncPort", "SyncMethod"}, null, null, null);
			// Only the first row is read. An empty result leaves the cache unchanged, and an
			// exception part-way keeps whatever keys were already put.
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				baseConfig.put(DEVICE, cursor.getString(cursor.getColumnIndex("DeviceNum")));
				baseConfig.put(TOKEN, cursor.getString(cursor.getColumnIndex("Token")));
				baseConfig.put(DDNSINTERVAL, cursor.getString(cursor.getColumnIndex("DDNSInterval")));
				baseConfig.put(SERVER_ENTRY, cursor.getString(cursor.getColumnIndex("ServerEntry")));
				baseConfig.put(SOCKINFO_ENTRY, cursor.getString(cursor.getColumnIndex("SockInfoEntry")));
				baseConfig.put(SOCK_SERVICE, cursor.getString(cursor.getColumnIndex("SockService")));				
				baseConfig.put(REPORT_STORAGEINFO, cursor.getString(cursor.getColumnIndex("StorageInfoReport")));
				
				baseConfig.put(SYNCPLAY, cursor.getString(cursor.getColumnIndex("SyncPlay")));
				baseConfig.put(SYNCROLE, cursor.getString(cursor.getColumnIndex("SyncRole")));
				baseConfig.put(SYNCTOKEN, cursor.getString(cursor.getColumnIndex("SyncToken")));
				baseConfig.put(SYNCPORT, cursor.getString(cursor.getColumnIndex("SyncPort")));
				baseConfig.put(SYNCMETHOD, cursor.getString(cursor.getColumnIndex("SyncMethod")));
				baseConfig.put(OFFLINE_ALLOW, cursor.getString(cursor.getColumnIndex("OfflineAllow")));
				
				// Version values come from the package, not the provider, and are refreshed only
				// when a config row exists.
				baseConfig.put(VERSION, Tools.getAppVersion(context));
				baseConfig.put(VERSIONCODE, Tools.getAppVersionCode(context));
			}
		} catch (Exception e) {
			e.printStackTrace();
        } finally {
			Helper.CursorClose(cursor);
        }
	}

	public static void putAction(String action) {
		baseConfig.put(ACTION, action);
	}

	/**
	 * ContentValues.getAsString returns toString of the stored value, so put(key, true) reads back
	 * as "true" and put(key, 5) as "5".
	 */
	public static void put(String key, String value) {
		baseConfig.put(key, value);
	}

	public static void put(String key, int value) {
		baseConfig.put(key, value);
	}

	public static void put(String key, boolean value) {
		baseConfig.put(key, value);
	}
	
	public static int getDeviceNum() {
		return Integer.parseInt(baseConfig.getAsString(DEVICE));
	}

	public static String getCommunicateToken() {
		return baseConfig.getAsString(TOKEN);
	}
	
	public static String getAppVersion() {
		return baseConfig.getAsString(VERSION);
	}
	
	public static String getAppVersionCode() {
		return baseConfig.getAsString(VERSIONCODE);
	}
	
	/**
	 * Refresh never fills BASE, so this returns null unless a put with its key stored a value.
	 */
	public static String getBaseEntry() {
		return baseConfig.getAsString(BASE);
	}
	
	public static String getServerEntry() {
		return baseConfig.getAsString(SERVER_ENTRY);
	}
	
	public static String getSockInfoEntry() {
		return baseConfig.getAsString(SOCKINFO_ENTRY);
	}
	
	/**
	 * Any value above zero counts as on: "2" gives true, while "0" or "-1" give false.
	 */
	public static boolean getSockSevice() {
		return !(Integer.parseInt(baseConfig.getAsString(SOCK_SERVICE)) <= 0);
	}
	
	public static int getDDNSInterval() {
		return Integer.parseInt(baseConfig.getAsString(DDNSINTERVAL));
	}
	
	public static boolean getReportStorageInfo() {
		return !(Integer.parseInt(baseConfig.getAsString(REPORT_STORAGEINFO)) <= 0);
	}
	
	/**
	 * Not cached: every call queries the player provider and returns an empty string when there is
	 * no row or the query fails.
	 */
	public static String getScreenOrientation(Context context) {
		String strOrientation = "";
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(Uri.parse("content://com.selmedor.datacenter.data/player"),
					new String[] { "Orientation"}, null, null, null);
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				strOrientation = cursor.getString(cursor.getColumnIndex("Orientation"));
				cursor.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
        } finally {
			Helper.CursorClose(cursor);
        }
		
		return strOrientation;
	}

	
	public static boolean getSyncPlay() {
		return !(Integer.parseInt(baseConfig.getAsString(SYNCPLAY)) <= 0);
	}
	
	public static String getSyncRole() {
		return baseConfig.getAsString(SYNCROLE);
	}
	
	public static String getSyncToken() {
		return baseConfig.getAsString(SYNCTOKEN);
	}
	
	public static int getSyncPort() {
		return Integer.parseInt(baseConfig.getAsString(SYNCPORT));
	}
	
	/**
	 * Accepts exactly "1", "on" or "true", case-sensitively, so "TRUE" gives false. A missing
	 * value makes equals throw NullPointerException.
	 */
	public static boolean getOfflineAllow() {
		String sValue = baseConfig.getAsString(OFFLINE_ALLOW);
		return  sValue.equals("1") || sValue.equals("on") || sValue.equals("true") ;
	}
	
	/**
	 * A null entry, or one equal to the cached entry ignoring case, is ignored. Otherwise the
	 * provider update, with no selection, runs before the cache changes, so an update that throws
	 * leaves the cached entry as it was.
	 */
	public static void saveServerEntry(Context context, String strServerEntry) {
		if (strServerEntry == null || strServerEntry.equalsIgnoreCase(getServerEntry())) {
			return;
		}
		
		ContentValues values = new ContentValues();
		values.put("ServerEntry", strServerEntry);
		context.getContentResolver().update(Uri.parse("content://com.selmedor.datacenter.data/configs"), values, null, null);
		baseConfig.put(SERVER_ENTRY, strServerEntry);
	}
}
