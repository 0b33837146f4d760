/*
 * Keeps one WebSocket tunnel alive through a small state machine run on an Android Handler.
 * EVENT_START connects to the next URI in mWsInfo.uris, and a successful connect posts
 * EVENT_REGISTER, which sends a JSON registration and retries every 20 s until the server answers
 * "OK". After that, EVENT_KEEPALIVE sends an empty text frame every 55 s. Library callbacks are
 * turned into messages, incoming text other than "OK" is passed to SockService.doSendCmd, and a
 * lost connection schedules EVENT_START again after 20 s while mRunning is set.
 */
package com.selmedor.udpsocket;

import android.os.Handler;
import android.os.Message;

import com.selmedor.bean.WsInfo;
import com.selmedor.configs.AppConfigs;
import com.selmedor.global.Log;

import io.crossbar.autobahn.websocket.WebSocketConnection;
import io.crossbar.autobahn.websocket.WebSocketConnectionHandler;
import io.crossbar.autobahn.websocket.exceptions.WebSocketException;
import io.crossbar.autobahn.websocket.interfaces.IWebSocket;
import io.crossbar.autobahn.websocket.interfaces.IWebSocketConnectionHandler;
import io.crossbar.autobahn.websocket.types.ConnectionResponse;
import io.crossbar.autobahn.websocket.types.WebSocketOptions;

import org.json.JSONObject;

public class WsHandler extends Handler {

    private final static String TAG = "WsHandler";
    private static final int EVENT_START = 1000;
    private static final int EVENT_STOP = 1001;
    private static final int EVENT_REGISTER = 1002;
    private static final int EVENT_KEEPALIVE = 1003;
    private static final int EVENT_ONMESSAGE = 1004;
    private static final String NAME = "www.company.example/app/ws";

    /**
     * Period between keepalive frames, and also the delay before the first frame after an "OK"
     * reply.
     */
    private static final long WsTimeOut = 55 * 1000L;
    private final IWebSocket mConnection = new WebSocketConnection();
    /**
     * Cleared only by close(); onClose and doSendPing check it, so after shutdown no reconnect is
     * scheduled and no frame is sent.
     */
    private boolean mRunning = true;
    /**
     * Set only by an "OK" reply and reset on every connect attempt and on onClose; EVENT_REGISTER
     * reads it to choose between starting the keepalive and retrying registration.
     */
    private boolean mbRegistered = false;
    private WsInfo mWsInfo = null;
    private SockService mSock = null;
    private String mCurrUri = "";
    /**
     * Starts at -1 so that the first initWebSocket call picks index 0.
     */
    private int mUriIndex = -1;

    /**
     * The implicit Handler() super call binds to the constructing thread's Looper, and init()
     * queues EVENT_START there, so connecting begins when that Looper runs.
     */
    WsHandler(WsInfo ws, SockService sock) {
        mWsInfo = ws;
        mSock = sock;
        init();
    }

    public void init(){
        this.obtainMessage(EVENT_START).sendToTarget();
    }

    private void initWebSocket(){
        mbRegistered = false;
        try {
            // The same mConnection object is reused for every attempt, so an open link is closed
            // before dialing again.
            if (mConnection.isConnected())
                mConnection.sendClose();

            // 查找到下一个可用的uri
            if (mWsInfo.uris == null || mWsInfo.uris.size() <= 0)
                return;

            // Round-robin over the URI list: with three URIs, successive attempts use 0, 1, 2, 0
            // and so on, and the range check also recovers if the list shrank between attempts.
            mUriIndex++;
            if (mUriIndex >= mWsInfo.uris.size() || mUriIndex < 0)
                mUriIndex = 0;

            mCurrUri = mWsInfo.uris.get(mUriIndex);

            WebSocketOptions opts = new WebSocketOptions();
            opts.setReconnectInterval(5000);

            mConnection.connect(mCurrUri, mWebSocketConnectionHandler, opts);
        } catch (WebSocketException e) {
            Log.d(TAG, e.toString());
            e.printStackTrace();
        }
    }

