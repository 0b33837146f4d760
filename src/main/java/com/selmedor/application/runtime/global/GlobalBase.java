/*
 * Holds a fixed table of global settings and reads their stored values by key. getSPValue finds
 * the entry whose spKey matches and picks a string, integer or boolean reader from the entry's
 * type. getList does this for every entry and writes the text into each entry's value field. The
 * table array is static and shared, so each getList call overwrites and returns the same entries.
 */
package com.selmedor.application.runtime.global;

import android.content.Context;

import com.selmedor.application.MyApplication;
import com.selmedor.application.config.ConfigBase;
import com.selmedor.bean.config.KVInfo;
import com.selmedor.bean.config.KVType;

public class GlobalBase extends ConfigBase {

    // for kv
    // default 为空表示使用默认值（也可以是实际的默认值，之后需要去掉重复的默认值）
    // >0 为report
    static private final KVInfo[] _CONFIG = {
            new KVInfo(1, "TBS", KVType.BOOLEAN, "", "TBS", "TBS"),
            new KVInfo(1, "SelfBoot", KVType.BOOLEAN, "0", "SelfBoot", "SelfBoot"),
            new KVInfo(1, "CanOverlay", KVType.BOOLEAN, "0", "Overlay", "Overlay"),
            new KVInfo(1, "NtpTimeOffset", KVType.NUMBER, "0", "NtpOffset", "NtpOffset"),
            new KVInfo(1, "InstallTime", KVType.NUMBER, "0", "InstallTime", "InstallTime"),
            new KVInfo(1, "OpenTime", KVType.NUMBER, "0", "OpenTime", "OpenTime"),
    };

    public GlobalBase() {
        super(MyApplication.getContext());
    }

    public GlobalBase(Context mContext) {
        super(mContext);

    }

    // 读取当前存储的值，填入配置表并返回
    static protected KVInfo[] getList() {

        KVInfo[] cnf = _CONFIG;

        for (int i = 0; i < cnf.length; i++) {
            // Every entry is looked up again through getSPValue, so one call costs a linear table
            // scan per entry.
            cnf[i].value = String.valueOf(getSPValue(cnf[i].spKey));
        }

        return cnf;
    }

    static public Object getSPValue(String key) {

        KVInfo kv = getKVInfo(key);

        if (kv == null) return "";

        // STRING and JSON both come back as stored text; an entry of any other type gets an empty
        // string, just as an unknown key does.
        if (kv.type == KVType.STRING) {
            return _getStringValue(key);
        } else if (kv.type == KVType.NUMBER) {
            return _getIntValue(key);
        } else if (kv.type == KVType.JSON) {
            return _getStringValue(key);
        } else if (kv.type == KVType.BOOLEAN) {
            return _getBooleanValue(key);
        }

        return "";
    }

    static protected KVInfo getKVInfo(String key) {

        KVInfo[] cnf = _CONFIG;

        for (int i = 0; i < cnf.length; i++) {
            if (cnf[i].spKey.equals(key)) {
                return cnf[i];
            }
        }

        return null;
    }

}
