package com.selmedor.udpsocket;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.selmedor.bean.RemoteInfo;
import com.selmedor.configs.AppConfigs;
import com.selmedor.global.DES;
import com.selmedor.global.ErrorUtil;
import com.selmedor.global.Log;
import com.selmedor.global.Tools;
import com.selmedor.gson.NullStringToEmptyAdapterFactory;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.conn.HttpHostConnectException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreConnectionPNames;
import org.json.JSONObject;

public class SocketRegister extends Service {
    private static final int MIN_SOCKET_INTERVAL = 30 * 400;
    private static final int SOCK_REGISTER_TIMEOUT = 10 * 1000;
    private static long moment_socket = System.currentTimeMillis() - MIN_SOCKET_INTERVAL;

    private Context context = this;
    private Boolean isLoop = true;
    private Boolean internetnotconnected = true;
    private int PREV_MSGID = 0;

    public SocketRegister() {
    }

    @Override
public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent,flags,startId);
        }

@Override
public void onCreate() {
        super.onCreate();

        AppConfigs.Init(this);

        new Thread() {
@Override
public void run() {
        try {
        while(internetnotconnected && !Tools.isConnectingToInternet(context)) {
        sleep(SOCK_REGISTER_TIMEOUT);
        }
        internetnotconnected = false;
        } catch(InterruptedException e) {
        e.printStackTrace();
        } catch(Exception e) {
        e.printStackTrace();
        }

        while (true) {
            doRegister();
            doReceiving();
            if (!isLoop)
                break;
            else continue;
        }
        }

private void doGet(String url) throws Exception {
        HttpClient client = new DefaultHttpClient();
        client.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 8 * 1000);
        client.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 8 * 1000);
        HttpGet get = new HttpGet(url);
        get.addHeader("version", AppConfigs.getAppVersion());
        get.addHeader("token", AppConfigs.getCommunicateToken());
        get.addHeader("device", String.valueOf(AppConfigs.getDeviceNum()));
        get.addHeader("time", String.valueOf(System.currentTimeMillis() / 1000));

        try {
        client.execute(get);
        } catch(HttpHostConnectException e) {
        e.printStackTrace();
        } catch(UnknownHostException e) {
        e.printStackTrace();
        } catch(IOException e) {
        e.printStackTrace();
        } catch(Exception e) {
        e.printStackTrace();
        }
        }

        /**
         * Registers the device with the server: announces it over HTTP and
         * sends a UDP packet until the server answers.
         */
