package com.selmedor.udpsocket;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.selmedor.bean.RemoteInfo;
import com.selmedor.bean.SockInfo;
import com.selmedor.bean.WsInfo;
import com.selmedor.configs.AppConfigs;
import com.selmedor.global.DES;
import com.selmedor.global.ErrorUtil;
import com.selmedor.global.Log;
import com.selmedor.global.RequestByHttpPost;
import com.selmedor.gson.NullStringToEmptyAdapterFactory;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Queue;

import org.json.JSONObject;

public class SockService extends Service {
    public static final String VERSION = "v3";
    private static final int QUEUE_COUNT = 8;   //for command queues
    public static final int SOCKSERVICE_PRELOAD_CFG = 1000;
    public static final int SOCKSERVICE_START = 1001;
    public static final int SOCKSERVICE_STOP = 1002;
    public static final int SOCKSERVICE_TIMEOUT = 1003;
    public static final int SOCKSERVICE_COMMAND_ON = 1004;
    private SockInfo mSockInfo = null;
    private ArrayList<BaseSockThread> mDigs = new ArrayList<BaseSockThread>();
    private ArrayList<WsHandler> mWsHandlers = new ArrayList<WsHandler>();
    private Queue<String> mCmdQueue = new LinkedList<String>();
    private Handler mHandler = new SafeHandler(this);

    @Override
    public void onCreate() {
        super.onCreate();
        AppConfigs.Init(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            if (intent.hasExtra("action")) {
                int action = intent.getIntExtra("action", 0);
                switch (action) {
                    case 2000:
                        if (mHandler != null)
                            mHandler.obtainMessage(SOCKSERVICE_PRELOAD_CFG).sendToTarget();
                        break;
                    case 2001:
                        if (mHandler != null)
                            mHandler.obtainMessage(SOCKSERVICE_STOP).sendToTarget();
                        break;
                }
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        for (int i = 0; i < mDigs.size(); i++) {
            mDigs.get(i).close();
        }
        for (int i = 0; i < mWsHandlers.size(); i++) {
            mWsHandlers.get(i).close();
        }

    }

    private void doQueryConfig() {
        new Thread() {
            public void run() {
                try {
                    if (!AppConfigs.getSockSevice()) {
                        //stop sockservice
                        return;
                    }
                    JSONObject params = new JSONObject();
                    String json = null;
                    json = RequestByHttpPost.doPost2("sockinfo", params);
                    if (json != null && json.length() > "{}".length()) {
                        Gson gson = new GsonBuilder()
                                .registerTypeAdapterFactory(new NullStringToEmptyAdapterFactory()).create();
                        mSockInfo = gson.fromJson(json, SockInfo.class);
                        mSockInfo.ret = 0;
                        mHandler.sendEmptyMessage(SOCKSERVICE_START);
                    } else {
                        mHandler.sendEmptyMessageDelayed(SOCKSERVICE_PRELOAD_CFG, 10 * 1000);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    mHandler.sendEmptyMessageDelayed(SOCKSERVICE_PRELOAD_CFG, 10 * 1000);
                }
            }
        }.start();
    }

    public void doSendCmd(String cmd) {
        mHandler.obtainMessage(SOCKSERVICE_COMMAND_ON, cmd).sendToTarget();
    }

    private void doRunService() {
        if (mSockInfo == null || mSockInfo.wss == null) {
            return;
        }
        for (int i = 0; i < mSockInfo.wss.length; i++) {
            WsInfo wsInfo = mSockInfo.wss[i];
            WsHandler wsHandler = new WsHandler(wsInfo, this);
            mWsHandlers.add(wsHandler);
        }
    }

    private void doStopService() {
        for (int i = 0; i < mWsHandlers.size(); i++) {
            mWsHandlers.get(i).close();
            mWsHandlers.get(i).removeCallbacksAndMessages(null);
        }
        mWsHandlers.clear();
    }

    private boolean isDuplicated(String command) {
        for (String cmd : mCmdQueue) {
            if (cmd.equals(command)) {
                return true;
            }
        }
        while (mCmdQueue.size() > QUEUE_COUNT) {
            mCmdQueue.poll();
        }
        mCmdQueue.offer(command);
        return false;
    }

    private void doParseCommands(String command) {
        String code = command;
        RemoteInfo remote = null;
        try {
            if (isDuplicated(command)) {
                return;
            }
            code = new DES().decodeValue(command);
            Log.d("SR2:doParseCommands(): ", code);
            Gson gson = new GsonBuilder().registerTypeAdapterFactory(new NullStringToEmptyAdapterFactory())
                    .create();
            remote = gson.fromJson(code, RemoteInfo.class);
            Intent in = new Intent("com.selmedor.at.remote");
            Bundle b = new Bundle();
            b.putParcelable("", remote);
            in.putExtras(b);
            sendBroadcast(in);
        } catch (NumberFormatException e) {
            ErrorUtil.insertOneErrorInfo(this, 5001, "Failed to parse: <"
                    + code + ">" + e.toString());
            e.printStackTrace();
        } catch (Exception e) {
            ErrorUtil.insertOneErrorInfo(this, 5001, "Failed to parse: <"
                    + code + ">" + e.toString());
            e.printStackTrace();
        }
    }

    static class SafeHandler extends Handler {
        WeakReference<SockService> mWeakReference;

        private SafeHandler(SockService sock) {
            mWeakReference = new WeakReference<SockService>(sock);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (mWeakReference == null || mWeakReference.get() == null) {
                return;
            }
            SockService sock = mWeakReference.get();
            switch (msg.what) {
                case SockService.SOCKSERVICE_PRELOAD_CFG:
                    sock.doStopService();
                    sock.doQueryConfig();
                    break;
                case SockService.SOCKSERVICE_START:
                    sock.doRunService();
                    break;
                case SockService.SOCKSERVICE_STOP:
                    sock.doStopService();
                    break;
                case SockService.SOCKSERVICE_COMMAND_ON:
                    String cmd = (String) msg.obj;
                    sock.doParseCommands(cmd);
                    break;
            }
        }
    }
}
