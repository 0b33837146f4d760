/*
 * Static helpers that translate between file paths and Android MediaStore content URIs and read
 * media metadata through Activity.managedQuery. path2Uri scans the whole external images table for
 * a matching DATA path, while the video, picture and audio lookups filter by DATA in the query
 * itself. getVideoInfo and getPicsInfo fill a Video bean and set _id to -1 when no cursor comes
 * back, which queryVideoInfoByAbsolutePath turns into null. getResourceUri builds an
 * android.resource URI for a resource ID without any query.
 */
package com.selmedor.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.Toast;

import com.selmedor.advertisement.R;
import com.selmedor.bean.media.Video;

public class FileUtil {
    /**
     * Uri   content://media/external/images/media/3951
     * Path  mnt/sdcard/....png
     * ContentResolver
     * */
    public static Uri path2Uri(String path, Activity activity) {
        Uri uri = null;
        String url = "content://media/external/images/media";
        Uri baseUri = Uri.parse(url);

        // Make the query.
        @SuppressWarnings("deprecation")
        Cursor cur = activity.managedQuery(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                null, // All columns
                null, // Which rows to return (all rows)
                null, // Selection arguments (none)
                // Put the results in ascending order by bucket name
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME);

        // Walks every image row in bucket-name order until DATA equals path exactly, which is
        // case-sensitive. With no match, uri stays null.
        cur.moveToFirst();
        while (!cur.isAfterLast()) {
            String _path = cur.getString(cur.getColumnIndex(MediaStore.Images.Media.DATA));

            if (path.equals(_path)) {
                int _id = cur.getInt(cur.getColumnIndex(MediaStore.Images.Media._ID));

                // The matching row's ID becomes the last path segment of the fixed images base
                // URI.
                uri = Uri.withAppendedPath(baseUri, "" + _id);
                break;
            }

            cur.moveToNext();
        }

        // The cursor is unmanaged before closing, so the Activity will not try to requery or close
        // it later.
        activity.stopManagingCursor(cur);
        cur.close();
        return uri;
    }

    public static String uri2Path(Uri uri, Activity activity) {
        String[] proj = { MediaStore.Images.Media.DATA };
        @SuppressWarnings("deprecation")
        Cursor cursor = activity.managedQuery(uri, proj, null, null, null);
        // Reads only the first row's DATA column, the file path behind the content URI.
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();
        return cursor.getString(column_index);
    }

    public static Uri getResourceUri(Context context, int resID) {
        try {
            // A restricted context of the app's own package is used only to read resource package,
            // type and entry names.
            Context appContext = context.createPackageContext(context.getPackageName(),
                    Context.CONTEXT_RESTRICTED);
            Resources appResources = appContext.getResources();
            String appPkgName = appContext.getPackageName();
            String resPkgName = appResources.getResourcePackageName(resID);
            String resType = appResources.getResourceTypeName(resID);
            String resName = appResources.getResourceEntryName(resID);

            Uri.Builder builder = new Uri.Builder();
            builder.scheme("android.resource");
            builder.encodedAuthority(appPkgName);
            builder.appendEncodedPath(resType);
            if (appPkgName.equals(resPkgName))
                builder.appendEncodedPath(resName);
            else
                builder.appendEncodedPath(resPkgName + ":" + resName);

            return builder.build();
        } catch (Exception e) {
            // Any failure, such as an ID that resolves to no resource, returns null.
            return null;
        }
    }

    public static Video queryVideoInfoByAbsolutePath(String dataPath, Activity activity) {
        Video video = getVideoInfo(dataPath, activity);
        // An _id of -1 means getVideoInfo got no cursor. Otherwise uri becomes the external video
        // content URI with the ID appended.
        if (video._id == -1) {
            return null;
        } else {
            video.uri = Uri.withAppendedPath(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, video._id + "")
                    .toString();
            return video;
        }
    }

