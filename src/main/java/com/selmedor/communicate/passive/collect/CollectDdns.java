/*
 * Builds the status JSON sent on each periodic report. A report is either pending debug snapshot
 * data on its own, or a combination of the storage list, download progress and current volume,
 * each added only when requested or changed. Static fields keep the last reported volume and the
 * last seen progress per file across calls and instances, so each call reports differences from
 * the previous one. Property names come from PropVal arrays indexed by _i. A failure while
 * building is logged as error 7003, and whatever was already put is still returned.
 */
package com.selmedor.communicate.passive.collect;

import android.content.ContentValues;

import com.selmedor.application.MyApplication;
import com.selmedor.application.config.ConfigGet;
import com.selmedor.application.runtime.shot.ShotBase;
import com.selmedor.application.runtime.shot.ShotManager;
import com.selmedor.application.runtime.status.StatusGet;
import com.selmedor.application.runtime.status.StatusSet;
import com.selmedor.bean.storage.StorageInfo;
import com.selmedor.communicate.constants.PropVal;
import com.selmedor.communicate.global.Helper;
import com.selmedor.middle.error.ErrorMgr;
import com.selmedor.storage.StorageTraversal;
import com.selmedor.storage.db.FileManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class CollectDdns {
    private static final String TAG = CollectDdns.class.getSimpleName();
    /**
     * Last volume sent. It starts at 0, so the first call reports the volume unless the volume is
     * 0.
     */
    private static long mCurrVolume = 0;
    private static long mCurrOrientation = 0;
    /**
     * File name to progress percentage as seen on the previous call. It is static, so all
     * instances share it.
     */
    private static Map<String, Integer> mLastProgresses = new HashMap<>();
    /**
     * Index into every PropVal name array used for keys.
     */
    private int _i = 1;

    public CollectDdns() {
        _i = PropVal.getIndex(ConfigGet.communicate.Simplified());
        _i = 1;
    }

    /**
     * Never returns null. On error it returns the JSON built so far, which may be empty.
     */
    public JSONObject doCollectDDNS() {
        JSONObject json = new JSONObject();
        try {
            json = getShotData();
            // Because of this early return, storage, progress and volume state is not updated, so
            // those changes are reported on a later call instead of being lost.
            if (json.length() > 0)
                return json; //存在debug截屏时，不用发送其它内容

            if (StatusGet.getNeedReportStorage()) {//为true说明由变动，需要汇报
                JSONArray array = getStorageListArray();
                json.put(PropVal.STORAGELIST[_i], array);
                // The flag is cleared only after the array has been put. If listing storage
                // throws, the flag stays set and the list is tried again on the next call.
                StatusSet.setNeedReportStorage(false);
            }

            if (ConfigGet.download.DownloadProgressReport()) {
                Map<String, Integer> map = getDownloadProgress();
                // An empty map means no file changed, so the key is left out rather than sent as
                // an empty object.
                if (!map.isEmpty()) {
                    JSONObject object = new JSONObject(map);
                    json.put(PropVal.DOWNLOAD_PROGRESS[_i], object);
                }
            }

            int value = Helper.getCurrentVolume(MyApplication.getContext());
            long volume = value;
            // For example, stored 0 and current 7 puts volume 7 and stores it; a next call that
            // still reads 7 adds nothing.
            if (volume != mCurrVolume) {
                json.put(PropVal.VOLUME[_i], value);
                mCurrVolume = volume;
            }
        }
        catch (Exception e) {
            ErrorMgr.getInstance().insert(7003, "ConfigInfo Fail: " + Helper.getErrorInfo(e));
            e.printStackTrace();
        }
        return json;
    }

    private JSONObject getVariables() {
        JSONObject json = new JSONObject();

        try{
            int value = Helper.getCurrentVolume(MyApplication.getContext());
            long volume = value;
            if (volume != mCurrVolume) {
                json.put(PropVal.VOLUME[1], value);
                mCurrVolume = volume;
            }
        }
        catch(Exception e){
            e.printStackTrace();
        }

        return json;
    }

    /**
     * Failures are rethrown as RuntimeException so that doCollectDDNS's catch handles them and the
     * need-report flag is not cleared.
     */
    private JSONArray getStorageListArray() {
        JSONArray array = new JSONArray();
        try {
            List<StorageInfo> list = StorageTraversal.listAvailableStorage(MyApplication.getContext());
            for (int i = 0; i < list.size(); i++) {
                StorageInfo si = list.get(i);
                JSONObject json = new JSONObject();
                json.put(PropVal.STOREAGENAME[_i], si.path);
                json.put(PropVal.STORAGESIZE[_i], si.totalSize);
                json.put(PropVal.STORAGELEFTSIZE[_i], si.freeSize);
                json.put(PropVal.REMOVABLE[_i], si.isRemovable);
                json.put(PropVal.UUID[_i], si.uuid == null ? "" : si.uuid);
                array.put(json);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
        return array;
    }

    /**
     * Returns only files whose progress differs from the previous call. Files already known that
     * have reached 100 are skipped, while a file first seen at 100 is reported once. For example,
     * last {a:40, b:100} and now {a:60, b:100, c:100} returns {a:60, c:100}.
     */
    private static Map<String, Integer> getDownloadProgress() {
        Map<String, Integer> map = new HashMap<>();
        try {
            Map<String, Integer> progressNow = FileManager.getInstance().getDownloadProgresses();
            for (Map.Entry<String, Integer> entry : progressNow.entrySet()) {
                String fname = entry.getKey();
                int progress = entry.getValue();
                if (mLastProgresses.containsKey(fname)) {
                    if (mLastProgresses.get(fname) == progress || progress==100)
                        continue;
                }
                map.put(fname, progress);
            }

            // The snapshot is replaced completely, so a file missing from this read is forgotten
            // and counts as new if it appears again.
            mLastProgresses.clear();
            for (Map.Entry<String, Integer> entry : progressNow.entrySet()) {
                String fname = entry.getKey();
                int progress = entry.getValue();
                mLastProgresses.put(fname, progress);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return map;
    }

    /**
     * Reads one pending snapshot from ShotManager and maps each known snapshot key to its debug
     * property name. Each value is put as its string form, so JSON held in a value travels as a
     * string.
     */
    private JSONObject getShotData() {
        JSONObject json = new JSONObject();

        ContentValues values = ShotManager.getInstance().readOneShot();
        // No pending snapshot gives an empty object, which tells doCollectDDNS to build the normal
        // report.
        if (values.size() <= 0) return json;
        //values : <"{key}", "{json}">, <"{key}", "{json}">, ...

        for (Map.Entry<String, Object> entry : values.valueSet()) {
            String key = entry.getKey();
            String data = String.valueOf(entry.getValue());

            String keyName = "";
            if (ShotBase.KeyEnum.SP_DATA.name().equals(key))
                keyName = PropVal.DEBUG_SPDATA[_i];
            else if (ShotBase.KeyEnum.PLAYBACK_CONFIG.name().equals(key))
                keyName = PropVal.DEBUG_PLAYBACKCFG[_i];
            else if (ShotBase.KeyEnum.FILE_LIST.name().equals(key))
                keyName = PropVal.DEBUG_FILELIST[_i];
            else if (ShotBase.KeyEnum.RUNTIME_INFO.name().equals(key))
                keyName = PropVal.DEBUG_RUNSTATUS[_i];
            else if (ShotBase.KeyEnum.MEDIA_DB_INFO.name().equals(key))
                keyName = PropVal.DEBUG_MEDIADB[_i];
            else if (ShotBase.KeyEnum.ERROR_DB_INFO.name().equals(key))
                keyName = PropVal.DEBUG_ERRORDB[_i];
            else if (ShotBase.KeyEnum.SELF_TEST.name().equals(key))
                keyName = PropVal.DEBUG_SELFTEST[_i];
            else if (ShotBase.KeyEnum.DOWNLOAD_LIST.name().equals(key))
                keyName = PropVal.DEBUG_DOWNLOADLIST[_i];
            else if (ShotBase.KeyEnum.STORAGE_STAT.name().equals(key))
                keyName = PropVal.DEBUG_STORAGESTAT[_i];
            else if (ShotBase.KeyEnum.STORAGE_LIST.name().equals(key))
                keyName = PropVal.DEBUG_STORAGEINFO[_i];
            try {
                json.put(keyName, data);
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }

        return json;
    }
}
