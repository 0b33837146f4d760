/*
 * Manages the app's SQLite database file. On creation it builds one media-library table and a
 * case-insensitive MediaID index. On a version bump it drops a fixed list of table and index
 * names, then reruns creation. Meta2 supplies the column names that onCreate uses, and the other
 * Meta classes hold column-name constants that share BaseColumns' _id.
 */
package com.selmedor.datacenter.store;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;

/**
 * Opens com.selmedor.ddp.db. SQLiteOpenHelper calls onCreate only when the file has no schema yet,
 * and calls onUpgrade when the stored version is below DATABASE_VERSION.
 */
public class DbStore extends SQLiteOpenHelper {
    private static final String DATABASE_NAME	= "com.selmedor.ddp.db";
    /**
     * Raising this above the version stored in an existing file makes the helper run onUpgrade on
     * next open; lowering it makes SQLiteOpenHelper throw a downgrade error, since onDowngrade is
     * not overridden.
     */
    private static final int DATABASE_VERSION	= 3;
    public static final String TABLE_MEDIALIBRARY = "TB_MEDIALIBRARY";
    public static final String TABLE_SUBTITLELIBRARY = "TB_SUBTITLELIBRARY";
    public static final String TABLE_ERRORS = "TB_ERRORS";
    public static final String INDEX_MEDIAID = "index_media_id";

    public DbStore(Context context) {
        // Nothing is opened here; onCreate or onUpgrade runs on the first getReadableDatabase or
        // getWritableDatabase call.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }
    @Override
    public void onCreate(SQLiteDatabase db) {
        // _ID is BaseColumns' "_id"; as an integer primary key it aliases SQLite's rowid, so
        // inserts that omit it get the next row id, and Catalog falls back to 0 when omitted.
        db.execSQL("create table if not exists "+ TABLE_MEDIALIBRARY +" (" + Meta2._ID + " integer primary key, "
                + Meta2.MEDIAID + " varchar(20),"
                + Meta2.CALATOG + " integer default 0, "
                + Meta2.RESERVED + " varchar(32), "
                + Meta2.MEDIATYPE + " varchar(8),"
                + Meta2.FILEPATH + " text,"
                + Meta2.DURATION + " integer,"
                + Meta2.TITLE + " varchar(255),"
                + Meta2.URL + " text,"
                + Meta2.SIZE + " integer, "
                + Meta2.MD5 + " varchar(32) );");
        // The index uses NOCASE collation, so SQLite can use it only for NOCASE comparisons, e.g.
        // MediaID = 'ab12' COLLATE NOCASE, which also matches a stored 'AB12'.
        db.execSQL("CREATE INDEX IF NOT EXISTS " + INDEX_MEDIAID + " ON " + TABLE_MEDIALIBRARY + " ( " + Meta2.MEDIAID + " COLLATE NOCASE ); ");
    }
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldv, int newv) {
        // Each DROP is IF EXISTS, so absent objects are skipped; any exception is only printed,
        // and creation below still runs.
        try {
            db.execSQL("DROP INDEX IF EXISTS index_mediaid");
            db.execSQL("DROP TABLE IF EXISTS MEDIALIBRARY");

            db.execSQL("DROP TABLE IF EXISTS PLAYLIST");
            db.execSQL("DROP TABLE IF EXISTS AUDIOLIST");
        }
        catch(Exception ex){
            ex.printStackTrace();
        }
        // Because onCreate uses IF NOT EXISTS, an existing TB_MEDIALIBRARY and its rows are kept
        // as they are.
        onCreate(db);
    }

    public final static class Meta1 implements BaseColumns {
        public static final String MEDIAID = "MediaID";
        public static final String ORDER = "Seq";
    }

    public final static class Meta2 implements BaseColumns {
        public static final String MEDIAID = "MediaID";
        public static final String CALATOG = "Catalog";
        public static final String RESERVED = "Reserved";
        public static final String MEDIATYPE = "MediaType";
        public static final String FILEPATH = "FilePath";
        public static final String DURATION = "Duration";
        public static final String TITLE = "Title";
        public static final String URL = "URL";
        public static final String SIZE = "Size";
        public static final String MD5 = "MD5";
    }

    public final static class Meta3 implements BaseColumns {
        public static final String MEDIAID = "MediaID";
        public static final String ORDER = "Seq";
    }

    public final static class Meta4 implements BaseColumns {
        public static final String MEDIA_ID = "MediaID";
        public static final String ERROR_CODE = "ErrorCode";
        public static final String SUB_ERROR_CODE = "SubErrorCode";
        public static final String ERROR_INFO = "ErrorInfo";
        public static final String PLAYLIST_ID = "PlaylistID";
    }
}
