package com.selmedor.communicate.socket;

import android.os.Handler;
import android.os.Message;

import com.selmedor.application.config.ConfigGet;
import com.selmedor.communicate.bean.remote.WsInfo;
import com.selmedor.communicate.constants.PassiveValues;
import com.selmedor.middle.log.Log;

import io.crossbar.autobahn.websocket.WebSocketConnection;
import io.crossbar.autobahn.websocket.WebSocketConnectionHandler;
import io.crossbar.autobahn.websocket.exceptions.WebSocketException;
import io.crossbar.autobahn.websocket.interfaces.IWebSocket;
import io.crossbar.autobahn.websocket.interfaces.IWebSocketConnectionHandler;
import io.crossbar.autobahn.websocket.types.ConnectionResponse;
import io.crossbar.autobahn.websocket.types.WebSocketOptions;

import org.json.JSONObject;

public class WsHandler extends Handler {
    private static final String TAG = "WsHandler";
    private static final String NAME = "www.vendor-host.example/app/ws";
    private static final long WsTimeOut = 1000 * 55;
    private static final int EVENT_START = 1000;
    private static final int EVENT_STOP = 1001;
    private static final int EVENT_REGISTER = 1002;
    private static final int EVENT_KEEPALIVE = 1003;
    private static final int EVENT_ONMESSAGE = 1004;
    private final IWebSocket mConnection = new WebSocketConnection();
    private boolean mRunning = true;
    private boolean mbRegistered = false;
    private WsInfo mWsInfo = null;
    private SockService mSock = null;
    private String mCurrUri = "";
    private int mUriIndex = -1;

    WsHandler(WsInfo info,SockService super_){
        mWsInfo = info;
        mSock = super_;
        init();
    }

    public void init() {
        obtainMessage(EVENT_START).sendToTarget();
    }

    private void initWebSocket() {
        mbRegistered = false;
        try {
            if (mConnection.isConnected()) {
                mConnection.sendClose();
            }
            if (mWsInfo.uris == null || mWsInfo.uris.size() <= 0) {
                return;
            }
            mUriIndex++;
            if (mUriIndex >= mWsInfo.uris.size() || mUriIndex < 0) {
                mUriIndex = 0;
            }
            mCurrUri = mWsInfo.uris.get(mUriIndex);
            final WebSocketOptions options = new WebSocketOptions();
            options.setReconnectInterval(1000 * 5);
            mConnection.connect(mCurrUri, mWebSocketConnectionHandler, options);
        } catch (WebSocketException e) {
            Log.d(TAG, e.toString());
            e.printStackTrace();
        }
    }

    private final IWebSocketConnectionHandler mWebSocketConnectionHandler = new WebSocketConnectionHandler() {
        @Override
        public void onOpen() {
            Log.i( "WsHandler(" + mWsInfo.id + "):", "WebSocket open");
        }

        @Override
        public void onMessage(String msg) {
           obtainMessage(EVENT_ONMESSAGE, msg).sendToTarget();
        }

        @Override
        public void onClose(int code, String reason) {
            Log.i("WsHandler(" + mWsInfo.id + "):", "Connection lost." + code + " " + reason);
            mbRegistered = false;
            if (mRunning) {
                sendEmptyMessageDelayed(EVENT_START, 1000 * 20);
            }

        }

        @Override
        public void onConnect(ConnectionResponse response) {
            super.onConnect(response);
            Log.i("WsHandler(" + mWsInfo.id + "):", "WebSocket onConnect " + mCurrUri);
            removeMessages(EVENT_START);
            obtainMessage(EVENT_REGISTER).sendToTarget();
        }

        @Override
        public void onPing() {
            super.onPing();
            Log.i( "WsHandler(" + mWsInfo.id + "):","WebSocket onPing");
        }

        @Override
        public void onPing(byte[] payload) {
            super.onPing(payload);
            Log.i( "WsHandler(" + mWsInfo.id + "):","WebSocket onPing: "+new String(payload));
        }

        @Override
        public void onPong() {
            super.onPong();
        }

        @Override
        public void onPong(byte[] payload) {
            super.onPong(payload);
            Log.i( "WsHandler(" + mWsInfo.id + "):","WebSocket onPong: "+new String(payload));
        }
    };

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case EVENT_START:
                removeMessages(EVENT_START);
                removeMessages(EVENT_REGISTER);
                removeMessages(EVENT_KEEPALIVE);
                initWebSocket();
                break;
            case EVENT_REGISTER:
                removeMessages(EVENT_START);
                removeMessages(EVENT_REGISTER);
                removeMessages(EVENT_KEEPALIVE);
                doSendRegister();
                if (mbRegistered) {
                    obtainMessage(EVENT_KEEPALIVE).sendToTarget();
                } else {
                    sendEmptyMessageDelayed(EVENT_REGISTER, 1000 * 20);
                }
                break;
            case EVENT_KEEPALIVE:
                removeMessages(EVENT_START);
                removeMessages(EVENT_KEEPALIVE);
                doSendPing();
                sendEmptyMessageDelayed(EVENT_KEEPALIVE, WsTimeOut);
                break;
            case EVENT_STOP:
                removeMessages(EVENT_START);
                removeMessages(EVENT_STOP);
                removeMessages(EVENT_REGISTER);
                removeMessages(EVENT_KEEPALIVE);
                removeMessages(EVENT_ONMESSAGE);
                if (mConnection.isConnected()) {
                    mConnection.sendClose();
                }
                break;
            case EVENT_ONMESSAGE:
                removeMessages(EVENT_START); //套接字已建立，则取消尝试连接到新的uri
                String content = (String) msg.obj;
                if (content != null) {
                    if (content.equalsIgnoreCase("OK")) {
                        mbRegistered = true;
                        sendEmptyMessageDelayed(EVENT_KEEPALIVE, WsTimeOut);
                    } else {
                        if (mSock != null) {
                            mSock.doSendCmd(content);
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    private void doSendRegister() {
        final JSONObject argv = new JSONObject();
        try {
            argv.put(PassiveValues.WS_DEVICE_NUM, ConfigGet.basic.DeviceNum());
            argv.put(PassiveValues.WS_TOKEN, ConfigGet.basic.CommunicateToken());
            argv.put(PassiveValues.WS_TUNNEL, mWsInfo.id);
            argv.put(PassiveValues.WS_VERSION, 0);
            argv.put(PassiveValues.WS_DEVICE_ID, ConfigGet.basic.DeviceID());
        } catch (final Exception e) {
            e.printStackTrace();
        }
        if (mConnection.isConnected()) {
            mConnection.sendMessage(argv.toString());
        }
    }

    private void doSendPing() {
        if (mConnection.isConnected() && mRunning) {
            mConnection.sendMessage("");
        }
    }

    public void close() {
        this.mRunning = false;
        mConnection.sendClose();
        removeMessages(0);
        removeCallbacksAndMessages(null);
        mSock = null;
    }
}