private void doRegister() {
        boolean isSucceeseful = false;
        DatagramSocket knockme = null;
        while (!isSucceeseful) {
        try {
        long crtTime = System.currentTimeMillis();
        long dt = moment_socket + MIN_SOCKET_INTERVAL - crtTime;
        if (dt > 0 && dt <= MIN_SOCKET_INTERVAL)
        Thread.sleep(dt);
        } catch (InterruptedException e) {
        e.printStackTrace();
        } catch (Exception e) {
        e.printStackTrace();
        }
        moment_socket = System.currentTimeMillis();
        new Thread() {
@Override
public void run() {
        //Knock the door with an HTTP request:
        try {
            JSONObject reporter = new JSONObject();
            reporter.put("d", AppConfigs.getDeviceNum());
            reporter.put("p", AppConfigs.getHostSocketPort());
            reporter.put("t", new Date().getTime());
            
            List<NameValuePair> qparams = new LinkedList<NameValuePair>();
            qparams.add(new BasicNameValuePair("x", DES.encode("YOUR_DES_KEY", reporter.toString())));
            String s = URLEncodedUtils.format(qparams, "UTF-8");
            String url = AppConfigs.getSocketEntry() + "?" + s;
            doGet(url);
        } catch (SocketTimeoutException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        }
        }.start();

        try {
        InetAddress inetAddess = InetAddress.getByName(AppConfigs.getHostSocketIP());
        knockme = new DatagramSocket(AppConfigs.getDeviceSocketPort());
        knockme.setReuseAddress(true);
        knockme.setSoTimeout(10 * 1000); //10s timeout

        JSONObject answer = new JSONObject();
        answer.put("DeviceNum", AppConfigs.getDeviceNum());
        String result = answer.toString();
        byte[] data = result.getBytes();
        DatagramPacket msgPack = new DatagramPacket(data, data.length, inetAddess, AppConfigs.getHostSocketPort());
        Thread.sleep(300);

        knockme.send(msgPack);
        byte[] inBuff = new byte[128];
        DatagramPacket inPack = new DatagramPacket(inBuff, inBuff.length);
        knockme.receive(inPack);

        String ret = new String(inBuff, 0, inPack.getLength());
        if (!ret.isEmpty()) {
        isSucceeseful = true;
        }
        knockme.close();
        } catch (SocketTimeoutException e) {
        e.printStackTrace();
        } catch (IOException e) {
        e.printStackTrace();
        } catch (Exception e) {
        e.printStackTrace();
        } finally {
            if (knockme != null && !knockme.isClosed()) {
                knockme.close();
            }
        }
        } //hold "while"
        }

private void doReceiving() {
        DatagramSocket knockme = null;
        try {
        InetAddress inetAddess = InetAddress.getByName(AppConfigs.getHostSocketIP());
        knockme = new DatagramSocket(AppConfigs.getDeviceSocketPort());
        knockme.setReuseAddress(true);
        knockme.setSoTimeout(AppConfigs.getSocketDataTimeout());

        byte[] inBuff = new byte[0x3000];
        DatagramPacket inPack = new DatagramPacket(inBuff, inBuff.length);
        int result = 0;
        boolean bkeepWaiting = true;
        while (bkeepWaiting) {
        InetAddress cominghost = null;

        try {
        knockme.receive(inPack);
        cominghost = inPack.getAddress();
        if (cominghost.equals(inetAddess)) {
        String ret = new String(inBuff, 0, inPack.getLength());
        ret = DES.decodeValue("YOUR_DES_KEY", ret);
        Log.d("SR:doReceiving()", "receices(from " + cominghost + ":" + inPack.getPort() + ")" + ret);
        result = doParseCommands(ret);
        } else {
        ErrorUtil.insertOneErrorInfo(context, 5100,
        "onport(" + AppConfigs.getDeviceSocketPort() + ")" +
        ":" + cominghost.getHostAddress() + ":" +
        new String(inBuff, 0, inPack.getLength()));
        break;
        }
        } catch (SocketTimeoutException e) {
        //nothing arrived in time, stop waiting and register again.
        bkeepWaiting = false;
        } catch (Exception e) {
        e.printStackTrace();
        ErrorUtil.insertOneErrorInfo(context, 5003,
        "Failed to socket.receive:" + e.toString());
        }

        if (result == 1)
        break;
        } //while (bkeepWaiting)
        } catch (Exception e) {
        e.printStackTrace();
        } finally {
        if (knockme != null && !knockme.isClosed()) knockme.close();
        }
        }
        }.start();
        }

private int doParseCommands(String input) {
        try {
        Gson gson = new GsonBuilder().registerTypeAdapterFactory(new NullStringToEmptyAdapterFactory()).create();
        RemoteInfo info = gson.fromJson(input,RemoteInfo.class);
        
        Intent intent = new Intent("com.selmedor.at.remote");
        Bundle bundle = new Bundle();
        bundle.putParcelable("",info);
        intent.putExtras(bundle);
        sendBroadcast(intent);
        } catch(NumberFormatException e) {
        ErrorUtil.insertOneErrorInfo((Context)this, 5001,
        "Failed to parse: <" + input + ">" + e.toString());
        e.printStackTrace();
        } catch(Exception e) {
        ErrorUtil.insertOneErrorInfo((Context)this, 5001,
        "Failed to parse: <" + input + ">" + e.toString());
        e.printStackTrace();
        }
        return 0;
        }

@Override
public void onDestroy() {
        super.onDestroy();
        }

@Override
public IBinder onBind(Intent intent) {
        return null;
        }

@Override
public boolean onUnbind(Intent intent) {
        isLoop = false;
        return super.onUnbind(intent);
        }

        }
