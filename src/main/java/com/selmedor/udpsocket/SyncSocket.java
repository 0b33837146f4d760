package com.selmedor.udpsocket;

import android.content.Context;

import com.selmedor.configs.AppConfigs;
import com.selmedor.global.ErrorUtil;
import com.selmedor.global.Log;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;

import org.json.JSONObject;

public class SyncSocket {
    private static Context mContext = null;
    private static int PREV_MSGID = 0;
    private static volatile boolean isLoop = true;

    public static void StartListen(Context context) {
        mContext = context;
        isLoop = true;
        new Thread() {
            public void run() {
                DatagramSocket socket = null;
                try {
                    socket = new DatagramSocket(AppConfigs.getSyncPort());
                    socket.setReuseAddress(true);
                    socket.setSoTimeout(30 * 1000);
                    int len = 12 * 1024;
                    byte[] buf = new byte[len];
                    DatagramPacket pack = new DatagramPacket(buf, buf.length);
                    while (true) {
                        try {
                            socket.receive(pack);
                            InetAddress address = pack.getAddress();
                            int port = pack.getPort();
                            String temp = new String(buf, 0, pack.getLength());
                            Log.d("SR:SyncSocket()", "receices(from " + address + ":"
                                    + pack.getPort() + ")" + temp);
                            doParseCommands(temp);
                        } catch (SocketTimeoutException e) {
                        } catch (Exception e) {
                            e.printStackTrace();
                            ErrorUtil.insertOneErrorInfo(mContext, 5200,
                                    "Failed to socket.receive:" + e.toString(), 0);
                        }
                        if (!isLoop)
                            break;
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (socket != null && !socket.isClosed())
                        socket.close();
                }
            }
        }.start();
    }

    public static void StopListen() {
        isLoop = false;
    }

    // Skips a message whose msgid repeats the previous one
    private static void doParseCommands(String code) {
        try {
            if (code != null && code.length() > "{'':''}".length()) {
                JSONObject o = new JSONObject(code);
                if (o.has("msgid")) {
                    int msgid = o.optInt("msgid");
                    if (msgid == PREV_MSGID)
                        return;
                    PREV_MSGID = msgid;
                }
            }
        } catch (Exception e) {
            ErrorUtil.insertOneErrorInfo(mContext, 5201, "Failed to parse: <"
                    + code + ">" + e.toString(), 0);
            e.printStackTrace();
        }
    }
}
