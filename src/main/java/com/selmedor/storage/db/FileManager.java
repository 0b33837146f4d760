/*
 * Singleton over the download table, extending FileManagerBase with file-id based lookup,
 * deletion, reset and progress queries on the row list it inherits. Most methods find a row with
 * getRowByFileId, which returns the first cached entry with that id. They then act on the file on
 * disk and pass changes through the base class's updateRow or removeRow, which update the database
 * and the cached list together. Every caller shares the single list loaded once by the base
 * constructor when getInstance first builds the object.
 */
package com.selmedor.storage.db;

import com.google.gson.Gson;
import com.selmedor.application.runtime.shot.ShotBase;
import com.selmedor.application.runtime.shot.ShotManager;
import com.selmedor.communicate.bean.passive.DownloadFileInfo;
import com.selmedor.communicate.global.FileUtils;
import com.selmedor.middle.log.Log;
import com.selmedor.communicate.http.xUtils.download.DownloadInfo;
import com.selmedor.communicate.http.xUtils.download.DownloadState;

import java.io.File;
import java.util.List;

import org.xutils.ex.DbException;

public final class FileManager extends FileManagerBase {

    private final String TAG = FileManager.class.getSimpleName();

    /**
     * volatile so that the lazy creation in getInstance publishes a fully constructed object, with
     * its list already loaded, to other threads.
     */
    private static volatile FileManager mInstance;

    private FileManager() {
        super();
    }

