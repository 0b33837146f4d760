/*
 * Fetches a root listing from a server address read through MetaData, decodes the JSON reply into
 * RootEntries and looks up the entry for this device's vendor, product, project, app version and
 * region. run() drives one pass. It calls doQuery, whose success callback stores the decoded
 * object in mData and then calls doProcessData. doQuery is a generic helper: it posts form data
 * through doPost, logs the exchange via PrintParams and reports the outcome through the
 * onHttpResponseListener callbacks. A matching entry whose URL differs from the configured base
 * entry is only logged.
 */
package com.selmedor.communicate.others;

import android.content.ContentValues;
import android.content.Context;

import com.google.gson.GsonBuilder;
import com.selmedor.application.config.ConfigGet;
import com.selmedor.application.runtime.status.StatusGet;
import com.selmedor.communicate.bean.RootEntries;
import com.selmedor.middle.log.Log;
import com.selmedor.communicate.global.gson.NullStringToEmptyAdapterFactory;
import com.selmedor.middle.http.onHttpResponseListener;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.HttpHostConnectException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

/**
 * doQuery blocks for the whole network exchange, up to the 30-second timeouts in doPost, on
 * whichever thread calls run().
 */
public class RootQuery  implements Runnable {

    private Context mContext = null ;

    /**
     * Decoded reply, written by the success callback and read by doProcessData right after; stays
     * null until a reply parses.
     */
    private RootEntries mData = null ;

    public RootQuery(Context c){
        mContext = c ;
    }

