/*
 * Records an error as one row, inserted through the ContentResolver into the errors table of a
 * content provider at a fixed URI. Each overload builds a ContentValues with the error code plus
 * some mix of detail text, a sub-code, a playlist id or a media id, all stored as strings. The
 * insert runs synchronously on the caller's thread, and the returned row URI is discarded.
 */
package com.selmedor.global;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

public class ErrorUtil {
    /**
     * Sets only ErrorCode and ErrorInfo; no other column is put into the values.
     */
    public static void insertOneErrorInfo(Context content, int nErrorCode, String errorinfo) {
        ContentValues values = new ContentValues();
        // Numeric codes are converted to text, so an error code of 404 reaches the provider as the
        // String "404", not as an integer.
        values.put("ErrorCode", String.valueOf(nErrorCode));
        values.put("ErrorInfo", errorinfo);
        ContentResolver cr = content.getContentResolver();
        Uri uri = Uri.parse("content://com.selmedor.datacenter.data/errors");
        cr.insert(uri, values);
    }

    /**
     * Ties the error to a playlist id instead of giving detail text.
     */
    public static void insertOneErrorInfo(Context content, int nErrorCode, int playlistId) {
        ContentValues values = new ContentValues();
        values.put("ErrorCode", String.valueOf(nErrorCode));
        values.put("PlaylistID", String.valueOf(playlistId));
        ContentResolver cr = content.getContentResolver();
        Uri uri = Uri.parse("content://com.selmedor.datacenter.data/errors");
        cr.insert(uri, values);
    }

    /**
     * The int media id is stored as its decimal text, e.g. 12 becomes "12".
     */
    public static void insertOneErrorInfo(Context content, int nErrorCode, String errorinfo,
                                          int MediaID) {
        ContentValues values = new ContentValues();
        values.put("ErrorCode", String.valueOf(nErrorCode));
        values.put("ErrorInfo", errorinfo);
        values.put("MediaID", String.valueOf(MediaID));
        ContentResolver cr = content.getContentResolver();
        Uri uri = Uri.parse("content://com.selmedor.datacenter.data/errors");
        cr.insert(uri, values);
    }

    /**
     * Like the int MediaID overload, but the id is stored exactly as given, so a null MediaID puts
     * null into that column.
     */
    public static void insertOneErrorInfo(Context content, int nErrorCode, String errorinfo,
                                          String MediaID) {
        ContentValues values = new ContentValues();
        values.put("ErrorCode", String.valueOf(nErrorCode));
        values.put("ErrorInfo", errorinfo);
        values.put("MediaID", MediaID);
        ContentResolver cr = content.getContentResolver();
        Uri uri = Uri.parse("content://com.selmedor.datacenter.data/errors");
        cr.insert(uri, values);
    }

    /**
     * Adds SubErrorCode, stored as text like the main code, next to the detail text and the media
     * id.
     */
    public static void insertOneErrorInfo(Context content, int nErrorCode, int subcode,
                                          String errorinfo, int MediaID) {
        ContentValues values = new ContentValues();
        values.put("ErrorCode", String.valueOf(nErrorCode));
        values.put("SubErrorCode", String.valueOf(subcode));
        values.put("ErrorInfo", errorinfo);
        values.put("MediaID", String.valueOf(MediaID));
        ContentResolver cr = content.getContentResolver();
        Uri uri = Uri.parse("content://com.selmedor.datacenter.data/errors");
        cr.insert(uri, values);
    }

    public static void insertOneErrorInfo(Context content, int nErrorCode, int subcode,
                                          String errorinfo, String MediaID) {
        ContentValues values = new ContentValues();
        values.put("ErrorCode", String.valueOf(nErrorCode));
        values.put("SubErrorCode", String.valueOf(subcode));
        values.put("ErrorInfo", errorinfo);
        values.put("MediaID", MediaID);
        ContentResolver cr = content.getContentResolver();
        Uri uri = Uri.parse("content://com.selmedor.datacenter.data/errors");
        cr.insert(uri, values);
    }
}
