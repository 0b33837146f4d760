/*
 * Describes one storage volume: its path, free and total size (zero until set), state,
 * removability, description and uuid.
 */
package com.selmedor.bean.storage;

import com.selmedor.middle.log.Log;

public class StorageInfo {
    public long freeSize;
    public long totalSize;
    public String path;
    public String state;
    public boolean isRemovable;
    public String description;
    public String uuid;

    public StorageInfo(String path) {
        this.freeSize = 0;
        this.totalSize = 0;
        this.path = path;
    }

    public boolean isMounted() {
        // Comparing from the literal side makes a null state give false.
        return "mounted".equals(state);
    }

    public void print() {
        Log.i("", path + "<>" + state + "<>" + uuid + "<>" + isRemovable);
    }
}
