/*
 * Forwards per-slave JSON objects to their slaves. sync_slaves parses a JSON object whose values
 * are slave objects and passes each one that has both IP and Port to syncSocket, which sends the
 * object's JSON text as a single UDP datagram from local port 50000. syncHttpd POSTs such an
 * object as JSON with token, device and Unix-seconds time headers taken from ConfigGet.
 */
package com.selmedor.syncplay;

import com.selmedor.application.config.ConfigGet;
import com.selmedor.middle.log.Log;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Iterator;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.HttpHostConnectException;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.json.JSONObject;

public class SyncPlay {
    public static final String IP = "IP";
    public static final String PORT = "Port";
    public static final String TOKEN = "Token";

    public static void sync_slaves(String syncResult){
        try {
            // Any parse failure, a value that is not an object, or a Port that is not an integer
            // throws to the catch below, which ends the loop and skips every slave after it.
            JSONObject slaves = new JSONObject(syncResult);

            Iterator it = slaves.keys();
            while(it.hasNext()){
                // keys() yields the key names; the slave entry is the value under each key
                JSONObject slave = slaves.getJSONObject((String) it.next());
                if(slave.has(IP)&&slave.has(PORT)) {
                    // Port is read as a string and parsed, so both "9000" and 9000 in the JSON
                    // work.
                    syncSocket(slave.getString(IP),Integer.parseInt(slave.getString(PORT)),slave);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void syncSocket(String ip, int port, JSONObject slave) {
        DatagramSocket s = null;
        try {
            InetAddress local = InetAddress.getByName(ip);
            int remote_port = port;
            // A socket is bound to fixed local port 50000 for every send; if that port is busy the
            // constructor throws and this slave gets nothing.
            s = new DatagramSocket(50000);
            s.setReuseAddress(true);//设置本地端地址可重复使用.
            // The payload is the slave's whole JSON object, encoded with the platform default
            // charset.
            byte[] data=slave.toString().getBytes();
            DatagramPacket p = new DatagramPacket(data,data.length,local,remote_port);
            s.send(p);
            Log.i("socket:syncSocket():", ip+"<->"+port+"<->"+ConfigGet.basic.DeviceNum()+"<->"+slave.toString());
            s.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        finally{
            // Closes the socket when an exception skipped the close above.
            if(s!=null&&!s.isClosed()) s.close();
        }
    }

    @SuppressWarnings("deprecation")
    private void syncHttpd(String target,int port,JSONObject slave){
        HttpClient client = new DefaultHttpClient();
        // Connect and read timeouts are both 30 seconds, in milliseconds.
        client.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 30000);
        client.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 30000);

        HttpPost request = new HttpPost(target);
        try
        {
            StringEntity entity = new StringEntity(slave.toString());//用于传json
            entity.setContentEncoding("UTF-8");
            entity.setContentType("application/json");
            request.setEntity(entity);
            request.addHeader("token", ConfigGet.basic.CommunicateToken());
            request.addHeader("device", String.valueOf(ConfigGet.basic.DeviceNum()));
            // Timestamp in whole seconds, not milliseconds.
            request.addHeader("time", String.valueOf(System.currentTimeMillis()/1000));
            // The response is not read or checked; every failure is printed and swallowed.
            client.execute(request);
        }catch (HttpHostConnectException e){
            e.printStackTrace();
        }catch (ClientProtocolException e){
            e.printStackTrace();
        }catch (UnknownHostException e) {
            e.printStackTrace();
        }catch (IOException e) {
            e.printStackTrace();
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
