/*
 * Records error reports as rows of an errors table behind a content provider: each
 * insertOneErrorInfo overload fills a ContentValues with string columns and inserts it in a single
 * call. Overloads differ only in the columns they set (ErrorCode always, plus some of ErrorInfo,
 * MediaID, SubErrorCode and PlaylistID) and in where the ContentResolver comes from: the caller's
 * Context, or MyApplication through getInstance() or getContext(). The two static vectors and the
 * private Insert and ExistInSample helpers keep and compare copies of such values as string maps;
 * none of the insert overloads touches them.
 */
package com.selmedor.util;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import com.selmedor.application.MyApplication;
import com.selmedor.bean.media.MediaInfo;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

public class ErrorUtil {

    /**
     * Rows copied by Insert as string maps; Vector synchronizes each call on its own, not a whole
     * loop such as the one in ExistInSample.
     */
    private static Vector<Map<String,String>> mErrors = new Vector<>();
    /**
     * Reference rows that ExistInSample checks new values against.
     */
    private static Vector<Map<String,String>> mErrorSample = new Vector<>();

    private static final String ERRORCODE = "ErrorCode";
    private static final String ERRORINFO = "ErrorInfo";
    private static final String MEDIAID = "MediaID";
    private static final String PLAYLISTID = "PlaylistId";

    //插入一条错误记录
    public static void insertOneErrorInfo(int errorCode, String errorInfo) {

        // Numbers are converted with String.valueOf, so every stored value is a string (errorCode
        // 404 becomes "404"), which the cast in Insert relies on.
        ContentValues values = new ContentValues();
        values.put(ERRORCODE, String.valueOf(errorCode));
        values.put(ERRORINFO, errorInfo);

        // Uses the application singleton, so no Context is needed; the insert runs on the calling
        // thread and the row Uri it returns is discarded.
        MyApplication.getInstance().getContentResolver()
                .insert(Uri.parse("content://com.selmedor.datacenter.data/errors"), values);
    }

    //插入一条错误记录:上报的是playlistId
    public static void insertOneErrorInfo(int errorCode, int playlistId) {

        ContentValues values = new ContentValues();
        values.put(ERRORCODE, String.valueOf(errorCode));
        // The column written here is the literal PlaylistID, while the PLAYLISTID constant holds
        // "PlaylistId"; the provider receives the literal.
        values.put("PlaylistID", String.valueOf(playlistId));

        MyApplication.getInstance().getContentResolver()
                .insert(Uri.parse("content://com.selmedor.datacenter.data/errors"), values);
    }

    //插入一条错误记录
    public static void insertOneErrorInfo(int errorCode, String errorInfo, int mediaId) {

        ContentValues values = new ContentValues();
        values.put(ERRORCODE, String.valueOf(errorCode));
        values.put(ERRORINFO, errorInfo);
        // The int media id is stored as text, so 17 becomes "17".
        values.put(MEDIAID, String.valueOf(mediaId));

        MyApplication.getInstance().getContentResolver()
                .insert(Uri.parse("content://com.selmedor.datacenter.data/errors"), values);
    }

    //插入一条错误记录
    public static void insertOneErrorInfo(int errorCode, String errorInfo, String mediaId) {

        ContentValues values = new ContentValues();
        values.put(ERRORCODE, String.valueOf(errorCode));
        values.put(ERRORINFO, errorInfo);
        // The String media id is stored as given, and a null id is put as a null column value.
        values.put(MEDIAID, mediaId);

        // This overload and the ones below it in this group resolve through
        // MyApplication.getContext() rather than getInstance().
        MyApplication.getContext().getContentResolver()
                .insert(Uri.parse("content://com.selmedor.datacenter.data/errors"), values);
    }
    public static void insertOneErrorInfo(int errorCode, String errorInfo, MediaInfo mediaInfo) {

        ContentValues values = new ContentValues();
        values.put(ERRORCODE, String.valueOf(errorCode));
        values.put(ERRORINFO, errorInfo);
        // mediaInfo must be non-null because its MediaID field is read directly; ErrorInfo still
        // comes from the parameter, not from the MediaInfo.
        values.put(MEDIAID, mediaInfo.MediaID);

        MyApplication.getContext().getContentResolver()
                .insert(Uri.parse("content://com.selmedor.datacenter.data/errors"), values);
    }

    //插入一条错误记录:带有suberrorcode
    public static void insertOneErrorInfo(int errorCode, int subErrorCode, String errorInfo, int mediaId) {

        ContentValues values = new ContentValues();
        values.put(ERRORCODE, String.valueOf(errorCode));
        // The sub-code refines errorCode and is stored as text in its own column.
        values.put("SubErrorCode", String.valueOf(subErrorCode));
        values.put(ERRORINFO, errorInfo);
        values.put(MEDIAID, String.valueOf(mediaId));

        MyApplication.getContext().getContentResolver()
                .insert(Uri.parse("content://com.selmedor.datacenter.data/errors"), values);
    }

