/*
 * Writes configuration received as JSON into shared storage and tells listeners which settings
 * changed. writeConfig translates each incoming key through ConfigInit into its storage name and
 * saves all the values in one batch. sendChangedEvent uses ConfigInit's config list to collect the
 * change flags for the same keys and posts them on the default EventBus. writeWindowsConfig stores
 * the window layout as JSON under "WinConf".
 */
package com.selmedor.application.config;

import android.content.ContentValues;
import android.content.Context;

import com.google.gson.Gson;
import com.selmedor.application.MyApplication;
import com.selmedor.bean.config.ConfigInfo;
import com.selmedor.bean.window.WindowsConfig;
import com.selmedor.communicate.bean.CfgChangedSet;

import java.util.Iterator;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class ConfigSet extends ConfigBase {
    private static final String TAG = ConfigSet.class.getSimpleName();

    public ConfigSet() {
        super(MyApplication.getContext());
    }

    public ConfigSet(Context context) {
        super(context);
    }

    /**
     * Keys for which getSpKey returns null or empty are skipped. Values are stored as text, e.g.
     * 30 becomes "30" and true becomes "true". An exception while iterating skips saveValues, so
     * nothing from the batch is written.
     */
    public static void writeConfig(JSONObject jsonObject, boolean isCloudset) {
        ContentValues values = new ContentValues();
        try {
            Iterator<String> nameItr = jsonObject.keys();
            while (nameItr.hasNext()) {
                String key = nameItr.next();
                String name = ConfigInit.getInstance().getSpKey(key, isCloudset);
                if (name != null && !name.isEmpty()) {
                    String value = String.valueOf(jsonObject.get(key));
                    values.put(name, value);
                }
            }
            saveValues(values);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A key matches a ConfigInfo by either its key or its sKey, and the flags of every match are
     * added. The event is posted only when at least one flag was gathered.
     */
    public static void sendChangedEvent(JSONObject jsonObject) {
        CfgChangedSet changedSet = new CfgChangedSet();
        try {
            Iterator<String> nameItr = jsonObject.keys();
            while (nameItr.hasNext()) {
                String key = nameItr.next();
                for (ConfigInfo info : ConfigInit.getConfigList()) {
                    if (info.key.equals(key) || info.sKey.equals(key)) {
                        changedSet.set.addAll(info.changedSet);
                    }
                }
            }

            if (!changedSet.set.isEmpty()) {
                EventBus.getDefault().post(changedSet);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void writeWindowsConfig(WindowsConfig win) {
        ContentValues values = new ContentValues();
        // ConfigWindow.WindowsConfig() reads this same key back as the raw JSON string.
        values.put("WinConf", new Gson().toJson(win));
        saveValues(values);
    }
}
