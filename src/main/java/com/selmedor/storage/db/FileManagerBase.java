/*
 * Keeps the xUtils table of DownloadInfo rows and a cache of them in mMediaRowList. The
 * constructor loads the cache once; saveRow, updateRow and removeRow then call the DbManager
 * opened with mDaoConfig and afterwards patch the list to match. Lookups read only the list,
 * except getDownloadInfo, which queries the table. The static block registers the enum converters
 * during class initialisation, before the constructor opens the database. Any change of DB_VERSION
 * drops the table, so stored rows do not survive an upgrade.
 */
package com.selmedor.storage.db;

import com.selmedor.application.runtime.shot.ShotBase;
import com.selmedor.application.runtime.shot.ShotManager;
import com.selmedor.communicate.http.xUtils.download.DownloadInfo;
import com.selmedor.communicate.http.xUtils.download.DownloadState;
import com.selmedor.communicate.http.xUtils.download.DownloadStateConverter;
import com.selmedor.communicate.http.xUtils.download.PlayedStatusConverter;
import com.selmedor.middle.error.ErrorMgr;
import com.selmedor.middle.log.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.DbManager;
import org.xutils.db.converter.ColumnConverterFactory;
import org.xutils.ex.DbException;
import org.xutils.x;

public class FileManagerBase {

    static {
        // xUtils drops enum columns it has no converter for; these must be known before the table is first opened.
        ColumnConverterFactory.registerColumnConverter(DownloadState.class, new DownloadStateConverter());
        ColumnConverterFactory.registerColumnConverter(PlayedStatus.class, new PlayedStatusConverter());
    }

    private final String TAG = FileManagerBase.class.getSimpleName();

    /**
     * Static but not final; DB_NAME and DB_VERSION are read once, when mDaoConfig is built for
     * each instance.
     */
    private static String DB_NAME = "medialibrary.db";
    private static int DB_VERSION = 3;

    //table content
    protected final List<DownloadInfo> mMediaRowList = new ArrayList<DownloadInfo>();

