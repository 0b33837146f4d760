/*
 * Serves four kinds of data through one content provider authority, chosen by URI path: player
 * state kept in public static fields of MemStore, a list of error maps in MemStore.Errors, device
 * settings read and written through SpStore, and rows of the TB_MEDIALIBRARY table in the database
 * from the DbStore helper built in onCreate. Each of query, update, insert and delete is
 * synchronized on the provider, matches the URI with sMatcher, and throws IllegalArgumentException
 * for codes it does not handle. Player fields are reached by reflection, using the projection or
 * value keys as field names. Only an insert that adds a new error notifies observers.
 */
package com.selmedor.datacenter.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.selmedor.datacenter.store.DbStore;
import com.selmedor.datacenter.store.MemStore;
import com.selmedor.datacenter.store.SpStore;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

public class Mediator extends ContentProvider {
    /**
     * Created in onCreate and used only by the MEDIA_LIBRARY branches.
     */
    private DbStore dbHelper;
    /**
     * Codes returned by sMatcher.match. Any URI not registered below yields UriMatcher.NO_MATCH
     * (-1) and reaches each method's default branch.
     */
    private final static int PLAYER_STATUS_INFO = 1;
    private final static int ERRORS_INFO = 2;
    private final static int DEVICE_CONFIGS = 3;
    private final static int MEDIA_LIBRARY = 4;

    /**
     * Holds the authority and the first path segment of each zone; the handlers read the second
     * and later segments where they are present.
     */
    private class Meta {
        private static final String AUTHORITY = "com.selmedor.datacenter.data";

        private static final String ZONEA = "player";
        private static final String ZONEB = "errors";
        private static final String ZONEC = "configs";
        private static final String ZONED = "medialibrary";


    }

    /**
     * A UriMatcher instance
     */
    private static final UriMatcher sMatcher;
    // Handle incoming URIs
    static {
        sMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        sMatcher.addURI(Meta.AUTHORITY, Meta.ZONEA, PLAYER_STATUS_INFO);
        sMatcher.addURI(Meta.AUTHORITY, Meta.ZONEB, ERRORS_INFO);
        sMatcher.addURI(Meta.AUTHORITY, Meta.ZONEB + "/*", ERRORS_INFO);
        sMatcher.addURI(Meta.AUTHORITY, Meta.ZONEC, DEVICE_CONFIGS);
        // For medialibrary, segment 1 picks the operation (count, mediainfo, fileexists,
        // filelist), and segment 2, when present, is a media id.
        sMatcher.addURI(Meta.AUTHORITY, Meta.ZONED + "/*/*", MEDIA_LIBRARY);
        sMatcher.addURI(Meta.AUTHORITY, Meta.ZONED + "/*", MEDIA_LIBRARY);
    }


    @Override
    public boolean onCreate() {
        // Returns true to report that the provider loaded; no data is read here.
        dbHelper = new DbStore(getContext());
        return true;
    }

