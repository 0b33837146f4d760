/*
 * Runs a WebSocket client on its own thread. The loop reconnects when the link is down, otherwise
 * sends a heartbeat, then sleeps 55 s. The server URI is the first entry of the WsInfo. On open, a
 * JSON register message with device number, token and tunnel id is sent, and every text received
 * is passed to the SockService as a command. close stops the loop and sends a close frame, and run
 * also sends one on exit if still connected.
 */
package com.selmedor.udpsocket;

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

public class WsThread extends BaseSockThread{

    private static final String NAME = "media-server.example/player/ws";    //TODO: 服务器域名确定
    private final String TAG = "WsThread";
    private final IWebSocket mConnection = new WebSocketConnection();    //websocket 链接
    private volatile boolean mRunning = true;
    /**
     * Heartbeat period in milliseconds; after close() the loop exits only when the current sleep
     * ends or is interrupted.
     */
    private long WsTimeOut = 55000;    //sleep 超时时间55s

    private WsInfo mWsInfo = null;
    private SockService mSock = null;
    /**
     * Reset to -1 in onOpen and increased by one in onConnect.
     */
    private int mFailTimes = -1;

    WsThread(WsInfo wsInfo, SockService sockService) {
        super(NAME);
        mWsInfo = wsInfo;
        mSock = sockService;
    }
//continus Failed +1
    private IWebSocketConnectionHandler mWebSocketConnectionHandler = new WebSocketConnectionHandler() {
        @Override
        public void onOpen() {
            mFailTimes = -1;
            Log.i(TAG, "WebSocket open");
            doSendRegister();
        }

        @Override
        public void onMessage(String payload) {
            Log.i(TAG, "Got echo: " + payload);
            // Each received text frame is forwarded unchanged to the SockService.
            mSock.doSendCmd(payload);
        }

        @Override
        public void onClose(int code, String payload) {
            Log.i(TAG, "Connection lost."+code+" "+payload);
        }

        @Override
        public void onConnect(ConnectionResponse response) {
            super.onConnect(response);
            Log.i(TAG, "WebSocket onConnect");
            mFailTimes +=1;
        }

        @Override
        public void onPong() {
            super.onPong();
            Log.i(TAG, "WebSocket onPong");
        }
    };

    @Override
    public void init() {
        initWebSocket();
    }

    private void initWebSocket() {
        //connect to server; 连接成功时 mConnection.isConnected()= true
        try {
            final WebSocketOptions options = new WebSocketOptions();
            // The options are built before the URI check, so a WsInfo without URIs never connects
            // and run retries this on every cycle.
            options.setReconnectInterval(5000);     //reconnect 5s later
            if (mWsInfo.uris == null || mWsInfo.uris.size() <= 0)
                return;
            mConnection.connect(mWsInfo.uris.get(0), mWebSocketConnectionHandler, options);
        } catch (WebSocketException e) {
            Log.d(TAG, e.toString());
            e.printStackTrace();
        }
    }

    private void doSendRegister() {
        JSONObject jsonObject = new JSONObject();
        try {
            // If a put throws, the partly filled object is still sent below.
            jsonObject.put("DeviceNum",AppConfigs.getDeviceNum());
            jsonObject.put("token",AppConfigs.getCommunicateToken());
            jsonObject.put("tunnel",mWsInfo.id);
        } catch (Exception e) {
            e.printStackTrace();
        }
        //send register
        if(mConnection.isConnected() )
            mConnection.sendMessage(jsonObject.toString());
    }

    private void doSendPing(){
        //send PingPong;检测 服务器状态
        if(mConnection.isConnected() && mRunning)
            mConnection.sendMessage("");
    }

    @Override
    public void run() {
        while (mRunning) {

            // A dropped connection is noticed here only at the next wake-up, up to 55 s later.
            if(!mConnection.isConnected()){   // 检测wsocket 断开的缺陷
                initWebSocket();
                Log.i(TAG, "Connection not connected.");
            }else {
                doSendPing();
                Log.i(TAG, "Connection send PingPong!");
            }

            try {
                sleep(WsTimeOut);    //websoket  heartbeat
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Once the loop ends, a connection still open is closed; close() may already have sent a
        // close frame.
        if (mConnection.isConnected()) {
            mConnection.sendClose();
        }

    }

    @Override
    public void close() {
        // The volatile flag lets run see the change from another thread, and doSendPing checks it
        // so no heartbeat follows close.
        mRunning = false;
        if (mConnection.isConnected()) {
            mConnection.sendClose();
        }
    }

}