    public Uri queryUriForAudio(String dataPath, Activity activity){
        int _id = -1;
        // Filters in the query by exact DATA path, with the path passed as a bound argument.
        String where = MediaStore.Audio.Media.DATA + "=?";
        String[] whereArgs = { dataPath };

        // Get cursor resultset from a query.
        Cursor cursor = activity.managedQuery(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                null, where, whereArgs, null);

        // Return null if we the query failed.
        if (cursor == null) {
            return null;
        }

        if(cursor != null){
            cursor.moveToFirst();
            if(!cursor.isAfterLast()){
                // The projection is null, so column 0 of the first row is taken as the ID. With no
                // rows, _id stays -1 and null is returned.
                _id = cursor.getInt(0);
            }
            activity.stopManagingCursor(cursor);
            cursor.close();
        }
        if(_id == -1)
            return null;


        return Uri.withAppendedPath(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, _id + "");
    }


    public static Video getVideoInfo(String dataPath, Activity activity) {
        Video mVideo = new Video();

        // Only _id, duration, _display_name and _size are read below. The other projected columns
        // are fetched but unused.
        String[] proj = { "_id", "duration", "_size", "_data", "title", "mime_type",
                "_display_name", };
        String selection = MediaStore.Video.Media.DATA + "=?";
        String[] selectionArgs = { dataPath };
        @SuppressWarnings("deprecation")
        Cursor cur = activity.managedQuery(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, proj, selection,
                selectionArgs, null);

        if (cur == null) {
            // A null cursor shows a toast and returns a bean with _id -1, which callers treat as
            // not found.
            Toast.makeText(activity, R.string.toast_no_video, 2).show();
            mVideo._id = -1;
            return mVideo;
        } else {
            if (cur.moveToFirst()) {
                // If several rows match, each pass overwrites the bean, so the last row wins.
                do {
                    int videoId, videoDuration, videoSize;
                    String displayName;

                    videoId = cur.getInt(cur.getColumnIndex("_id"));
                    // Duration is read as a long and cast to int.
                    videoDuration = (int) cur.getLong(cur.getColumnIndex("duration"));
                    displayName = cur.getString(cur.getColumnIndex("_display_name"));
                    videoSize = cur.getInt(cur.getColumnIndex("_size"));

                    mVideo._id = videoId;
                    mVideo.duration = videoDuration;
                    mVideo._display_name = displayName;
                    // Width and height are always 0, and path is the requested path rather than
                    // the DATA column.
                    mVideo.width = 0;
                    mVideo.height = 0;
                    mVideo.size = videoSize;
                    mVideo.path = dataPath;
                } while (cur.moveToNext());
            }
        }

        return mVideo;
    }

    public static Video getPicsInfo(String dataPath, Activity activity) {
        Video mVideo = new Video();

        String[] proj = { "_id", "_size", "_data", "title", "mime_type",
                "_display_name", };
        // Same lookup as getVideoInfo, but against the images table.
        String selection = MediaStore.Images.Media.DATA + "=?";
        String[] selectionArgs = { dataPath };

        @SuppressWarnings("deprecation")
        Cursor cur = activity.managedQuery(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, proj, selection,
                selectionArgs, null);

        if (cur == null) {
            Toast.makeText(activity, R.string.toast_no_picture, 2).show();
            mVideo._id = -1;
            return mVideo;
        } else {
            if (cur.moveToFirst()) {
                do {
                    int videoId, videoSize;
                    String displayName;

                    videoId = cur.getInt(cur.getColumnIndex("_id"));
                    displayName = cur.getString(cur
                            .getColumnIndex("_display_name"));
                    videoSize = cur.getInt(cur.getColumnIndex("_size"));

                    mVideo._id = videoId;
                    // Images have no duration column, so a fixed 2000 is stored instead.
                    mVideo.duration = 2000;
                    mVideo._display_name = displayName;
                    mVideo.width = 0;
                    mVideo.height = 0;
                    mVideo.size = videoSize;
                    mVideo.path = dataPath;
                } while (cur.moveToNext());
            }
        }

        return mVideo;
    }
}