    @Override
    public String getType(Uri uri) {
        // No MIME type is reported for any URI.
        return null;
    }

    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                                     String sortOrder) {
        MatrixCursor mcOne;
        Object[] temp;
        int count, i, index;
        // count is the column count used to size each row array.
        count = projection != null ? projection.length : 0;
        switch (sMatcher.match(uri)) {
            case PLAYER_STATUS_INFO:
                // Builds one row whose columns are the projection names: for projection {"A","B"}
                // the row holds MemStore.A and MemStore.B as strings.
                mcOne = new MatrixCursor(projection);
                temp = new Object[count];
                // index starts at -1 and is pre-incremented, so the first value lands at position
                // 0.
                index = -1;
                for (String value : projection) {
                    String state;
                    try {
                        Field field = MemStore.class.getField(value);
                        // The receiver argument is ignored for a static field, which is why a
                        // String can be passed. A missing field, a non-String value or a failed
                        // access ends in the catch and yields "none".
                        Object object = field.get(field.getName());
                        state = (String) object;
                    } catch (Exception e) {
                        e.printStackTrace();
                        state = "none";
                    }
                    temp[++index] = state;
                }
                mcOne.addRow(temp);
                return mcOne;

            case ERRORS_INFO:
                mcOne = new MatrixCursor(projection);
                // Adds one row per stored error map; a projection name missing from a map gives
                // null in that column.
                for (i = 0; i < MemStore.Errors.size(); i++) {
                    temp = new Object[count];
                    index = -1;
                    for (String value : projection) {
                        String error = MemStore.Errors.get(i).get(value);
                        temp[++index] = error;
                    }
                    mcOne.addRow(temp);
                }
                return mcOne;

            case DEVICE_CONFIGS:
                mcOne = new MatrixCursor(projection);
                temp = new Object[count];
                index = -1;
                for (String value : projection) {
                    // Builds a single row, with each column taken from SpStore by the column name.
                    String config = SpStore.getData(value);
                    temp[++index] = config;
                }
                mcOne.addRow(temp);

                return mcOne;
            case MEDIA_LIBRARY: {
                String type = uri.getPathSegments().get(1);
                Cursor c = null;
                // Returns the matching rows themselves, using the caller's selection, not a
                // number.
                if ("count".equals(type)) {
                    SQLiteDatabase db = dbHelper.getReadableDatabase();
                    c = db.query("TB_MEDIALIBRARY", projection, selection, selectionArgs, null, null, sortOrder);
                } else if ("mediainfo".equals(type)) {
                    String mediaId = uri.getPathSegments().get(2);
                    // An id of "0" or an empty id skips the query, so c stays null. Otherwise the
                    // caller's selection is replaced by a MediaID match.
                    if (!mediaId.equals("0") && !mediaId.isEmpty()) {
                        SQLiteDatabase db = dbHelper.getReadableDatabase();
                        selection = "MediaID=?";
                        c = db.query("TB_MEDIALIBRARY", projection, selection, new String[]{mediaId}, null, null, sortOrder, null);
                    }
                } else if ("fileexists".equals(type)) {
                    SQLiteDatabase db = dbHelper.getReadableDatabase();
                    // Limit "1" returns at most one row, which is enough to test whether any file
                    // matches.
                    c = db.query("TB_MEDIALIBRARY", projection, selection, selectionArgs, null, null, sortOrder, "1");
                } else if ("filelist".equals(type)) {
                    SQLiteDatabase db = dbHelper.getReadableDatabase();
                    c = db.query("TB_MEDIALIBRARY", projection, selection, selectionArgs, null, null, sortOrder, null);
                } else {
                    throw new IllegalArgumentException("Unknown URI " + uri);
                }
                return c;
            }


            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }

    }

    @Override
    public synchronized int update(Uri uri, ContentValues values, String selection, String[] args) {
        switch (sMatcher.match(uri)) {
            case PLAYER_STATUS_INFO:

                // Each key names a MemStore field and its value is assigned as is. A failing key
                // is logged, and the remaining keys are still applied.
                for (Map.Entry<String, Object> entry : values.valueSet()) {
                    String key = entry.getKey();
                    Object object = entry.getValue();
                    try {
                        Field field = MemStore.class.getField(key);
                        field.set(field.getName(), object);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;

            case DEVICE_CONFIGS:
                // A non-zero result from SpStore.setData is turned into an exception.
                int result = SpStore.setData(values, 0);
                if (result != 0)
                    throw new IllegalArgumentException("Not valid para");
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }


        // Returns 0 for every successful update, regardless of how many values were written.
        return 0;
    }


    @Override
    public synchronized Uri insert(Uri uri, ContentValues values) {
        switch (sMatcher.match(uri)) {
            case ERRORS_INFO:
                Map<String, String> error = new HashMap<>();
                // Values are cast to String, so a non-String value throws ClassCastException out
                // of insert.
                for (Map.Entry<String, Object> entry : values.valueSet()) {
                    String key = entry.getKey();
                    String value = (String) entry.getValue();
                    error.put(key, value);
                }
                // contains compares maps by their entries, so an error identical to one already
                // stored is neither added again nor notified.
                if (!MemStore.Errors.contains(error)) {
                    MemStore.Errors.add(error);
                    notifyDataChanged(uri);
                }
                break;

            case MEDIA_LIBRARY: {
                String type = uri.getPathSegments().get(1);
                if ("mediainfo".equals(type)) {
                    // Updates or inserts by MediaID: a one-row lookup decides between the two. A
                    // missing MediaID becomes the text "null" through String.valueOf.
                    SQLiteDatabase db = dbHelper.getReadableDatabase();
                    String mediaId = values.getAsString("MediaID");
                    String selection = "MediaID=?";
                    String[] selectionArgs = new String[]{String.valueOf(mediaId)};
                    Cursor c = db.query("TB_MEDIALIBRARY", null, selection, selectionArgs, null, null, null, "1");
                    if (c.getCount() > 0) {
                        db.update("TB_MEDIALIBRARY", values, selection, selectionArgs);
                    } else {
                        db.insert("TB_MEDIALIBRARY", null, values);
                    }
                    c.close();
                } else {
                    throw new IllegalArgumentException("Unknown URI " + uri);
                }
                break;
            }
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }

        // No URI for a new row is returned in any case.
        return null;
    }

    @Override
    public synchronized int delete(Uri uri, String selection, String[] selectionArgs) {
        int rows = 0;
        switch (sMatcher.match(uri)) {
            case ERRORS_INFO:
                // optional count segment: remove that many oldest errors, otherwise all
                String part = uri.getPathSegments().size() > 1 ? uri.getPathSegments().get(1) : null;
                if (part != null) {
                    // A non-numeric segment throws NumberFormatException; a zero or negative count
                    // removes nothing.
                    int count = Integer.parseInt(part);
                    // Removes from index 0 until count runs out or the list empties. With 5 errors
                    // and count 3, the last 2 remain; with count 10, all 5 go.
                    do {
                        if (count <= 0)
                            break;

                        if (MemStore.Errors.size() <= 0)
                            break;

                        MemStore.Errors.removeElementAt(0);
                        count--;

                    } while (true);
                } else {
                    MemStore.Errors.removeAllElements();
                }
                break;

            case MEDIA_LIBRARY: {
                String type = uri.getPathSegments().get(1);
                String value = uri.getPathSegments().size() > 2 ? uri.getPathSegments().get(2) : null;

                if ("mediainfo".equals(type)) {
                    SQLiteDatabase db = dbHelper.getReadableDatabase();
                    // Deletes with the caller's selection; a null selection removes every row.
                    // rows gets the number deleted, while ERRORS_INFO always returns 0.
                    rows = db.delete("TB_MEDIALIBRARY", selection, selectionArgs);
                } else {
                    throw new IllegalArgumentException("Unknown URI " + uri);
                }
                break;
            }
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        return rows;
    }

    private void notifyDataChanged(Uri uri) {
        // A null observer means no registered observer of the URI is left out of the notification.
        getContext().getContentResolver().notifyChange(uri, null);
    }
}
