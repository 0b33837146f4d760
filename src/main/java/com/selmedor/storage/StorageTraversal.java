package com.selmedor.storage;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;

import com.selmedor.bean.storage.StorageInfo;

import java.io.File;
import java.lang.reflect.Array;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * 遍历系统存储卷（StorageManager），列出已挂载的卷及其容量、是否可移除、UUID。
 */
public class StorageTraversal {

    public static List<StorageInfo> listAvailableStorage(Context context) {
        ArrayList<StorageInfo> storages = new ArrayList<>();
        StorageManager storageManager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
        if (storageManager == null) {
            return storages;
        }

        try {
            if (Build.VERSION.SDK_INT >= 24) {
                for (StorageVolume volume : storageManager.getStorageVolumes()) {
                    String path = getVolumePath(volume);
                    if (path == null) {
                        continue;
                    }
                    StorageInfo info = new StorageInfo(path);
                    info.state = volume.getState();
                    info.isRemovable = volume.isRemovable();
                    info.description = volume.getDescription(context);
                    info.uuid = volume.getUuid();
                    addIfMounted(storages, info);
                }
            } else {
                // API 21-23: StorageManager.getVolumeList() is hidden, so it is reached by reflection.
                Method getVolumeList = StorageManager.class.getMethod("getVolumeList");
                Object volumes = getVolumeList.invoke(storageManager);
                int length = Array.getLength(volumes);
                for (int i = 0; i < length; i++) {
                    Object volume = Array.get(volumes, i);
                    Class<?> clazz = volume.getClass();
                    String path = (String) clazz.getMethod("getPath").invoke(volume);
                    StorageInfo info = new StorageInfo(path);
                    info.isRemovable = (Boolean) clazz.getMethod("isRemovable").invoke(volume);
                    info.state = Environment.getExternalStorageState(new File(path));
                    try {
                        info.uuid = (String) clazz.getMethod("getUuid").invoke(volume);
                    } catch (Exception e) {
                        info.uuid = null;
                    }
                    try {
                        info.description = (String) clazz.getMethod("getDescription", Context.class).invoke(volume, context);
                    } catch (Exception e) {
                        info.description = null;
                    }
                    addIfMounted(storages, info);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return storages;
    }

    private static void addIfMounted(List<StorageInfo> storages, StorageInfo info) {
        if (!info.isMounted()) {
            return;
        }
        try {
            StatFs stat = new StatFs(info.path);
            long blockSize = stat.getBlockSizeLong();
            info.totalSize = blockSize * stat.getBlockCountLong();
            info.freeSize = blockSize * stat.getAvailableBlocksLong();
        } catch (Exception e) {
            e.printStackTrace();
        }
        storages.add(info);
    }

    /**
     * getDirectory() from API 30, the hidden getPath() before.
     */
    private static String getVolumePath(StorageVolume volume) {
        try {
            if (Build.VERSION.SDK_INT >= 30) {
                File dir = volume.getDirectory();
                return dir == null ? null : dir.getAbsolutePath();
            }
            Method getPath = StorageVolume.class.getMethod("getPath");
            return (String) getPath.invoke(volume);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
