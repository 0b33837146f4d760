/*
 * Static helpers over device storage. One filters the regular files in each app files folder
 * returned by Storage. The other describes each available storage volume as a JSON object with
 * path, total and free size, removable flag and uuid.
 */
package com.selmedor.communicate.passive.collect;

import android.content.Context;

import com.selmedor.application.MyApplication;
import com.selmedor.bean.storage.StorageInfo;
import com.selmedor.communicate.constants.PropVal;
import com.selmedor.middle.error.ErrorMgr;
import com.selmedor.storage.Storage;
import com.selmedor.storage.StorageTraversal;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CollectStorage {
    private final static String TAG = CollectStorage.class.getSimpleName();

    /**
     * Any failure while walking the folders is logged as error 7101.
     */
    public static void doListFiles(Context context){
        Storage storage = new Storage();
        ArrayList<File> folders = storage.getAllFilesDir(context);
        try {
            for (File dir : folders) {
                // The filter rejects directories and any path containing ".thumnail". listFiles
                // looks at one folder level only, so subfolders are not entered.
                File[] files = dir.listFiles(new FileFilter() {
                    @Override
                    public boolean accept(File file) {
                        if (file.isFile()) {
                            String fullPath = file.getAbsolutePath();
                            if (!fullPath.contains(".thumnail")) {
                                return true;
                            }
                        }
                        return false;
                    }
                });
            }
        }
        catch(Exception e) {
            e.printStackTrace();
            ErrorMgr.getInstance().insert(7101, "Failed to clean file: " + e.toString());
        }
    }

    /**
     * Uses the same record layout as the storage list in CollectDdns, with index 1 of each PropVal
     * name array. Failures are only printed, and the array built so far is returned.
     */
    public static JSONArray getStorageListArray(){
        JSONArray array = new JSONArray();
        int _i = 1;
        try {
            List<StorageInfo> list = StorageTraversal.listAvailableStorage(MyApplication.getContext());
            for (int i = 0; i < list.size(); i++) {
                StorageInfo si = list.get(i);
                JSONObject json = new JSONObject();
                json.put(PropVal.STOREAGENAME[_i], si.path);
                json.put(PropVal.STORAGESIZE[_i], si.totalSize);
                json.put(PropVal.STORAGELEFTSIZE[_i], si.freeSize);
                json.put(PropVal.REMOVABLE[_i], si.isRemovable);
                // A null uuid is sent as an empty string, so the key is always present.
                json.put(PropVal.UUID[_i], si.uuid == null ? "" : si.uuid);
                array.put(json);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return array;
    }
}
