/*
 * Sends device queries to the server and turns the JSON replies into typed objects.
 * getEntryOnAction maps each action code to a URL made of an AppConfigs entry prefix plus a fixed
 * suffix. Every request carries the device number and the communication token, as headers in the
 * Apache HttpClient calls and as form fields in the POSTs. doQuery0 runs a blocking POST through
 * doPost and parses the reply on the calling thread, while doQuery sends the same kind of fields
 * through OkhttpUtil and parses inside its callback. Both first ask the listener's onCheckFreq,
 * then report through onSuccess, onDataFailed or onConnectFailed.
 */
package com.selmedor.media;

import android.content.ContentValues;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.selmedor.application.AppConfigs;
import com.selmedor.application.MyApplication;
import com.selmedor.communicate.gson.NullStringToEmptyAdapterFactory;
import com.selmedor.communicate.http.okhttp.CallBackUtil;
import com.selmedor.communicate.http.okhttp.OkhttpUtil;
import com.selmedor.util.Log;

import java.io.IOException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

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
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.util.EntityUtils;

public class QueryMedia {
    //resources from center
    public static final int ACTION_NEXTITEM = 1001;
    /**
     * These codes select the URL in getEntryOnAction and, in doGet, are also sent in the action
     * header; a code without a case there posts to the base entry.
     */
    public static final int ACTION_PREVIOUSITEM = 1002;
    public static final int ACTION_NEXTMUSIC = 1003;
    public static final int ACTION_SUBTITLE = 1004;
    public static final int ACTION_TV = 1006;
    public static final int ACTION_WINDOWS_LAYOUT = 1007;
    public static final int ACTION_REPORTSTORE = 1009;
    public static final int ACTION_WINDOW_NEXTITEM = 1010;
    public static final int ACTION_WINDOW_PREVIOUSITEM = 1011;
    public static final int ACTION_WINDOW_PLAYLIST = 1012;
    public static final int ACTION_CURRENTITEM = 1013;
    public static final int ACTION_WINDOW_CURRENTITEM = 1014;
    public static final int ACTION_UPDATE_INFO = 1015;
    public static final int ACTION_RESTORE_INFO = 1016;
    public static final int ACTION_TIMED_QUERY = 1017;
    public static final int ACTION_AUTOBOOT_QUERY = 1018;
    public static final int ACTION_DUAL_LAYOUT = 1019;
    public static final int ACTION_DUAL_NEXT = 1020;

    /**
     * Formats values as "<key:value,...>" for logging; a with 1 and b with 2 give "<a:1,b:2>" in
     * valueSet order, and an empty set gives "<>".
     */
    private static String PrintParams (ContentValues values){
        StringBuilder sb=new StringBuilder();
        sb.append("<");
        for ( Map.Entry<String, Object> entry : values.valueSet()) {  //get key/value according to "valueSet"
            String key = entry.getKey();
            Object value = entry.getValue();
            sb.append(key);
            sb.append(":");
            sb.append(value);
            sb.append(",");
        }
        // The last comma is always the separator added after the final value, so only that one is
        // removed; the guard covers the empty set, which has none.
        if(sb.lastIndexOf(",")>=0){
            sb.deleteCharAt(sb.lastIndexOf(","));
        }
        sb.append(">");
        return sb.toString();
    }

