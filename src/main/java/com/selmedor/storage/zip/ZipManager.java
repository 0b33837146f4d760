/*
 * Keeps an in-memory list of ZipRow records mirrored in the xUtils database zips.db, and unpacks
 * downloaded archives. The singleton's constructor loads every stored row into the list once.
 * After that, saveMediaRow, removeRow and deleteAll change the list and the database together,
 * while the lookup methods read only the list. updateRow writes only to the database, so the list
 * shows the change only when the caller edited an object taken from it. doUnzip extracts a
 * DOWNLOADED row's archive into toDir plus its file ID, then stores the directory and FINISHED
 * status.
 */
package com.selmedor.storage.zip;

import android.database.Cursor;

import com.selmedor.communicate.global.FileUtils;
import com.selmedor.middle.error.ErrorMgr;
import com.selmedor.middle.log.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.db.converter.ColumnConverter;
import org.xutils.db.converter.ColumnConverterFactory;
import org.xutils.db.sqlite.ColumnDbType;
import org.xutils.ex.DbException;
import org.xutils.x;

public class ZipManager {
  private final String         TAG         = ZipManager.class.getSimpleName();
  /**
   * Version given to DaoConfig. When the stored database has a different version, the upgrade
   * listener below drops the ZipRow table, discarding its saved rows.
   */
  private static int DB_VERSION = 1;

  /**
   * Volatile so that the double-checked locking in getInstance never hands another thread a
   * reference to a partly constructed instance.
   */
  private static volatile ZipManager mInstance;

  static {
    // xUtils has no converter for enums, so ZipState is stored as its int value. Registered
    // before the ZipRow table is first read (constructor), or that table gets no status column.
    ColumnConverterFactory.registerColumnConverter(ZipState.class, new ColumnConverter<ZipState>() {
      @Override
      public ZipState getFieldValue(Cursor cursor, int index) {
        return ZipState.valueOf(cursor.getInt(index));
      }

      @Override
      public Object fieldValue2DbValue(ZipState fieldValue) {
        return fieldValue.value();
      }

      @Override
      public ColumnDbType getColumnDbType() {
        return ColumnDbType.INTEGER;
      }
    });
  }

  /**
   * Cache of all rows, filled once in the constructor. findAll returns this list itself, so
   * callers see and can change the live cache.
   */
  private final List<ZipRow> mZipRowList = new ArrayList<ZipRow>();

  DbManager.DaoConfig mDaoConfig = new DbManager.DaoConfig()
          .setDbName("zips.db")
          .setDbVersion(DB_VERSION)
          .setDbOpenListener(new DbManager.DbOpenListener() {
            @Override
            public void onDbOpened(DbManager db) {
              // 开启数据库的WAL模式
              db.getDatabase().enableWriteAheadLogging();
            }
          })
          .setDbUpgradeListener(new DbManager.DbUpgradeListener() {
            @Override
            public void onUpgrade(DbManager db, int oldVersion, int newVersion) {
              try {
                // A failure to drop is logged and reported as error code 3800 instead of being
                // thrown, so opening the database continues.
                db.dropTable(ZipRow.class);
              } catch (Exception e) {
                e.printStackTrace();
                ErrorMgr.getInstance().insert(3800, e.getMessage());
                Log.e(TAG, e.getMessage());
              }
            }
          });

  public static ZipManager getInstance() {
    // Checked again inside the lock because two threads can both pass the first test before one of
    // them creates the instance.
    if (mInstance == null) {
      synchronized (ZipManager.class) {
        if (mInstance == null) {
          mInstance = new ZipManager();
        }
      }
    }
    return mInstance;
  }

  private ZipManager() {
    try {
      // If this read throws, the instance is still created with an empty list, and lookups find
      // nothing until rows are saved.
      final List<ZipRow> mediaRows = x.getDb(mDaoConfig).selector(ZipRow.class).findAll();
      if(mediaRows != null) {
        mZipRowList.addAll(mediaRows);
      }
    } catch (DbException e) {
      e.printStackTrace();
    }
  }

