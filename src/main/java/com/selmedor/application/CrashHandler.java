package com.selmedor.application;

import android.content.Context;

import com.selmedor.middle.constant.EValue;
import com.selmedor.middle.error.ErrorMgr;
import com.selmedor.middle.log.Log;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * 全局未捕获异常处理：记录到错误库，打印日志，再交给系统原来的处理器
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private final String TAG = CrashHandler.class.getSimpleName();

    private static volatile CrashHandler mInstance = null;

    private Thread.UncaughtExceptionHandler mDefaultHandler;

    private CrashHandler() {
    }

    public static CrashHandler getInstance() {
        if (mInstance == null) {
            synchronized (CrashHandler.class) {
                if (mInstance == null) {
                    mInstance = new CrashHandler();
                }
            }
        }
        return mInstance;
    }

    /**
     * Runs before MyApplication sets its context, so nothing here reads MyApplication.getContext().
     */
    public void init(Context context) {
        mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        StringWriter sw = new StringWriter();
        ex.printStackTrace(new PrintWriter(sw));
        String info = sw.toString();
        Log.e(TAG, "uncaughtException in " + thread.getName() + ": " + info);
        try {
            ErrorMgr.getInstance().insert(EValue.APPLICATION_STOP_WORK, info);
        } catch (Throwable e) {
            Log.e(TAG, e);
        }
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, ex);
        }
    }
}
