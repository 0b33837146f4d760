package com.selmedor.middle.log;

import com.orhanobut.logger.Logger;

import java.util.MissingFormatArgumentException;

public class Log {
    public static final String TAG = "DDP[Communicate]";
    private static final boolean DEBUG = false;

    /**
     * 方法名：e(String tag, String msg)
     * 功能描述: 打印log（非DEBUG时为Info级别）
     * 参数： msg，log内容
     */
    public static void e(String tag, String msg) {
        try {
            if (!DEBUG) {
                android.util.Log.i(TAG, tag + "-->>" + msg);
            } else {
                android.util.Log.e(TAG, tag + "-->>" + msg);
            }
        } catch (MissingFormatArgumentException e) {
            android.util.Log.e(TAG, "DDP.Log", e);
            android.util.Log.e(TAG, tag);
        }
    }

    /**
     * 方法名：e(String msg,Throwable tr)
     * 功能描述: 打印Throwable tr
     * 参数： msg，log内容
     */
    public static void e(String tag, Throwable tr) {
        android.util.Log.e(TAG, tag, tr);
    }

    /**
     * 方法名：i(String msg)
     * 功能描述: Info级别log，不输出
     * 参数： msg，log内容
     */
    public static void i(String tag, String msg) {
    }

    /**
     * 方法名：d(String msg)
     * 功能描述: Debug级别log，不输出
     * 参数： msg，log内容
     */
    public static void d(String tag, String msg) {
    }

    /**
     * 方法名：v(String msg)
     * 功能描述: Verbose级别log，不输出
     * 参数： msg，log内容
     */
    public static void v(String tag, String msg) {
    }

    public static void json(String json) {
        Logger.json(json);
    }
}
