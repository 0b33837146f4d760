/*
 * Builds the set of global settings sent with a report and reads the stored install time; both go
 * through GlobalBase's table, and getReportValues refreshes every entry first via getList.
 */
package com.selmedor.application.runtime.global;

import android.content.ContentValues;

import com.selmedor.bean.config.KVInfo;
import com.selmedor.bean.config.KVType;

// 获取全局配置
// 业务数据 获取配置数据
public class GlobalGet extends GlobalBase{

    // 获取 用于带上系统信息汇报给服务器的值
    public static ContentValues getReportValues(boolean isSKey) {
        ContentValues values = new ContentValues();

        KVInfo[] cnf = getList();

        for (KVInfo kv : cnf) {

            if (kv.report <= 0) continue; // 非汇报配置

            String k = isSKey ? kv.sKey : kv.key;

            if (kv.type == KVType.STRING) {
                values.put(k, kv.value);
            } else if (kv.type == KVType.NUMBER) {
                values.put(k, kv.value);
            } else if (kv.type == KVType.BOOLEAN) {
                // Only text equal to "true", ignoring case, becomes 1; any other text, including
                // "0" or "1", becomes 0.
                values.put(k, Boolean.parseBoolean(kv.value) ? 1 : 0);
            } else if (kv.type == KVType.JSON) {
                values.put(k, kv.value);
            }
        }

        return values;
    }

    static public long getInstallTime() {
        long longInstallTime = 0;

        String InstallTime = String.valueOf(getSPValue("InstallTime"));
        // An empty result, such as for a missing entry, leaves 0; non-numeric text makes
        // Long.parseLong throw.
        if (InstallTime != null && !InstallTime.isEmpty()) {

            longInstallTime = Long.parseLong(InstallTime);
        }
        return longInstallTime;
    }
}
