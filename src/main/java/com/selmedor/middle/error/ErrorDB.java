/*
 * Stores error records in a local SQLite database through the xUtils DbManager; each row holds a
 * code, media id, file id and info, plus a reportTime that stays 0 until the row is reported. A
 * report cycle reads unreported rows with findUnReportedItemsSmart or findUnReportedItems, marks
 * each one with setReportTime, and then removeReportedItems deletes the marked rows. Every method
 * opens the database from the shared DaoConfig built in the constructor and catches DbException,
 * returning false, 0 or an empty list instead of throwing. takeShot serialises the whole table to
 * JSON for ShotManager.
 */
package com.selmedor.middle.error;

import com.google.gson.Gson;
import com.selmedor.application.runtime.shot.ShotBase;
import com.selmedor.application.runtime.shot.ShotManager;
import com.selmedor.middle.constant.Constants;
import com.selmedor.middle.constant.EValue;
import com.selmedor.middle.log.Log;

import java.util.ArrayList;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;
import org.xutils.x;

/**
 *  错误日志操作：插入、读取、删除、判断存在
 */
public class ErrorDB {
    private final String TAG = ErrorDB.class.getSimpleName();

    /**
     * Raising DB_VERSION triggers the upgrade listener below, which drops the ErrorInfo table, so
     * every stored error is lost on upgrade.
     */
    private static int DB_VERSION = 2;
    private DbManager.DaoConfig mDaoConfig;

    /**
     * Protected, so outside this package only a subclass such as ErrorMgr can create an instance.
     */
    protected ErrorDB() {
        mDaoConfig = new DbManager.DaoConfig()
                .setDbName(Constants.ERROR_DB_NAME)
                .setDbVersion(DB_VERSION)
                .setDbOpenListener(new DbManager.DbOpenListener() {
                    @Override
                    public void onDbOpened(DbManager db) {
                        // 开启WAL
                        db.getDatabase().enableWriteAheadLogging();
                    }
                })
                .setDbUpgradeListener(new DbManager.DbUpgradeListener() {
                    @Override
                    public void onUpgrade(DbManager db, int oldVersion, int newVersion) {
                        try{
                            db.dropTable(ErrorInfo.class);
                        } catch (Exception e) {
                            e.printStackTrace();
                            // A failed drop is recorded through the singleton as SQLITE_ERROR,
                            // which is above 1000 and so is stored only once for the same message.
                            ErrorMgr.getInstance().insert(EValue.SQLITE_ERROR, e.getMessage());
                            Log.e(TAG, e.getMessage());
                        }
                    }
                });
    }

    /**
     * Matches on all four of code, mediaId, fileId and info; a DbException reads as not found, so
     * insert goes on to save the row.
     */
    private boolean isExisted(ErrorInfo item) {
        boolean result = false;
        try {
            DbManager db = x.getDb(mDaoConfig);
            WhereBuilder b = WhereBuilder.b();
            b.and("code", "=", item.getCode());
            b.and("mediaId", "=", item.getMediaID());
            b.and("fileId", "=", item.getFileID());
            b.and("info", "=", item.getInfo());

            ErrorInfo errorInfo = db.selector(ErrorInfo.class)
                    .where(b)
                    .findFirst();
            if(errorInfo != null) {
                result = true;
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        return result;
    }
    public boolean insert(ErrorInfo item) {
        if(item == null || item.isEmpty()) {
            return false;
        }
        // 可疑命令错误（code > 1000）不重复插入
        if(item.getCode() > 1000 && isExisted(item)) {
            return true;
        }
        try {
            DbManager db = x.getDb(mDaoConfig);
            // saveBindingId writes the row and binds the generated id onto item.
            return db.saveBindingId(item);
        } catch (DbException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Returns true even when no row has this id, because only a DbException makes it return false;
     * only the reportTime column is written.
     */
    public boolean setReportTime(long id, long reportTime) {
        try {
            DbManager db = x.getDb(mDaoConfig);
            ErrorInfo info = db.findById(ErrorInfo.class, id);
            if(info != null) {
                info.setReportTime(reportTime);
                db.update(info, "reportTime");
            }
            return true;
        } catch (DbException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Returns at most limit rows whose reportTime is 0, in ascending id order since the descending
     * flag is false; if the query throws, the result is the empty list created above.
     */
    public List<ErrorInfo> findUnReportedItems(int limit) {
        List<ErrorInfo> list = new ArrayList<>();
        try {
            DbManager db = x.getDb(mDaoConfig);
            list = db.selector(ErrorInfo.class)
                    .where("reportTime", "=", 0)
                    .orderBy("id", false)
                    .limit(limit)
                    .findAll();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * The first query returns up to limit unreported rows with a code below 1000. Only
     * when there are none does it fall back to the limited query over all codes.
     */
    public List<ErrorInfo> findUnReportedItemsSmart(int limit) {
        List<ErrorInfo> list = new ArrayList<>();
        try {
            DbManager db = x.getDb(mDaoConfig);
            // 优先找非可疑命令上报
            list = db.selector(ErrorInfo.class)
                    .where("reportTime", "=", 0)
                    .and("code", "<", 1000)
                    .orderBy("id", false)
                    .limit(limit)
                    .findAll();
            // Example with limit 10: 3 unreported rows below 1000 and 20 above return just those
            // 3; once they are marked, the fallback returns the 10 lowest ids among the rest.
            if(list.isEmpty()) {
                list = findUnReportedItems(limit);
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Deletes every row with a nonzero reportTime, that is, every row marked through
     * setReportTime, and returns how many were removed, or 0 on failure.
     */
    public int removeReportedItems() {
        int result = 0;
        try {
            DbManager db = x.getDb(mDaoConfig);
            WhereBuilder builder = WhereBuilder.b("reportTime", "<>", 0); // != 0
            result = db.delete(ErrorInfo.class, builder);
        } catch (DbException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Takes an int id while setReportTime takes a long, so ids beyond the int range can't be
     * passed here.
     */
    public void deleteOne(int id) {
        try {
            DbManager db = x.getDb(mDaoConfig);
            db.deleteById(ErrorInfo.class, id);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }
    /**
     * 删除所有记录
     * */
    public void deleteAll() {
        try {
            DbManager db = x.getDb(mDaoConfig);
            db.delete(ErrorInfo.class);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }
    /**
     * 查询全部记录
     * */
    public List<ErrorInfo> findAll() {
        List<ErrorInfo> list = new ArrayList<>();
        try {
            DbManager db = x.getDb(mDaoConfig);
            list = db.selector(ErrorInfo.class).findAll();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Counts rows whether or not they were reported; getUnReportedCount narrows the same count to
     * rows with reportTime 0.
     */
    public long getTotalCount() {
        long count = 0;
        try {
            DbManager db = x.getDb(mDaoConfig);
            count = db.selector(ErrorInfo.class).count();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return count;
    }

    public long getUnReportedCount() {
        long count = 0;
        try {
            DbManager db = x.getDb(mDaoConfig);
            count = db.selector(ErrorInfo.class)
                    .where("reportTime", "=", 0).count();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return count;
    }

    /**
     * Serialises the result of findAll with Gson and stores it under ERROR_DB_INFO; if reading
     * fails, the stored value is the JSON of an empty list.
     */
    public void takeShot() {
        List<ErrorInfo> errors = findAll();
        Gson gson = new Gson();
        String strError = gson.toJson(errors);
        ShotManager.set(ShotBase.KeyEnum.ERROR_DB_INFO, strError);
    }
}
