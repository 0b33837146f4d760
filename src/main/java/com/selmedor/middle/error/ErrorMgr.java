/*
 * Lazily creates one ErrorDB instance that turns a code plus an info string, or a media, download,
 * delete or playlist object, into an ErrorInfo record and stores it through ErrorDB.insert, so the
 * duplicate and empty-record rules there apply to every overload. Each overload copies only the
 * fields its source carries and ignores the boolean result of the insert.
 */
package com.selmedor.middle.error;

import com.selmedor.bean.media.MediaInfo;
import com.selmedor.communicate.bean.passive.DeleteFileInfo;
import com.selmedor.communicate.bean.passive.DownloadFileInfo;
import com.selmedor.communicate.bean.passive.PlaylistMediaInfo;
import com.selmedor.communicate.bean.passive.SetPlaylistInfo;
import com.selmedor.communicate.http.xUtils.download.DownloadInfo;

/**
 *  errorManager，单例
 */
public final class ErrorMgr extends ErrorDB {
    private final String TAG = ErrorMgr.class.getSimpleName();

    /**
     * volatile makes the double-checked locking in getInstance publish a fully constructed object
     * to other threads.
     */
    private static volatile ErrorMgr mInstance = null;

    private ErrorMgr() {
        super();
    }
    public static ErrorMgr getInstance() {
        if (mInstance == null) {
            // Locks on ErrorDB.class; the second null check stops two threads that both passed the
            // first check from creating two instances.
            synchronized (ErrorDB.class) {
                if (mInstance == null) {
                    mInstance = new ErrorMgr();
                }
            }
        }
        return mInstance;
    }

    public void insert(int code, String info) {
        ErrorInfo model = new ErrorInfo();
        model.setCode(code);
        model.setInfo(info);
        super.insert(model);
    }

    /**
     * Every overload that takes an object reads its fields directly, so a null argument throws
     * NullPointerException and nothing is stored.
     */
    public void insert(int code, DeleteFileInfo file) {
        ErrorInfo model = new ErrorInfo();
        model.setCode(code);
        model.setMediaID(file.media_id);
        model.setFileID(file.file_id);
        super.insert(model);
    }

    public void insert(int code, MediaInfo media) {
        ErrorInfo model = new ErrorInfo();
        model.setCode(code);
        model.setMediaID(media.MediaID);
        model.setFileID(media.FileID);
        super.insert(model);
    }

    public void insert(int code, String info, MediaInfo media) {
        ErrorInfo model = new ErrorInfo();
        model.setCode(code);
        model.setMediaID(media.MediaID);
        model.setFileID(media.FileID);
        model.setInfo(info);
        super.insert(model);
    }

    /**
     * Playlist media carry no file id here, so only the code, media id and info identify the
     * record for the duplicate check.
     */
    public void insert(int code, String info, PlaylistMediaInfo media) {
        ErrorInfo model = new ErrorInfo();
        model.setCode(code);
        model.setMediaID(media.media_id);
        model.setInfo(info);
        super.insert(model);
    }

    public void insert(int code, String info, DownloadFileInfo media) {
        ErrorInfo model = new ErrorInfo();
        model.setCode(code);
        model.setMediaID(media.media_id);
        model.setFileID(media.file_id);
        model.setInfo(info);
        super.insert(model);
    }

    public void insert(int code, DownloadFileInfo media) {
        ErrorInfo model = new ErrorInfo();
        model.setCode(code);
        model.setMediaID(media.media_id);
        model.setFileID(media.file_id);
        // An empty path leaves info unset; path itself must not be null, or isEmpty throws.
        if(!media.path.isEmpty()) {
            model.setInfo(media.path);
        }
        super.insert(model);
    }

    public void insert(int code, SetPlaylistInfo playlist) {
        ErrorInfo model = new ErrorInfo();
        model.setCode(code);
        // A negative in_window leaves the record's window at its default; the signature is copied
        // whatever its value.
        if(playlist.in_window >= 0) {
            model.setInWindow(playlist.in_window);
        }
        model.setSignature(playlist.signature);
        super.insert(model);
    }

    public void insert(int code, DownloadInfo media) {
        ErrorInfo model = new ErrorInfo();
        model.setCode(code);
        model.setMediaID(media.getMediaID());
        model.setFileID(media.getFileID());

        // Same rule as the DownloadFileInfo overload: the save path becomes info only when it is
        // non-empty.
        if(!media.getFileSavePath().isEmpty()) {
            model.setInfo(media.getFileSavePath());
        }
        super.insert(model);
    }

    public void insert(int code, String info, DownloadInfo media) {
        ErrorInfo model = new ErrorInfo();
        model.setCode(code);
        model.setMediaID(media.getMediaID());
        model.setFileID(media.getFileID());
        model.setInfo(info);
        super.insert(model);
    }
}
