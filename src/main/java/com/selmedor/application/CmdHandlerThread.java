/*
 * Runs command queries on its own background looper: posting COMMAND_THREAD_START_PROCESS or
 * COMMAND_THREAD_NEXT_ITEM to the handler from getHandler calls QueryCommand.QueryCmd with the
 * application context and 0 on this thread, and other message codes are ignored.
 */
package com.selmedor.application;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.selmedor.media.QueryCommand;
import com.selmedor.util.ErrorUtil;

public class CmdHandlerThread extends HandlerThread {
    private static final String NAME = "www.vendor.example/minadm/cmdthread";
    public static final int COMMAND_THREAD_START_PROCESS = 3001;
    private static final int COMMAND_THREAD_STOP_PROCESS = 3002;
    private static final int COMMAND_THREAD_NEXT_ITEM = 3003;

    private Handler mHandler = null;

    CmdHandlerThread() {
        super(NAME);
    }

    private CmdHandlerThread(String name) {
        super(name);
    }

    @Override
    public synchronized void start() {
        if (!isAlive()) {
            super.start();
        }
    }

    public void StartPlay() {
        getHandler().sendEmptyMessage(COMMAND_THREAD_NEXT_ITEM);
    }

    public Handler getHandler() {
        if (mHandler == null) {
            // getLooper returns null only if the thread was never started; starting it here lets
            // getLooper wait for the looper, and the event is logged as error 4001.
            if (this.getLooper() == null) {
                this.start();
                ErrorUtil.insertOneErrorInfo(4001, "CmdHandlerThread:getHandler():this.getLooper()==null");
            }
            mHandler = new Handler(this.getLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    switch (msg.what) {
                        case COMMAND_THREAD_START_PROCESS:
                            QueryCommand.QueryCmd(MyApplication.getContext(), 0);
                            break;
                        case COMMAND_THREAD_NEXT_ITEM:
                            QueryCommand.QueryCmd(MyApplication.getContext(), 0);
                            break;
                    }
                }
            };
        }
        return mHandler;
    }

}