    //插入一条错误记录:带有suberrorcode
    public static void insertOneErrorInfo(int errorCode, int subErrorCode, String errorInfo, String mediaId) {

        ContentValues values = new ContentValues();
        values.put(ERRORCODE, String.valueOf(errorCode));
        values.put("SubErrorCode", String.valueOf(subErrorCode));
        values.put(ERRORINFO, errorInfo);
        values.put(MEDIAID, mediaId);

        MyApplication.getContext().getContentResolver()
                .insert(Uri.parse("content://com.selmedor.datacenter.data/errors"), values);
    }

    /**
     * The Context overloads mirror the ones above but take the resolver from the caller's Context,
     * so they do not depend on MyApplication.
     */
    public static void insertOneErrorInfo(Context context, int errorCode, int playlistId) {

        ContentValues values = new ContentValues();
        values.put(ERRORCODE, String.valueOf(errorCode));
        values.put("PlaylistID", String.valueOf(playlistId));

        context.getContentResolver().insert(Uri.parse("content://com.selmedor.datacenter.data/errors"), values);
    }

    public static void insertOneErrorInfo(Context context, int errorCode, String errorInfo, int mediaId) {

        ContentValues values = new ContentValues();
        values.put(ERRORCODE, String.valueOf(errorCode));
        values.put(ERRORINFO, errorInfo);
        values.put(MEDIAID, String.valueOf(mediaId));

        context.getContentResolver().insert(Uri.parse("content://com.selmedor.datacenter.data/errors"), values);
    }

    public static void insertOneErrorInfo(Context context, int errorCode, String errorInfo, String mediaId) {

        ContentValues values = new ContentValues();
        values.put(ERRORCODE, String.valueOf(errorCode));
        values.put(ERRORINFO, errorInfo);
        values.put(MEDIAID, mediaId);

        context.getContentResolver().insert(Uri.parse("content://com.selmedor.datacenter.data/errors"), values);
    }
    //带有suberrorcode
    public static void insertOneErrorInfo(Context context, int errorCode, int subErrorCode, String errorInfo, int mediaId) {

        // Same columns as the matching application-context overload with an int media id; both
        // codes and the id are stored as strings.
        ContentValues values = new ContentValues();
        values.put(ERRORCODE, String.valueOf(errorCode));
        values.put("SubErrorCode", String.valueOf(subErrorCode));
        values.put(ERRORINFO, errorInfo);
        values.put(MEDIAID, String.valueOf(mediaId));

        context.getContentResolver().insert(Uri.parse("content://com.selmedor.datacenter.data/errors"), values);
    }

    //带有suberrorcode
    public static void insertOneErrorInfo(Context context, int errorCode, int subErrorCode, String errorInfo, String mediaId) {

        // Same as the overload above, except that the String media id is stored unchanged.
        ContentValues values = new ContentValues();
        values.put(ERRORCODE, String.valueOf(errorCode));
        values.put("SubErrorCode", String.valueOf(subErrorCode));
        values.put(ERRORINFO, errorInfo);
        values.put(MEDIAID, mediaId);

        context.getContentResolver().insert(Uri.parse("content://com.selmedor.datacenter.data/errors"), values);
    }

    /**
     * Copies every column of values into a new map and appends it to the given vector; each value
     * is cast to String, so a non-string value such as an Integer would throw ClassCastException.
     */
    private static void Insert(Vector<Map<String,String>> vector, ContentValues values) {

        Map<String,String> map  = new HashMap<>();
        for (Map.Entry<String, Object> entry : values.valueSet()) {
            String key = entry.getKey();
            Object value = entry.getValue();

            map.put(key, (String)value);
        }

        vector.add(map);
    }

    /**
     * Returns true only when values agrees with every sample map on every one of its keys; the
     * first mismatch in any sample returns false. With an empty mErrorSample the loop never runs
     * and the result is true.
     */
    private static boolean ExistInSample(ContentValues values) {
        for (int i = 0; i < mErrorSample.size(); i++) {
            Map<String,String> map  = mErrorSample.get(i);
            for (Map.Entry<String, Object> entry : values.valueSet()) {
                String key = entry.getKey();
                Object value = entry.getValue();

                // Each sample map is expected to hold every key present in values, because svalue
                // is dereferenced on the next line.
                String svalue = map.get(key);
                // The comparison is exact and case-sensitive, so "404" and "0404" count as
                // different.
                if (!svalue.equals((String)value))
                    return false;
            }
        }

        return true;
    }
}
