/*
 * Sends a form-encoded HTTP POST to a server entry chosen from the action name and returns the
 * response body. Both post methods build the same request: device_id, token and the JSON payload
 * as UTF-8 form fields, plus action, device, access-token, version and time headers. Each call
 * uses a fresh client with 30-second connect and read timeouts. doPost wraps the outcome in a
 * PostRz whose rz field is set to 0 only on HTTP 200, while doPost2 returns the body string
 * directly and rethrows host-connect failures. After a response has been received, the client's
 * connection manager is shut down.
 */
package com.selmedor.global;

import com.selmedor.bean.PostRz;
import com.selmedor.configs.AppConfigs;

import java.io.IOException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.HttpHostConnectException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 *
 * <p>
 * 基于httppost通信的实现方法
 *         action作为传递进来的参数，用于在接口间区分不同类别的请求。
 */
public class RequestByHttpPost {

    // 实现post通信
    public static PostRz doPost(String action, JSONObject jsonA) throws Exception{

        // Returned as created on any failure in execute or on a non-200 status; rz is set to 0
        // only when the status is 200.
        PostRz rz = new PostRz();
        // A new client is made for each call; both timeouts are in milliseconds, so 30 * 1000
        // means 30 s to connect and 30 s to wait for data.
        HttpClient httpClient = new DefaultHttpClient();
        httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 30 * 1000); // 超时设置
        httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 30 * 1000);
        // 获取入口
        HttpPost httpPost = new HttpPost(getEntryOnAction(action));

        Log.i("xxxxx--xxxxx", getEntryOnAction(action));
        // The device number and token travel in the form fields and again in the headers added
        // below, so the server receives them twice.
        List<NameValuePair> param = new ArrayList<NameValuePair>();
        param.add(new BasicNameValuePair("device_id", String.valueOf(AppConfigs.getDeviceNum())));
        param.add(new BasicNameValuePair("token", AppConfigs.getCommunicateToken()));
        param.add(new BasicNameValuePair("info", jsonA.toString()));
        httpPost.setEntity(new UrlEncodedFormEntity(param, HTTP.UTF_8));
        // 不记录token
        Log.d("(" + action + ") request:", jsonA.toString());

        // 设置header
        httpPost.addHeader("action", action);
        httpPost.addHeader("device", String.valueOf(AppConfigs.getDeviceNum()));
        httpPost.addHeader("access-token", AppConfigs.getCommunicateToken());
        httpPost.addHeader("version", AppConfigs.getAppVersion());
        long ltime = System.currentTimeMillis();
        // Milliseconds are truncated to whole seconds, e.g. 12345 ms becomes 12.
        ltime = ltime / 1000;
        httpPost.addHeader("time", String.valueOf(ltime));

        HttpResponse httpResponse = null;
        // Every exception from execute, runtime ones included through the last catch, is printed
        // and turned into the unfilled PostRz, so doPost throws only from steps outside this
        // block.
        try {
            httpResponse = httpClient.execute(httpPost);
        } catch (ClientProtocolException e) {
            e.printStackTrace();
            return rz;
        } catch (HttpHostConnectException e) {
            e.printStackTrace();
            return rz;
        } catch (UnknownHostException e) {
            e.printStackTrace();
            return rz;
        } catch (IOException e) {
            e.printStackTrace();
            return rz;
        } catch (Exception e) {
            e.printStackTrace();
            return rz;
        }

        try {
            if (httpResponse.getStatusLine().getStatusCode() == 200) {
                rz.rz = 0;
                String strCharSet = "";
                // The charset is taken from the response's Content-Type; when that names none, the
                // result is null and EntityUtils uses its own default charset to decode.
                strCharSet = EntityUtils.getContentCharSet(httpResponse.getEntity());
                rz.ret = EntityUtils.toString(httpResponse.getEntity(), strCharSet);
                Log.d("(" + action + ") response:", rz.ret);
            } else {
                Log.e("comm service: getStatusCode():", action + ">" + String.valueOf(httpResponse
                        .getStatusLine().getStatusCode()
                        + " "
                        + httpResponse.getStatusLine().getReasonPhrase()));
            }
        } finally {
            // Runs whether or not reading the body throws, so the client's connections are
            // released either way.
            httpClient.getConnectionManager().shutdown();
        }

        return rz;
    }

    /**
     * Returns the body on status 200, an empty string on any other status, and null on most
     * failures in execute; a HttpHostConnectException is rethrown to the caller instead.
     */
    public static String doPost2(String action, JSONObject jsonA) throws Exception{

        HttpClient httpClient = new DefaultHttpClient();
        httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 30 * 1000); // 超时设置
        httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 30 * 1000);
        // 获取入口
        HttpPost httpPost = new HttpPost(getEntryOnAction(action));

        Log.i("xxxxx--xxxxx", getEntryOnAction(action));
        List<NameValuePair> param = new ArrayList<NameValuePair>();
        param.add(new BasicNameValuePair("device_id", String.valueOf(AppConfigs.getDeviceNum())));
        param.add(new BasicNameValuePair("token", AppConfigs.getCommunicateToken()));
        param.add(new BasicNameValuePair("info", jsonA.toString()));
        httpPost.setEntity(new UrlEncodedFormEntity(param, HTTP.UTF_8));
        // 不记录token
        Log.d("(" + action + ") request:", jsonA.toString());

        // 设置header
        httpPost.addHeader("action", action);
        httpPost.addHeader("device", String.valueOf(AppConfigs.getDeviceNum()));
        httpPost.addHeader("access-token", AppConfigs.getCommunicateToken());
        httpPost.addHeader("version", AppConfigs.getAppVersion());
        long ltime = System.currentTimeMillis();
        ltime = ltime / 1000;
        httpPost.addHeader("time", String.valueOf(ltime));

        HttpResponse httpResponse = null;
        try {
            httpResponse = httpClient.execute(httpPost);
        } catch (HttpHostConnectException e){
            e.printStackTrace();
            throw e;
        } catch (ClientProtocolException e) {
            e.printStackTrace();
            return null;
        } catch (UnknownHostException e) {
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        // Stays empty for non-200 statuses, which keeps them distinct from the null returned when
        // the request itself fails.
        String strRetString = "";
        try {
            if (httpResponse.getStatusLine().getStatusCode() == 200) {
                String strCharSet = "";
                strCharSet = EntityUtils.getContentCharSet(httpResponse.getEntity());
                strRetString = EntityUtils.toString(httpResponse.getEntity(), strCharSet);
                Log.d("(" + action + ") response:", strRetString);
            } else {
                Log.e("comm service: getStatusCode():", action + ">" + String.valueOf(httpResponse
                        .getStatusLine().getStatusCode()
                        + " "
                        + httpResponse.getStatusLine().getReasonPhrase()));
            }
        } finally {
            httpClient.getConnectionManager().shutdown();
        }

        return strRetString;
    }

    // 根据action 获取上传服务器的入口
    private static String getEntryOnAction(String action) {
        // The six listed actions get the server entry with the action name appended, e.g.
        // "register" gives getServerEntry() + "register"; "sockinfo" gets the sock-info entry plus
        // "config"; any other action, null included, posts to the base entry.
        String strAdr;
        if ("register".equals(action) || "systeminfo".equals(action) || "configinfo".equals(action)
                || "ddns".equals(action) || "errors".equals(action) || "goodbye".equals(action)) {
            strAdr = AppConfigs.getServerEntry() + action;
            return strAdr;
        }
        if ("sockinfo".equals(action)) {
            strAdr = AppConfigs.getSockInfoEntry() + "config";
            return strAdr;
        }


        else {
            strAdr = AppConfigs.getBaseEntry();
        }
        return strAdr;
    }
}