    /**
     * Every database call here and in FileManager goes through this config, so its name, version
     * and listeners apply to all of them.
     */
    protected DbManager.DaoConfig mDaoConfig = new DbManager.DaoConfig()
            .setDbName(DB_NAME)
            .setDbVersion(DB_VERSION)
            .setDbOpenListener(new DbManager.DbOpenListener() {
                @Override
                public void onDbOpened(DbManager db) {
                    // Write-ahead logging lets SQLite readers continue while a write is in
                    // progress.
                    db.getDatabase().enableWriteAheadLogging();
                }
            })
            .setDbUpgradeListener(new DbManager.DbUpgradeListener() {
                @Override
                public void onUpgrade(DbManager db, int oldVersion, int newVersion) {
                    try {
                        // There is no migration: the table is dropped whatever oldVersion and
                        // newVersion are, and a failure is reported as error 3800 and then
                        // swallowed.
                        db.dropTable(DownloadInfo.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                        ErrorMgr.getInstance().insert(3800, e.getMessage());
                        Log.e(TAG, e.getMessage());
                    }
                }
            });

    /**
     * Loads all stored rows into the cache; a null result leaves it empty, and a DbException is
     * reported as 3800 and also leaves it empty.
     */
    protected FileManagerBase() {
        try {
            List<DownloadInfo> mediaRowList = x.getDb(mDaoConfig).selector(DownloadInfo.class).findAll();
            if (mediaRowList != null) {
                mMediaRowList.addAll(mediaRowList);
            }
        } catch (DbException e) {
            e.printStackTrace();
            ErrorMgr.getInstance().insert(3800, e.getMessage());
            Log.e(TAG, e.getMessage());
        }
    }

    /**
     * Returns the same live list as FileManager.getList, not a copy.
     */
    public List<DownloadInfo> findAll() {
        return mMediaRowList;
    }

    public int getCount() {
        return mMediaRowList.size();
    }

    /**
     * Matches both file id and save path against the table directly and returns null when no row
     * matches.
     */
    public DownloadInfo getDownloadInfo(long fileId, String savePath) throws DbException {
        Log.i(TAG, "getDownloadInfo():" + fileId + ":" + savePath);
        return x.getDb(mDaoConfig).selector(DownloadInfo.class).where("fileId", "=", fileId).and("fileSavePath", "=", savePath).findFirst();

    }

    /**
     * Inserts only when no cached row has this file id; otherwise it reuses that row's id and
     * updates, which keeps one row per file id. On the insert path, any exception is reported as
     * 3800 and gives false.
     */
    public boolean saveRow(DownloadInfo mediaRow) {
        DownloadInfo dbRow = getRowByFileId(mediaRow.getFileID());
        if (dbRow == null) {
            try {
                x.getDb(mDaoConfig).saveBindingId(mediaRow);
                // The list gets the row as read back by file id and save path, not the object
                // passed in. It is read through the row's own class: xUtils keeps "table exists"
                // per class, and DownloadInfo's can still say no table when a MediaRow made it.
                DownloadInfo fetchRow = x.getDb(mDaoConfig).selector(mediaRow.getClass())
                        .where("fileId", "=", mediaRow.getFileID()).and("fileSavePath", "=", mediaRow.getFileSavePath()).findFirst();
                return mMediaRowList.add(fetchRow);
            } catch (Exception e) {
                e.printStackTrace();
                ErrorMgr.getInstance().insert(3800, e.getMessage());
                Log.e(TAG, e.getMessage());
                return false;
            }
        }
        // Copying the stored id onto the new object is what makes the following update overwrite
        // the existing row instead of missing it.
        mediaRow.setId(dbRow.getId());
        return updateRow(mediaRow);
    }

    /**
     * Writes first, and only on success puts mediaRow at the index of the cached row with the same
     * file id, so list order is kept. A row that is not cached is written but not added, and the
     * method still returns true.
     */
    public boolean updateRow(DownloadInfo mediaRow) {
        try {
            x.getDb(mDaoConfig).update(mediaRow);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        // Finds the position of the first cached row with this file id; it is -1 when there is
        // none.
        int id = mMediaRowList.indexOf(getRowByFileId(mediaRow.getFileID()));
        if (id >= 0) {
            mMediaRowList.remove(id);
            mMediaRowList.add(id, mediaRow);
        } else {
            Log.i(TAG, "failed to updateRow():" + mediaRow.getFileID());
        }
        return true;
    }

    public DownloadInfo getRowByFileId(long fileId) {
        for (DownloadInfo mediaRow : mMediaRowList) {
            if (mediaRow.getFileID() == fileId) {
                return mediaRow;
            }
        }
        return null;
    }

    /**
     * Case-insensitive match; a cached row whose media id is null makes equalsIgnoreCase throw a
     * NullPointerException.
     */
    protected List<DownloadInfo> getMediaRowByMediaId(String mediaId) {
        List<DownloadInfo> mediaRowList = new ArrayList<DownloadInfo>();
        for (DownloadInfo mediaRow : mMediaRowList) {
            if (mediaRow.getMediaID().equalsIgnoreCase(mediaId)) {
                mediaRowList.add(mediaRow);
            }
        }
        return mediaRowList;
    }

    /**
     * Deletes from the database first; if that throws, the cached row stays, so the cache still
     * matches the table.
     */
    public void removeRow(DownloadInfo mediaRow) throws DbException {
        x.getDb(mDaoConfig).delete(mediaRow);
        mMediaRowList.remove(mediaRow);
    }

    /**
     * Writes selected fields under DOWNLOAD_LIST, with file_id taken from getLabel, which MediaRow
     * sets to the file id as text. FileManager overrides this method, so its singleton does not
     * run this version.
     */
    public void takeShot() {
        JSONArray volStateArr = new JSONArray();
        try {
            JSONObject volStateObj;
            for (DownloadInfo mediaRow : mMediaRowList) {
                volStateObj = new JSONObject();
                volStateObj.put("id", mediaRow.getId());
                volStateObj.put("file_id", mediaRow.getLabel());
                volStateObj.put("progress", mediaRow.getProgress());
                volStateObj.put("state", mediaRow.getState());
                volStateObj.put("fileSavePath", mediaRow.getFileSavePath());
                volStateObj.put("playedStatus", mediaRow.getPlayedStatus());
                volStateArr.put(volStateObj);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        ShotManager.set(ShotBase.KeyEnum.DOWNLOAD_LIST, volStateArr.toString());
    }

    /**
     * Maps each file id, as text, to its progress and skips rows at 0; rows 12 at 40 and 13 at 0
     * give {"12"=40}.
     */
    public Map<String, Integer> getDownloadProgresses() {
        Map<String, Integer> downloadInfos = new HashMap<>();
        try {
            for (DownloadInfo mediaRow : mMediaRowList) {
                if (mediaRow.getProgress() == 0) continue;
                downloadInfos.put(String.valueOf(mediaRow.getFileID()), mediaRow.getProgress());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return downloadInfos;
    }
}