    /**
     * Double-checked locking: the second null test inside the lock stops two threads that both saw
     * null from each building an instance and loading the table twice.
     */
    public static FileManager getInstance() {
        if (mInstance == null) {
            synchronized (FileManager.class) {
                if (mInstance == null) {
                    mInstance = new FileManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * Returns the live cached list rather than a copy, so callers that change it change what every
     * other method reads.
     */
    public List<DownloadInfo> getList() {
        return mMediaRowList;
    }

    /**
     * Unlike deleteFile, this leaves the file on disk and lets a DbException reach the caller; an
     * unknown id does nothing.
     */
    public void removeRow(long fileId) throws DbException {
        DownloadInfo mediaRow = getRowByFileId(fileId);
        if (mediaRow != null) {
            removeRow(mediaRow);
        }
    }

    /**
     * Deletes the file first, then the row in the database and cache; every exception is printed
     * and swallowed, so if the row removal fails the file may already be gone.
     */
    public void deleteFile(long fileId) {
        try {
            DownloadInfo mediaRow = getRowByFileId(fileId);
            String filePath;
            if (mediaRow != null) {
                filePath = mediaRow.getFilePath();
                if (filePath != null) {
                    FileUtils.deleteFile(new File(filePath));
                }
                removeRow(mediaRow);
            }
        } catch (DbException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * An unknown id yields null, which the overload below ignores.
     */
    public void resetDownload(long fileId) {
        DownloadInfo mediaRow = getRowByFileId(fileId);
        resetDownload(mediaRow);
    }

    /**
     * Zeroes progress and length and marks the row STOPPED, then writes it through the base
     * updateRow, which also swaps it into the cache; the file on disk is kept.
     */
    public void resetDownload(DownloadInfo mediaRow) {
        if (mediaRow != null) {
            //reset database
            mediaRow.setProgress(0);
            mediaRow.setFileLength(0L);
            mediaRow.setState(DownloadState.STOPPED);
            super.updateRow(mediaRow);
        }
    }

    /**
     * True only if the row, its path and a regular file whose length equals downloadFile.size all
     * exist; for example a 1000-byte file against size 1024 logs "file length:1000:1024" and
     * returns false. If an exception is thrown, it returns true.
     */
    public boolean fileExisted(DownloadFileInfo downloadFile) {
        try {
            DownloadInfo mediaRow = getRowByFileId(downloadFile.file_id);
            String filePath;
            if (mediaRow == null) {
                return false;
            }
            filePath = mediaRow.getFilePath();
            if(filePath == null){
                return false;
            }
            File file = new File(filePath);
            if (file.exists() && file.isFile()) {
                if(file.length() == downloadFile.size){
                    return true;
                }
                else{
                    Log.d(TAG, "file length:" + file.length() +":"+downloadFile.size);
                }
            }
            return false;
        }catch (Exception e){
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Applies the same test as fileExisted, without the length log; an exception here also returns
     * true.
     */
    public boolean exists(DownloadFileInfo downloadFile) {
        try {
            DownloadInfo mediaRow = getRowByFileId(downloadFile.file_id);
            String filePath;
            if (mediaRow == null) {
                return false;
            }
            filePath = mediaRow.getFilePath();
            if(filePath == null){
                return false;
            }
            File file = new File(filePath);
            return file.exists() && file.isFile() && file.length() == downloadFile.size;
        }catch (Exception e){
            e.printStackTrace();
        }
        return true;
    }

    /**
     * True when the first row with this id is STARTED or WAITING; an id with no row gives false.
     */
    public boolean isFileDownloading(long fileID) {
        for (DownloadInfo mediaRow : mMediaRowList) {
            if (mediaRow.getFileID() == fileID) {
                // only the first row with this file id decides
                int state = mediaRow.getState().value();
                return state == DownloadState.STARTED.value()
                        || state == DownloadState.WAITING.value();
            }
        }
        return false;
    }

    /**
     * Resets every row whose state value is greater than FINISHED's value; which states that
     * covers depends on how DownloadState numbers them.
     */
    public void clearDownloaded() {
        for (DownloadInfo mediaRow : mMediaRowList) {
            if (mediaRow.getState().value() > DownloadState.FINISHED.value()) {
                resetDownload(mediaRow);
            }
        }
    }

    /**
     * Replaces the base snapshot: it stores the whole list as Gson JSON under MEDIA_DB_INFO
     * instead of selected fields under DOWNLOAD_LIST.
     */
    @Override
    public void takeShot() {
        ShotManager.set(ShotBase.KeyEnum.MEDIA_DB_INFO, new Gson().toJson(mMediaRowList));
    }

    /**
     * Returns the highest progress among STARTED rows, or 0 if there are none; two active rows at
     * 30 and 75 give 75, not their average.
     */
    public int getDownloadPercentage() {
        int progress = 0;
        try {
            for (DownloadInfo mediaRow : mMediaRowList) {
                if (mediaRow.getState().value() == DownloadState.STARTED.value()) {
                    if (mediaRow.getProgress() > progress) {
                        progress = mediaRow.getProgress();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return progress;
    }

    /**
     * Sums size minus bytes already written for each unfinished row whose path starts with this
     * file's absolute path. For example, a 100 MB row with 40 MB written adds 60 MB. A null file
     * gives 0, and the match is a plain string prefix, so "/data/a" also matches "/data/ab".
     */
    public long calReservedSpace(File file) {
        if (file == null) {
            return 0;
        }
        long reserved = 0;
        for (DownloadInfo mediaRow : mMediaRowList) {
            if (mediaRow.getState().value() != DownloadState.FINISHED.value()) {
                if (mediaRow.getFilePath() != null
                        && mediaRow.getFilePath().startsWith(file.getAbsolutePath())) {
                    reserved += mediaRow.getSize() - mediaRow.getFileLength();
                }
            }
        }
        return reserved;
    }

    /**
     * Only the first row with this id is looked at, and the database is written only when its
     * status actually changes.
     */
    public void setFilePlayedStatus(long fileId, PlayedStatus status) {
        for (DownloadInfo mediaRow : mMediaRowList) {
            if (mediaRow.getFileID() != fileId) {
                continue;
            }
            if (mediaRow.getPlayedStatus() != status) {
                mediaRow.setPlayedStatus(status);
                updateRow(mediaRow);
            }
            break;
        }
    }
}