    public void run() {
        try {
            // The root address is looked up per Context; an exception here or in the query is
            // caught below and only printed.
            String url = MetaData.getRoot(mContext);
            ContentValues vals = new ContentValues();
            vals.put("vendor", "");

            doQuery(url, new ContentValues(), new onHttpResponseListener() {
                @Override
                public boolean onCheckFreq() {
                    return false;
                }

                @Override
                public void onSuccess(Object oResult) {
                    // doQuery calls this callback synchronously, so doProcessData sees mData on
                    // the same thread before run() returns.
                    mData = (RootEntries) oResult ;
                    doProcessData();
                }

                @Override
                public void onConnectFailed() {}

                @Override
                public void onDataFailed(String strData) {}

            }, RootEntries.class);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void doProcessData(){
        if(mData != null){
            String vendor = MetaData.getVendor(mContext);
            String product = MetaData.getProduct(mContext);
            String project = MetaData.getProject(mContext);
            int version = StatusGet.getAppVersionCode();
            String region = MetaData.getRegion(mContext);
            // A null search result ends processing; an empty array leaves new_base_url null, so
            // nothing is logged.
            RootEntries.Entry[] tmp = mData.Search(vendor,product,project,version,region);
            if(tmp == null){
                return ;
            }
            String new_base_url = null ;
            if(tmp.length > 0){
                // Only the first returned entry is considered.
                new_base_url = tmp[0].url ;
            }
            //不等于base_url
            if (new_base_url != null
                    && !new_base_url.equalsIgnoreCase(ConfigGet.entry.getBaseEntry())) {
                // The comparison ignores case, so a URL that differs only in letter case counts as
                // unchanged; a changed URL is only logged.
                Log.i(">>>>>>>>>>>>RootQuery>>>>>>>>>>>>:", new_base_url);
            }
        }
        return ;
    }

    /**
     * Asks onCheckFreq first, and a false answer ends the call with no request and no callback. A
     * host-connection failure goes to onConnectFailed. Any other failure leaves strResult null and
     * ends in onDataFailed(null). A non-empty body is parsed as JSON into cls, with the adapter
     * factory turning null strings into empty ones.
     */
    public static <T> void doQuery(String url, ContentValues vals, onHttpResponseListener listener, Class<T> cls) {
        String strResult = null;
        try {
            if (!listener.onCheckFreq())
                return;
            strResult = doPost(url, vals);
            Log.d("RootQuery:doQuery(" + PrintParams(vals) + "):", strResult);
        } catch (HttpHostConnectException e) {
            e.printStackTrace();
            listener.onConnectFailed();
            // Returning here keeps a connection failure from also being reported as a data
            // failure.
            return;
        } catch (Exception e) {
            e.printStackTrace();
        }

        // doPost returns an empty string for a non-200 status, so that case also lands here, with
        // "" as the data.
        if (strResult == null || strResult.isEmpty())
            listener.onDataFailed(strResult);
        else {
            try {
                // An exception thrown inside listener.onSuccess is caught by the same block, so a
                // listener can get onDataFailed after onSuccess.
                listener.onSuccess(new GsonBuilder().registerTypeAdapterFactory(new NullStringToEmptyAdapterFactory())
                        .create().fromJson(strResult, cls));
            } catch (Exception nf) {
                listener.onDataFailed(strResult);
                nf.printStackTrace();
            }
        }
    }

    /**
     * Formats parameters for logging: keys a=1 and b=2 give "<a:1,b:2>", in valueSet iteration
     * order, and no parameters give "<>".
     */
    private static String PrintParams(ContentValues vals) {
        StringBuilder sb = new StringBuilder("");
        sb.append("<");
        for (Map.Entry<String, Object> entry : vals.valueSet()) {
            String key = entry.getKey();
            Object value = entry.getValue();
            sb.append(key).append(":").append(value).append(",");
        }

        // The separator is appended last, so this removes only the trailing one; the check keeps
        // deleteCharAt from getting -1 when there are no entries.
        if (sb.lastIndexOf(",") >= 0)
            sb.deleteCharAt(sb.lastIndexOf(","));

        sb.append(">");

        return sb.toString();
    }
    /**
     * GET variant with 4-second connect and read timeouts. A read timeout is rethrown; other
     * execution failures are printed and return null, and a non-200 status returns an empty
     * string.
     */
    private static String doGet(String url) throws Exception {
        HttpClient client = new DefaultHttpClient();
        client.getParams().setParameter(HttpConnectionParams.CONNECTION_TIMEOUT, 4000);
        client.getParams().setParameter(HttpConnectionParams.SO_TIMEOUT, 4000);
        HttpGet getRequest = new HttpGet(url); // 根据内容来源地址创建一个Get请求

        HttpResponse response;
        try {
            response = client.execute(getRequest);
        } catch (HttpHostConnectException e) {
            e.printStackTrace();
            return null;
        } catch (UnknownHostException e) {
            e.printStackTrace();
            return null;
        } catch (SocketTimeoutException e) {
            throw e;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        String strResult = "";
        if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {//2、状态消息：HTTP /1.1 200 OK，其中200为状态码，OK为原因短语；
            HttpEntity entity = response.getEntity();
            String code = EntityUtils.getContentCharSet(entity);
            strResult = EntityUtils.toString(entity, code);
            Log.i("result", strResult);
        }
        return strResult;
    }

    /**
     * Sends one form-encoded POST with 30-second timeouts. It returns the body on 200, an empty
     * string on any other status, and null for protocol, DNS and other I/O failures, read timeouts
     * included.
     */
    private static String doPost(String url, ContentValues vals) throws Exception {

        HttpClient client = new DefaultHttpClient();
        client.getParams().setParameter(HttpConnectionParams.CONNECTION_TIMEOUT, 30000);
        client.getParams().setParameter(HttpConnectionParams.SO_TIMEOUT, 30000);

        HttpPost postRequest = new HttpPost(url); // 根据内容来源地址创建一个Post请求
        Log.i("xxxxxxxxxxxxxx", url);

        List<NameValuePair> params = new ArrayList<NameValuePair>();// 根据页面的表单数据创建一个参数集合

        // The fixed fields go in before the caller's, so a caller key with the same name is sent
        // as a second pair, not a replacement.
        params.add(new BasicNameValuePair("device_id", String.valueOf(ConfigGet.basic.DeviceID())));
        params.add(new BasicNameValuePair("token", ConfigGet.basic.CommunicateToken()));

        // 将所有参数封装到参数集合中
        for (Map.Entry<String, Object> v : vals.valueSet()) {
            String k = v.getKey();
            Object value = v.getValue();
            params.add(new BasicNameValuePair(k, String.valueOf(value)));
        }

        HttpEntity entity = new UrlEncodedFormEntity(params, HTTP.UTF_8); // 将参数编码为HttpEntity实体，采用UTF-8编码
        postRequest.setEntity(entity); // 向Post请求中填入表单数据
        postRequest.addHeader("version", StatusGet.getAppVersion());
        postRequest.addHeader("token", ConfigGet.basic.CommunicateToken());
        postRequest.addHeader("device-id", String.valueOf(ConfigGet.basic.DeviceID()));
        // Seconds, not milliseconds: 12345678 ms is sent as "12345".
        postRequest.addHeader("time", String.valueOf(System.currentTimeMillis() / 1000));

        HttpResponse response = null;
        try {
            response = client.execute(postRequest); // 执行Post请求
        } catch (HttpHostConnectException e) {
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
        } finally {
            // With no response nothing will read the entity, so the manager is shut here;
            // otherwise shutdown waits until the body has been read below.
            if (response == null)
                client.getConnectionManager().shutdown();
        }

        String strResult = "";
        try {
            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) { //2、状态消息：HTTP /1.1 200 OK，其中200为状态码，OK为原因短语；
                String code = EntityUtils.getContentCharSet(response.getEntity());
                strResult = EntityUtils.toString(response.getEntity(), code);
            } else {
                Log.e("doPost: getStatusCode():", response.getStatusLine().getStatusCode() + "_" + response.getStatusLine().getReasonPhrase());

            }
        } finally {
            client.getConnectionManager().shutdown();
        }
        return strResult;
    }
}