    private IWebSocketConnectionHandler mWebSocketConnectionHandler = new WebSocketConnectionHandler() {

        @Override
        public void onOpen() {
            com.selmedor.global.Log.i("WsHandler(" + mWsInfo.id + "):", "WebSocket open");
        }

        @Override
        public void onMessage(final String payload) {
            // Posting the payload lets handleMessage process it in order with the timer events, on
            // this Handler's thread.
            obtainMessage(EVENT_ONMESSAGE, payload).sendToTarget();
        }

        @Override
        public void onClose(int code, String reason) {
            com.selmedor.global.Log.i("WsHandler(" + mWsInfo.id + "):", "Connection lost." + code + " " + reason);
            // A new connection has to register again, so the flag is dropped; the 20 s EVENT_START
            // is this class's own reconnect, separate from the interval given in WebSocketOptions.
            mbRegistered = false;

            // 20秒后重连
            if (mRunning) {
                sendEmptyMessageDelayed(EVENT_START, 20 * 1000L);
            }
        }

        @Override
        public void onConnect(ConnectionResponse response) {
            super.onConnect(response);
            // Cancels a reconnect queued by onClose, so that it cannot tear down the connection
            // that just opened.
            removeMessages(EVENT_START);
            obtainMessage(EVENT_REGISTER).sendToTarget();
        }

        @Override
        public void onPing() {
            super.onPing();
            com.selmedor.global.Log.i("WsHandler(" + mWsInfo.id + "):", "WebSocket onPing");
        }

        @Override
        public void onPing(byte[] payload) {
            super.onPing(payload);
            com.selmedor.global.Log.i("WsHandler(" + mWsInfo.id + "):", "WebSocket onPing: " + new String(payload));
        }

        @Override
        public void onPong() {
            super.onPong();
        }

        @Override
        public void onPong(byte[] payload) {
            super.onPong(payload);
            com.selmedor.global.Log.i("WsHandler(" + mWsInfo.id + "):", "WebSocket onPong: " + new String(payload));
        }
    };

    private void doSendRegister() {
        final JSONObject jObject = new JSONObject();
        try {
            // The message carries the device number, token and tunnel id; a failing put is only
            // printed, and whatever was added is still sent.
            jObject.put("DeviceNum", AppConfigs.getDeviceNum());
            jObject.put("token", AppConfigs.getCommunicateToken());
            jObject.put("tunnel", mWsInfo.id);
            jObject.put("v", 0);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 发送
        if (mConnection.isConnected())
            mConnection.sendMessage(jObject.toString());
    }

    private void doSendPing() {
        // The keepalive is an empty text message, not a WebSocket ping frame.
        if (mConnection.isConnected() && mRunning)
            mConnection.sendMessage("");
    }

    @Override
    public void handleMessage(final Message msg) {
        switch (msg.what) {
            // Each event first removes queued events that would compete with it, so at most one
            // timer of each kind stays pending.
            case EVENT_START:
                removeMessages(EVENT_START);
                removeMessages(EVENT_REGISTER);
                removeMessages(EVENT_KEEPALIVE);
                initWebSocket();

                break;
            // Unlike close(), this leaves mRunning set, so if onClose then fires it still queues a
            // reconnect 20 s later.
            case EVENT_STOP:
                removeMessages(EVENT_START);
                removeMessages(EVENT_STOP);
                removeMessages(EVENT_REGISTER);
                removeMessages(EVENT_KEEPALIVE);
                removeMessages(EVENT_ONMESSAGE);

                if (mConnection.isConnected())
                    mConnection.sendClose();

                break;
            case EVENT_REGISTER:
                removeMessages(EVENT_START);
                removeMessages(EVENT_REGISTER);
                removeMessages(EVENT_KEEPALIVE);
                doSendRegister();
                // On the first pass after connecting, the "OK" reply has not been handled yet, so
                // the flag is false and the request repeats 20 s later; once "OK" has set it, the
                // next pass starts the keepalive at once.
                if (mbRegistered)
                    obtainMessage(EVENT_KEEPALIVE).sendToTarget();
                else
                    sendEmptyMessageDelayed(EVENT_REGISTER, 20 * 1000L);

                break;
            case EVENT_KEEPALIVE:
                removeMessages(EVENT_START);
                removeMessages(EVENT_KEEPALIVE);
                doSendPing();
                sendEmptyMessageDelayed(EVENT_KEEPALIVE, WsTimeOut);
                break;
            case EVENT_ONMESSAGE:
                // Any incoming message shows the link is up, so a queued reconnect is dropped.
                removeMessages(EVENT_START);

                String payload = (String) msg.obj;
                if (payload != null) {
                    // "OK", in any letter case, marks registration done and schedules the first
                    // keepalive 55 s later; every other non-null payload is treated as a command
                    // for mSock.
                    if (payload.equalsIgnoreCase("OK")) {
                        mbRegistered = true;

                        sendEmptyMessageDelayed(EVENT_KEEPALIVE, WsTimeOut);
                    } else {
                        if (mSock != null) {
                            mSock.doSendCmd(payload);
                        }
                    }
                }
                break;
        }
    }

    public void close() {
        // Clearing mRunning first keeps onClose from scheduling a reconnect;
        // removeCallbacksAndMessages(null) then empties the queue, and nulling mSock stops
        // forwarding of any payload handled afterward.
        mRunning = false;
        mConnection.sendClose();
        removeMessages(0);
        removeCallbacksAndMessages(null);
        mSock = null;
    }
}