  public List<ZipRow> findAll(){
    return mZipRowList;
  }

  public void saveMediaRow(ZipRow row) throws DbException{
    // The row is cached before the insert, so if the insert throws it stays in the list with no
    // stored record.
    mZipRowList.add(row);
    // saveBindingId writes the generated id back into row, which later update and delete calls use
    // to address the record.
    x.getDb(mDaoConfig).saveBindingId(row);
  }

  public void updateRow(ZipRow row) throws DbException{
    x.getDb(mDaoConfig).update(row);
  }

  public int getZipListCount(){
    return mZipRowList.size();
  }

  public ZipRow getZipRowByFileId(String fileID){
    for(ZipRow zp: mZipRowList){
      // Case-insensitive and returns the first hit, or null: 'AB12' finds a row whose ID is
      // 'ab12'.
      if(zp.getFileID().equalsIgnoreCase(fileID))
        return zp;
    }
    return null;
  }

  public List<ZipRow> getZipRowByMediaId(String mediaID){
    List<ZipRow> rows = new ArrayList<>();
    for(ZipRow mr: mZipRowList){
      if(mr.getMediaID().equalsIgnoreCase(mediaID)){
        rows.add(mr);
      }
    }
    return rows;
  }

  public void removeRow(ZipRow row) throws DbException{
    // The database delete runs first, so if it throws the row stays in the list.
    x.getDb(mDaoConfig).delete(row);
    mZipRowList.remove(row);
  }

  public void deleteMedia(String mediaID){
    try{
      // Each matching row has its archive file and its unpacked directory deleted before its
      // record is removed. An exception stops the loop and is only printed, leaving later rows in
      // place.
      final List<ZipRow> rows = getZipRowByMediaId(mediaID);
      for (ZipRow row : rows) {
        if (row != null) {
          FileUtils.deleteFile(new File(row.getZipPath()));
          FileUtils.deleteFile(new File(row.getDir()));
          removeRow(row);
          mZipRowList.remove(row);
        }
      }
    }catch (DbException e) {
      e.printStackTrace();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public void deleteAll(){
    try{
      x.getDb(mDaoConfig).delete(ZipRow.class);
      // The cache is cleared only after the table delete succeeds.
      mZipRowList.clear();
    }catch (DbException e) {
      e.printStackTrace();
    }
  }

  /**
   * Only rows with status DOWNLOADED are unpacked, and the per-row results are ignored.
   */
  public void doUnzip(String mediaId, String toDir){
    final List<ZipRow> rows = getZipRowByMediaId(mediaId);
    for (ZipRow row : rows) {
      // Rows in any other state, including FINISHED, are skipped.
      if (row.getStatus() == ZipState.DOWNLOADED) {
        doUnzip(row, toDir);
      }
    }
  }

  public boolean doUnzip(ZipRow row, String toDir) {
    if (row != null && row.getStatus() == ZipState.DOWNLOADED) {
      String mDir;
      try {
        // No separator is added, so toDir must end with one: '/sdcard/media/' with ID 'f1' gives
        // '/sdcard/media/f1'.
        mDir = toDir + row.getFileID();
        File file = new File(mDir);
        if(file.exists())
          file.delete();
        ZipUtils.UnZipFolder(row.getZipPath(), mDir);//解压ZIP
      } catch (Exception e) {
        e.printStackTrace();
        // Any extraction error is reported as code 7300 and returns false before the row is
        // touched.
        ErrorMgr.getInstance().insert(7300, e.toString());
        return false;
      }
      // Dir and status change only after unzipping succeeds. An unzip failure reports code 7300
      // and leaves the row DOWNLOADED.
      row.setDir(mDir);
      row.setStatus(ZipState.FINISHED);
      try {
        // If this save fails, the in-memory row already shows FINISHED and the new dir while the
        // stored row does not.
        x.getDb(mDaoConfig).saveOrUpdate(row);
        return true;
      } catch (DbException e) {
        e.printStackTrace();
        return false;
      }
    }
    return false;
  }
}
