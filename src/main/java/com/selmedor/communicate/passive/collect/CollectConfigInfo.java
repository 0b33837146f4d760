package com.selmedor.communicate.passive.collect;

import android.content.ContentValues;

import com.selmedor.application.config.ConfigGet;
import com.selmedor.application.config.ConfigInit;
import com.selmedor.communicate.global.Helper;
import com.selmedor.middle.error.ErrorMgr;

import java.util.Map;

import org.json.JSONObject;

/**
 * Builds the "configinfo" payload: every config entry flagged for report, named by sKey when
 * Simplified is on and by key otherwise, with its stored value as text (booleans as "1"/"0").
 */
public class CollectConfigInfo {
    private boolean simplified = false;

    public CollectConfigInfo() {
        simplified = ConfigGet.communicate.Simplified();
    }

    public JSONObject doCollectConfigInfo() {
        JSONObject json = new JSONObject();
        try {
            ContentValues values = ConfigInit.getInstance().getReportValues(simplified);
            for (Map.Entry<String, Object> entry : values.valueSet()) {
                // A failing put drops only that entry.
                try {
                    json.put(entry.getKey(), String.valueOf(entry.getValue()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            ErrorMgr.getInstance().insert(7003, "ConfigInfo Fail: " + Helper.getErrorInfo(e));
            e.printStackTrace();
        }
        return json;
    }
}
