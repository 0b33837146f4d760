package com.selmedor.udpsocket;

import android.os.Handler;
import android.os.Message;

import com.selmedor.bean.DigInfo;
import com.selmedor.configs.AppConfigs;
import com.selmedor.global.DES;
import com.selmedor.global.ErrorUtil;
import com.selmedor.global.Log;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.conn.HttpHostConnectException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class DigThread2 extends BaseSockThread {
    private static final String NAME = "www.vendor.example/miandm/dt2";
    private static final int MIN_SOCKET_INTERVAL = 20 * 1000;
    private static final int MAX_REGISTER_INTERVAL = 2 * 60 * 1000;
    private static final int SOCK_REGISTER_TIMEOUT = 10 * 1000;
    public static final int EVENT_START = 2000;
    public static final int EVENT_HANDSHAKE = 2002;
    public static final int EVENT_HANDSHAKE_DONE = 2003;
    public static final int EVENT_INFO_UPDATE = 2005;
    private long moment_socket = System.currentTimeMillis() - MIN_SOCKET_INTERVAL;
    private boolean mRunning = true;
    private int mHandshakeTimeout = 60 * 1000;
    private DigInfo mDigInfo = null;
    private SockService mSock = null;
    private DatagramSocket mSocket = null;
    private Handler mHandler = null;
    private String mRegisterMsg = "";
    private Thread mThreadReceiving = new Thread(new Runnable() {
        public void run() {
            int len = 12 * 1024;
            byte[] buf = new byte[len];
            int nTimeout = mDigInfo.TimeOut;
            DatagramPacket pack = new DatagramPacket(buf, buf.length);
            while (true) {
                try {
                    mSocket.setSoTimeout(nTimeout);
                    mSocket.receive(pack);
                    String dataString = new String(buf, 0, pack.getLength(), "UTF-8");
                    InetAddress address = pack.getAddress();
                    int port = pack.getPort();
                    String ip = address.getHostAddress();
                    if (address.getHostAddress().equals(mDigInfo.HostIP)) {
                        if (dataString.equals(mRegisterMsg)) {
                            getHandler().obtainMessage(EVENT_HANDSHAKE_DONE).sendToTarget();
                        } else {
                            mSock.doSendCmd(dataString);
                            getHandler().obtainMessage(EVENT_INFO_UPDATE).sendToTarget();
                        }
                    } else {
                        ErrorUtil.insertOneErrorInfo(mSock, 5100, "onport("
                                + mDigInfo.DevPort + "):" + address.getHostAddress() + ":"
                                + new String(buf, 0, pack.getLength()));
                    }
                } catch (SocketTimeoutException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (mRunning == false)
                    break;
            }
            if (mSocket != null) {
                mSocket.close();
                if (!mSocket.isClosed())
                    mSocket.close();
            }
            Log.i("SS:doReceiving():: " + mDigInfo.id, "Ending!!! ");
        }
    });

    public DigThread2(DigInfo digInfo, SockService mSock) {
        super(NAME);
        this.mDigInfo = digInfo;
        this.mSock = mSock;
        if (mDigInfo.TimeOut > MIN_SOCKET_INTERVAL)
            mHandshakeTimeout = mDigInfo.TimeOut;
    }

    @Override
    public void init() {
        try {
            JSONObject cmd = new JSONObject();
            cmd.put("DeviceNum", AppConfigs.getDeviceNum());
            mRegisterMsg = cmd.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            mSocket = new DatagramSocket(mDigInfo.DevPort);
            mSocket.setReuseAddress(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        mThreadReceiving.start();
        getHandler().sendEmptyMessageDelayed(EVENT_START, mDigInfo.Delay);
    }

    public Handler getHandler() {
        try {
            if (mHandler == null) {
                if (getLooper() == null) {
                    start();
                }
                mHandler = new Handler(getLooper()) {
                    @Override
                    public void handleMessage(Message msg) {
                        switch (msg.what) {
                            case EVENT_START:
                                removeMessages(EVENT_START);
                                sendEmptyMessage(EVENT_HANDSHAKE);
                                break;
                            case EVENT_HANDSHAKE:
                                removeMessages(EVENT_HANDSHAKE);
                                doRegister();
                                sendEmptyMessageDelayed(EVENT_HANDSHAKE, mHandshakeTimeout);
                                break;
                            case EVENT_HANDSHAKE_DONE:
                                removeMessages(EVENT_HANDSHAKE_DONE);
                                break;
                        }
                    }
                };
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mHandler;
    }

    private void doRegister() {
        if (!mRunning)
            return;
        //run an http thread for digger to send out info
        new Thread() {
            @Override
            public void run() {
                try {
                    JSONObject cmd = new JSONObject();
                    cmd.put("d", AppConfigs.getDeviceNum());
                    cmd.put("p", mDigInfo.HostPort);
                    cmd.put("t", new Date().getTime());
                    cmd.put("n", mDigInfo.id);
                    List<NameValuePair> nvps = new LinkedList<NameValuePair>();
                    String strEncrypt = new DES().encode("PLACEHOLDER_DES_KEY", cmd.toString());
                    nvps.add(new BasicNameValuePair("x", strEncrypt));
                    String param = URLEncodedUtils.format(nvps, "UTF-8");
                    String url = mDigInfo.Entry + "?" + param;
                    doGet(url);
                } catch (SocketTimeoutException e) {
                    Log.i("ss:doGet():", "doGet Time out here!!!");
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            ;
        }.start();
        try {
            sleep(500);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            InetAddress ipTarget = InetAddress.getByName(mDigInfo.HostIP);
            byte[] buffer = mRegisterMsg.getBytes();
            DatagramPacket pack = new DatagramPacket(buffer, buffer.length, ipTarget,
                    mDigInfo.HostPort);
            mSocket.send(pack);
        } catch (SocketTimeoutException e) {  // send back register
            Log.d("SS:doRegister(): " + mDigInfo.id + ":", "Register Time out here!!!");
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void doGet(String url) throws Exception {
        HttpClient client = new DefaultHttpClient();
        client.getParams().setParameter("http.connection.timeout", 8 * 1000);
        client.getParams().setParameter("http.socket.timeout", 8 * 1000);
        HttpGet get = new HttpGet(url);
        get.addHeader("version", AppConfigs.getAppVersion());
        get.addHeader("device", String.valueOf(AppConfigs.getDeviceNum()));
        get.addHeader("time", String.valueOf(System.currentTimeMillis() / 1000L));
        HttpResponse response = null;
        try {
            response = client.execute(get);
        } catch (HttpHostConnectException e) {
            e.printStackTrace();
            return;
        } catch (UnknownHostException e) {
            e.printStackTrace();
            return;
        } catch (IOException e) {
            e.printStackTrace();
            return;
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
            HttpEntity entity = response.getEntity();
            String strResp = EntityUtils.toString(entity, EntityUtils.getContentCharSet(entity));
            Log.i("sock2 doGet(): " + mDigInfo.id + ":", strResp);
        } else
            throw new Exception();
    }

    @Override
    public void close() {
        mRunning = false;
    }
}