    /**
     * Blocking GET to the action's URL with identity sent only in headers. Returns the body on
     * status 200, an empty string for any other status, null when the request itself fails, and
     * throws only when the host refuses the connection.
     */
    private static String doGet(int action) throws Exception {
        String result="";

        // A fresh client per call; every exit path below shuts its connection manager down.
        HttpClient httpclient = new DefaultHttpClient();
        //设置连接超时
        httpclient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 30000);
        //设置传输超时
        httpclient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 30000);

        HttpGet httpget = new HttpGet(getEntryOnAction(action));

        //add header
        String device_id= String.valueOf(AppConfigs.getDeviceNum());
        httpget.addHeader("version", AppConfigs.getAppVersion(MyApplication.getContext()));
        httpget.addHeader("token",AppConfigs.getCommunicateToken());
        httpget.addHeader("device", device_id);
        httpget.addHeader("action", String.valueOf(action));
        long currentTime = System.currentTimeMillis();
        // Integer division drops the milliseconds, so 12345678 ms is sent as "12345".
        String timestamp = String.valueOf(currentTime/1000);
        httpget.addHeader("time",timestamp);

        HttpResponse response = null;
        try {
            response = httpclient.execute(httpget);

        }catch(HttpHostConnectException he){
            
            he.printStackTrace();
            httpclient.getConnectionManager().shutdown();
            // The refused connection is the only failure rethrown, so callers can tell it apart.
            // It, ClientProtocolException and UnknownHostException all extend IOException, so
            // their clauses must stay ahead of the IOException one.
            throw he;
        }catch (ClientProtocolException e) {
            e.printStackTrace();
            httpclient.getConnectionManager().shutdown();
            // Request failures return null, unlike the empty string returned for a non-200 status.
            return null;
        } catch (UnknownHostException unknownHostException) {
            
            unknownHostException.printStackTrace();
            httpclient.getConnectionManager().shutdown();
            return null;
        }catch (IOException ie){
            ie.printStackTrace();
            httpclient.getConnectionManager().shutdown();
            return null;
        }catch (Exception e){
            e.printStackTrace();
            httpclient.getConnectionManager().shutdown();
            return null;
        }

        try {
            // Non-200 replies leave result as the empty string.
            if (response!=null&&response.getStatusLine().getStatusCode() == HttpStatus.SC_OK){
                // When the response declares no charset this is null and EntityUtils.toString uses
                // its own default.
                String charset = EntityUtils.getContentCharSet(response.getEntity());
                result = EntityUtils.toString(response.getEntity(),charset);
                Log.i("doGet():"+action+" return:",result);

            }
        } finally {
            // Shutdown comes only after the body is read, because reading needs the open
            // connection.
            httpclient.getConnectionManager().shutdown();
        }

        return result;
    }

    /**
     * Same blocking pattern and return rules as doGet, but as a form POST with fixed fields and
     * without the action header.
     */
    private static String doPost(int action) throws Exception{
        String result="";

        HttpClient httpclient = new DefaultHttpClient();
        httpclient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 30000);
        httpclient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 30000);

        HttpPost httppost = new HttpPost(getEntryOnAction(action));
        Log.i("xxxxxxxxxxxxxx",getEntryOnAction(action));

        List <NameValuePair> nvps = new ArrayList <NameValuePair>();
        // Identity goes both in the form body and in the headers below.
        nvps.add(new BasicNameValuePair("device_id", String.valueOf(AppConfigs.getDeviceNum())));
        nvps.add(new BasicNameValuePair("token",AppConfigs.getCommunicateToken()));
        // sync_play=1 is sent only when sync play is on; otherwise the field is absent, not sent
        // as 0.
        if(AppConfigs.getSyncPlay()){
            nvps.add(new BasicNameValuePair("sync_play","1"));
        }

        // 当为存储模式时，添加上相应的信息
        if (AppConfigs.getOnStoreMode()) {
        	// Sends the configured store type string, added only in store mode.
        	nvps.add(new BasicNameValuePair("on_store_type", AppConfigs.getOnstoreType()));
		}
        
        // Fields are form-encoded as UTF-8, so non-ASCII values are carried intact.
        httppost.setEntity(new UrlEncodedFormEntity(nvps, "UTF-8"));

        //set header
        httppost.addHeader("version", AppConfigs.getAppVersion(MyApplication.getContext()));
        httppost.addHeader("token",AppConfigs.getCommunicateToken());
        httppost.addHeader("device", String.valueOf(AppConfigs.getDeviceNum()));
        long currentTime = System.currentTimeMillis() ;
        String timestamp = String.valueOf(currentTime/1000);
        httppost.addHeader("time",timestamp);

        HttpResponse response = null;
        try {
            response = httpclient.execute(httppost);
        }catch(HttpHostConnectException he){
            he.printStackTrace();
            httpclient.getConnectionManager().shutdown();
            throw he;
        }catch (ClientProtocolException e) {
            e.printStackTrace();
            httpclient.getConnectionManager().shutdown();
            return null;
        } catch (UnknownHostException unknownHostException) {
            
            unknownHostException.printStackTrace();
            httpclient.getConnectionManager().shutdown();
            return null;
        }catch (IOException ie){
            ie.printStackTrace();
            httpclient.getConnectionManager().shutdown();
            return null;
        }catch (Exception e){
            e.printStackTrace();
            httpclient.getConnectionManager().shutdown();
            return null;
        }

        try {
            if (response!=null&&response.getStatusLine().getStatusCode() == HttpStatus.SC_OK){
                String charset = EntityUtils.getContentCharSet(response.getEntity());
                result = EntityUtils.toString(response.getEntity(),charset);

            }
        } finally {
            httpclient.getConnectionManager().shutdown();
        }

        return result;
    }

    /**
     * Like the fixed-field doPost, but appends every entry of values after device_id and token.
     * The list keeps duplicates, so a caller key of token adds a second token field rather than
     * replacing the first.
     */
    private static String doPost(int action,ContentValues values) throws Exception{
        
        String result="";

        HttpClient httpclient = new DefaultHttpClient();

        httpclient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 30000);
        httpclient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 30000);

        HttpPost httppost = new HttpPost(getEntryOnAction(action));

        List <NameValuePair> nvps = new ArrayList <NameValuePair>();
        nvps.add(new BasicNameValuePair("device_id", String.valueOf(AppConfigs.getDeviceNum())));
        nvps.add(new BasicNameValuePair("token",AppConfigs.getCommunicateToken()));

        // 封装Post数据
        for ( Map.Entry<String, Object> entry : values.valueSet()) {  //get key/value according to "valueSet"

            String key = entry.getKey();
            Object value = entry.getValue();

            // String.valueOf turns a null value into the text "null".
            nvps.add(new BasicNameValuePair(key,String.valueOf(value)));
        }

        httppost.setEntity(new UrlEncodedFormEntity(nvps, "UTF-8"));

        // add header
        httppost.addHeader("version", AppConfigs.getAppVersion(MyApplication.getContext()) );
        httppost.addHeader("token",AppConfigs.getCommunicateToken() );
        httppost.addHeader("device", String.valueOf(AppConfigs.getDeviceNum()));
        long currentTime = System.currentTimeMillis() ;
        String timestamp = String.valueOf(currentTime/1000);
        httppost.addHeader("time",timestamp);

        HttpResponse response = null;
        try {
            response = httpclient.execute(httppost);
        }catch(HttpHostConnectException he){
            he.printStackTrace();
            httpclient.getConnectionManager().shutdown();
            throw he;
        } catch (ClientProtocolException e) {
            e.printStackTrace();
            httpclient.getConnectionManager().shutdown();
            return null;
        } catch (UnknownHostException unknownHostException) {
            
            unknownHostException.printStackTrace();
            httpclient.getConnectionManager().shutdown();
            return null;
        }catch (IOException ie){
            ie.printStackTrace();
            httpclient.getConnectionManager().shutdown();
            return null;
        }catch (Exception e){
            e.printStackTrace();
            httpclient.getConnectionManager().shutdown();
            return null;
        }
        
        try {
            if (response!=null&&response.getStatusLine().getStatusCode() == HttpStatus.SC_OK){
                String charset = EntityUtils.getContentCharSet(response.getEntity());
                result = EntityUtils.toString(response.getEntity(),charset);

            }else{
                // For a non-200 reply the status is logged and the body consumed so the connection
                // is released before shutdown; result stays empty.
                Log.e("doPost: getStatusCode():",response.getStatusLine().getStatusCode()+"_"+response.getStatusLine().getReasonPhrase());
                if (response.getEntity()!=null){
                    response.getEntity().consumeContent();
                }
            }
        } finally {
            httpclient.getConnectionManager().shutdown();
        }

        return result;
    }
    
    /**
     * Appends a fixed suffix to one of the AppConfigs entries; ACTION_NEXTITEM, for example, gives
     * the playlist entry plus "next". Codes without a case, such as 1012, 1019, 1020 or any
     * unknown number, get the base entry unchanged.
     */
    private static String getEntryOnAction(int action){

        String url;
        switch(action){
            case ACTION_NEXTITEM:
                url=AppConfigs.getPlaylistEntry()+"next";
                return url;

            case ACTION_PREVIOUSITEM:
                url=AppConfigs.getPlaylistEntry()+"previous";
                return url;

            case ACTION_NEXTMUSIC:
                url=AppConfigs.getAudioEntry()+"next";
                return url;

            case ACTION_SUBTITLE:
                url=AppConfigs.getSubtitleEntry()+"next";
                return url;

            case ACTION_TV:
                url=AppConfigs.getTvEntry()+"query";
                return url;
            case ACTION_REPORTSTORE:
                url=AppConfigs.getStoreEntry()+"report";
                return url;        
            case ACTION_CURRENTITEM:
                url=AppConfigs.getPlaylistEntry()+"current";
                return url;
            case ACTION_UPDATE_INFO:
                url=AppConfigs.getUpdateEntry()+"query";
                return url;
            case ACTION_RESTORE_INFO:
                url=AppConfigs.getUpdateEntry()+"restore";
                return url;
            case ACTION_TIMED_QUERY:
                url=AppConfigs.getTimedEntry()+"query";
                return url;
            case ACTION_AUTOBOOT_QUERY:
                url=AppConfigs.getInitEntry()+"launch";
                return url; 
            case ACTION_WINDOWS_LAYOUT:
                url=AppConfigs.getWindowsEntry()+"layout";
                return url;
            case ACTION_WINDOW_CURRENTITEM:
                url=AppConfigs.getWindowsEntry()+"current";
                return url;
            case ACTION_WINDOW_NEXTITEM:
                url=AppConfigs.getWindowsEntry()+"next";
                return url;
            case ACTION_WINDOW_PREVIOUSITEM:
                url=AppConfigs.getWindowsEntry()+"previous";
                return url;
            default:
                url=AppConfigs.getBaseEntry();
                return url;
        }
    }

    /**
     * Runs doPost on the calling thread and parses the reply into clazz. A refused connection
     * calls onConnectFailed and stops. Any other exception is printed and leaves json null, so it
     * ends in onDataFailed, the same as a null, empty or non-200 reply.
     */
    public static <T> void doQuery0(int action,ContentValues values, onHttpResponseListener listener, Class<T> clazz) {

        String json=null;
        try {
            // onCheckFreq returning false cancels the query with no callback at all.
            if (!listener.onCheckFreq()){
                return;
            }

            json=doPost(action,values);

        }catch (HttpHostConnectException h){
            h.printStackTrace();
            listener.onConnectFailed();
            return;

        }catch (Exception e){
            e.printStackTrace();
        }

        Gson gson;
        if (json!=null&&!json.isEmpty()){
            try{
                // A new Gson with NullStringToEmptyAdapterFactory is built for each reply, the
                // same setup doQuery uses.
                gson = new GsonBuilder().registerTypeAdapterFactory(new NullStringToEmptyAdapterFactory()).create();
                T entity =  gson.fromJson(json, clazz);
                // onSuccess runs inside the try, so an exception thrown by the listener itself is
                // also reported as onDataFailed.
                listener.onSuccess(entity);

            }catch (Exception e){
                listener.onDataFailed();
                e.printStackTrace();
            }

        }else{
            listener.onDataFailed();
        }


    }

    /**
     * Asynchronous form of doQuery0: builds the form fields, hands the POST to OkhttpUtil and
     * returns at once; results arrive through the callback below.
     */
    public static <T> void doQuery(final int action, ContentValues values, final onHttpResponseListener listener, final Class<T> clazz) {

        try {

            if (!listener.onCheckFreq()){
                return;
            }
            // The fields go into a map here, so a key in values such as token or device_id
            // replaces the default rather than adding a duplicate.
            HashMap<String,String> charsets=new HashMap<>();
            charsets.put("device_id",String.valueOf(AppConfigs.getDeviceNum()));
            charsets.put("token",AppConfigs.getCommunicateToken());

            for ( Map.Entry<String, Object> entry : values.valueSet()) {  //get key/value according to "valueSet"

                String key = entry.getKey();
                Object value = entry.getValue();

                charsets.put(key,String.valueOf(value));
            }


            Log.i("HttpRequest from:",getEntryOnAction(action));
            // the token is left out of the logged parameters
            HashMap<String,String> loggedParams=new HashMap<>(charsets);
            // The copy is made after values are merged, so a token passed in values is also
            // dropped from the log.
            loggedParams.remove("token");
            Log.d("request:",loggedParams.toString());
            // Uses the same URL mapping as the blocking path, so unmapped actions post to the base
            // entry.
            OkhttpUtil.okHttpPost(getEntryOnAction(action), charsets, new CallBackUtil.CallBackString() {
                @Override
                public void onFailure(Call call, Exception e) {
                    // An OkHttp transport failure reports onDataFailed, whereas doQuery0 reports a
                    // refused connection through onConnectFailed.
                    e.printStackTrace();
                    listener.onDataFailed();
                }

                @Override
                public void onResponse(String response) {

                    // A null or empty body is a data failure; otherwise the body is parsed into
                    // clazz with the same Gson setup as doQuery0.
                    if (response!=null&&!response.isEmpty()){
                        Log.d("response:",response);
                        try{
                            Gson gson = new GsonBuilder().registerTypeAdapterFactory(new NullStringToEmptyAdapterFactory()).create();
                            T entity =  gson.fromJson(response, clazz);
                            // As in doQuery0, an exception thrown by onSuccess ends in
                            // onDataFailed.
                            listener.onSuccess(entity);
                        }catch (Exception e){
                            listener.onDataFailed();
                            e.printStackTrace();
                        }
                    }else{
                        listener.onDataFailed();
                    }
                }
            });


        }catch (Exception e){
            // Exceptions raised before the request is handed to OkhttpUtil, for example while
            // reading values, report onConnectFailed.
            e.printStackTrace();
            listener.onConnectFailed();
        }

    }

}
