/*
 * Singleton that drains the ShotBase cache one slot per call: readOneShot returns the first filled
 * slot, keyed by its enum name, and clears it.
 */
package com.selmedor.application.runtime.shot;

import android.content.ContentValues;

public class ShotManager extends ShotBase{
    private final String TAG = ShotManager.class.getSimpleName();

    static private volatile ShotManager mInstance = null;

    private ShotManager() {

    }

    public static ShotManager getInstance() {
        if (mInstance == null){
            synchronized (ShotManager.class) {
                // The second check under the lock, together with the volatile field, keeps two
                // threads from both creating an instance.
                if (mInstance == null){

                    mInstance = new ShotManager();
                }
            }
        }
        return mInstance;
    }

    // 取出第一个有值的缓存项并清空它
    public ContentValues readOneShot(){
        ContentValues values = new ContentValues();

        // Checks slots in declaration order; if none is filled, the ContentValues comes back
        // empty.
        for (ShotBase.KeyEnum e : ShotBase.KeyEnum.values()) {

            if (existed(e)) {
                String value = get(e);
                delete(e);
                values.put(e.name(), value);
                break;
            }
        }

        return values;
    }
}
