/*
 * Static helpers over the FileManager singleton: each method either delegates to it or scans its
 * live list, so results always come from that shared cache. Deletion removes files on disk and
 * then the matching rows through FileManager.removeRow.
 */
package com.selmedor.storage.db;

import com.selmedor.communicate.bean.passive.DownloadFileInfo;
import com.selmedor.communicate.global.FileUtils;
import com.selmedor.communicate.http.xUtils.download.DownloadInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.xutils.ex.DbException;

public final class MediaManager {

    private final String TAG = MediaManager.class.getSimpleName();

    public static List<DownloadInfo> findAll() {
        return FileManager.getInstance().getList();
    }

    /**
     * Despite the name, this calls updateRow, which does not add a row to the cache; a file id
     * that is not cached is written but left out of the list.
     */
    public static boolean saveMediaRow(DownloadInfo mediaRow) {
        return FileManager.getInstance().updateRow(mediaRow);
    }

    public static DownloadInfo getMediaRowByFileId(long fileId) {
        return FileManager.getInstance().getRowByFileId(fileId);
    }

    /**
     * First match in list order, compared case-insensitively; null if none.
     */
    public static DownloadInfo getOneMediaRowByMediaId(String mediaId) {
        for (DownloadInfo mediaRow : FileManager.getInstance().getList()) {
            if (mediaRow.getMediaID().equalsIgnoreCase(mediaId)) {
                return mediaRow;
            }
        }
        return null;
    }

    public static List<DownloadInfo> getMediaRowByMediaId(String mediaId) {
        List<DownloadInfo> mediaRowList = new ArrayList<DownloadInfo>();
        for (DownloadInfo mediaRow : FileManager.getInstance().getList()) {
            if (mediaRow.getMediaID().equalsIgnoreCase(mediaId)) {
                mediaRowList.add(mediaRow);
            }
        }
        return mediaRowList;
    }

    /**
     * Leaves the file on disk; an unknown id does nothing.
     */
    public static void removeRow(long fileId) throws DbException {
        DownloadInfo mediaRow = getMediaRowByFileId(fileId);
        if (mediaRow != null) {
            removeRow(mediaRow);
        }
    }

    private static void removeRow(DownloadInfo mediaRow) throws DbException {
        FileManager.getInstance().removeRow(mediaRow);
    }

    public static void deleteMedia(String mediaId) {
        try {
            String filePath;
            // Loops over a separately built list, so removing rows from the cache does not disturb
            // the iteration; an exception stops the loop, leaving the remaining rows.
            for (DownloadInfo reserveRow : getMediaRowByMediaId(mediaId)) {
                if (reserveRow != null) {
                    filePath = reserveRow.getFilePath();
                    if (filePath != null) {
                        FileUtils.deleteFile(new File(filePath));
                    }
                    removeRow(reserveRow);
                }
            }
        } catch (DbException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same check as FileManager.exists: true only for a regular file of exactly the expected size,
     * and an exception also returns true.
     */
    public static boolean exists(DownloadFileInfo downloadFile) {
        try {
            DownloadInfo mediaRow = getMediaRowByFileId(downloadFile.file_id);
            if (mediaRow == null) {
                return false;
            }
            String filePath = mediaRow.getFilePath();
            if (filePath == null) {
                return false;
            }
            File file = new File(filePath);
            return file.exists() && file.isFile() && file.length() == downloadFile.size;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }
}
