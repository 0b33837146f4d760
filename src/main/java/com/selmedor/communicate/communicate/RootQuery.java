/*
 * Queries a root URL read from MetaData and, when the reply parses into RootEntries, searches it
 * for the entry matching this device's vendor, product, project, version code and region. run goes
 * through doQuery, which works synchronously on the caller's thread: it sends a form POST via
 * doPost with Apache HttpClient and passes the Gson-parsed reply to the listener. run's listener
 * stores the parsed result in mData before calling doProcessData, which reads that field.
 * doProcessData ends by logging the first matching entry URL when it differs from the configured
 * server entry.
 */
package com.selmedor.communicate.communicate;

import android.content.ContentValues;
import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.selmedor.application.AppConfigs;
import com.selmedor.application.MyApplication;
import com.selmedor.communicate.bean.RootEntries;
import com.selmedor.communicate.configs.MetaData;
import com.selmedor.middle.log.Log;
import com.selmedor.communicate.gson.NullStringToEmptyAdapterFactory;
import com.selmedor.communicate.http.request.onHttpResponseListener;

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

public class RootQuery implements Runnable {
    /**
     * Set only by run's listener in onSuccess; stays null until a reply has parsed.
     */
    private RootEntries mData = null;
    private Context mContext;

    public RootQuery(Context context) { this.mContext = context; }

    @Override
    public void run() {
        // Any exception from reading MetaData or from doQuery is printed and dropped here, so run
        // itself never throws.
        try {
            String root = MetaData.getRoot(mContext);
            new ContentValues().put("vendor", "");
            // The params are empty, so the POST body carries only the device_id and token fields
            // that doPost always adds.
            doQuery(root, new ContentValues(), new onHttpResponseListener() {
                @Override
                public void onSuccess(Object object) {
                    mData = (RootEntries) object;
                    doProcessData();
                }
                @Override
                public void onDataFailed(String error) {}
                @Override
                public void onConnectFailed() {}
                @Override
                public boolean onCheckFreq() {
                    return false;
                }
            }, RootEntries.class);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void doProcessData(){
        if (mData == null) return;
        mData.doDebug();
        // The version code string must parse as an int; if it does not, the NumberFormatException
        // reaches doQuery's parse try block, which then calls onDataFailed, a no-op in run's
        // listener.
        RootEntries.Entry[] dbEntrys = mData.Search(MetaData.getVendor(mContext),
                MetaData.getProduct(mContext), MetaData.getProject(mContext),
                Integer.parseInt(AppConfigs.getAppVersionCode()), MetaData.getRegion(mContext));

        if (dbEntrys == null) return;

        // Only the first match is used: an empty array gives null and nothing is logged, and a URL
        // equal to the current server entry, ignoring case, is not logged either.
        final String entry = dbEntrys.length==0?null:dbEntrys[0].url;
        if (entry != null && !entry.equalsIgnoreCase(AppConfigs.getServerEntry())) {
            Log.i(">>>>>>>>>>>>RootQuery>>>>>>>>>>>>:", entry);
        }
    }


    /**
     * @desc : 向服务端发送数据请求
     * */
    public static <T> void doQuery(final String url, final ContentValues params, final onHttpResponseListener listener, final Class<T> clazz){
        String ret = null;
        try {
            // A false answer returns with no callback; a null answer fails unboxing and lands in
            // the generic catch, which leaves ret null so the listener gets onDataFailed(null).
            Boolean b = (Boolean) listener.onCheckFreq(); //检查请求的频率
            if (!b) return;
            ret = doPost(url,params);
            Log.d("RootQuery:doQuery("+PrintParams(params)+"):",ret);
        } catch (HttpHostConnectException e) {
            e.printStackTrace();
            listener.onConnectFailed();
            return;
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (ret == null || ret.isEmpty()) {
            listener.onDataFailed(ret);
            return;
        }

        // An exception thrown inside the listener's onSuccess is caught here too and followed by
        // onDataFailed with the raw reply.
        try {
            Gson g = new GsonBuilder().registerTypeAdapterFactory(new NullStringToEmptyAdapterFactory()).create();
            T data = g.fromJson(ret, clazz);
            listener.onSuccess(data);
        } catch (Exception e) {
            listener.onDataFailed(ret);
            e.printStackTrace();
        }

    }


    /**
     * 把请求参数拼接成字符串，用于日志输出
     * */
    private static String PrintParams(ContentValues params){
        // Two pairs give e.g. <vendor:x,id:3>, in whatever order valueSet yields; no pairs give
        // <>, since no comma is found to remove.
        StringBuilder sb = new StringBuilder();
        sb.append("<");
        for(Map.Entry<String,Object> value:params.valueSet()){
            String key = value.getKey();
            Object val = value.getValue();
            sb.append(key);
            sb.append(":");
            sb.append(val);
            sb.append(",");
        }
        //删除最后的逗号
        if (sb.lastIndexOf(",") >= 0) sb.deleteCharAt(sb.lastIndexOf(","));
        sb.append(">");
        return sb.toString();
    }

    /**httpget方式
     * @desc : 用于向服务端发送请求
     * */
    private static String doGet(String url) throws Exception {
        // Connect and read timeouts of 4 seconds, far shorter than the 30 seconds in doPost.
        HttpClient client = new DefaultHttpClient();
        client.getParams().setParameter(HttpConnectionParams.CONNECTION_TIMEOUT, 4000);//连接超时时间
        client.getParams().setParameter(HttpConnectionParams.SO_TIMEOUT, 4000);//通信超时时间
        HttpGet get = new HttpGet(url);
        HttpResponse response;

        try {
            response = client.execute(get);
        } catch (HttpHostConnectException e) {
            e.printStackTrace();
            return null;
        } catch (UnknownHostException e) {
            e.printStackTrace();
            return null;
        }catch (SocketTimeoutException e){
            throw e;
        }catch (IOException e) {
            e.printStackTrace();
            return null;
        }catch (Exception e){ //其它异常
            e.printStackTrace();
            return null;
        }

        int resCode = response.getStatusLine().getStatusCode();
        String result = "";
        // A non-200 status returns an empty string, distinct from the null returned when the
        // request itself fails.
        if (resCode == 200) {
            HttpEntity entity = response.getEntity();
            result = EntityUtils.toString(entity, EntityUtils.getContentCharSet(entity));
            Log.i("result",result);
        }
        return result;
    }

    /**httppost方式
     * @desc : 用于向服务端发送请求
     * */
    private static String doPost(String url, ContentValues params) throws Exception {
        HttpClient client = new DefaultHttpClient();
        // The outer finally shuts down the connection manager on every exit path: a result, a null
        // return or a rethrown exception.
        try {
        client.getParams().setParameter(HttpConnectionParams.CONNECTION_TIMEOUT, 30000);//连接超时时间
        client.getParams().setParameter(HttpConnectionParams.SO_TIMEOUT, 30000);//通信超时时间

        HttpPost post = new HttpPost(url);
        HttpResponse response;
        Log.i("xxxxxxxxxxxxxx",url);
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();

        //向服务端传递参数.<参数名称,参数值>
        pairs.add(new BasicNameValuePair("device_id",String.valueOf(AppConfigs.getDeviceNum())));
        pairs.add(new BasicNameValuePair("token",AppConfigs.getCommunicateToken()));
        // Caller params follow the fixed device_id and token fields; each value becomes text
        // through String.valueOf, so a null value is sent as the text null.
        for(Map.Entry<String,Object> value:params.valueSet()){
            String key = value.getKey();
            Object val = value.getValue();
            pairs.add(new BasicNameValuePair(key,String.valueOf(val)));
        }
        // Form-encoded in UTF-8, e.g. the pair vendor with value a b becomes vendor=a+b in the
        // body.
        post.setEntity(new UrlEncodedFormEntity(pairs, HTTP.UTF_8));

        //添加请求头
        post.addHeader("version", AppConfigs.getAppVersion(MyApplication.getContext()));
        post.addHeader("token", AppConfigs.getCommunicateToken());
        post.addHeader("device", String.valueOf(AppConfigs.getDeviceNum()));
        post.addHeader("time", String.valueOf(System.currentTimeMillis()/1000));


        try {
            response = client.execute(post);
        } catch (HttpHostConnectException e) {
            e.printStackTrace();
            // HttpHostConnectException is an IOException subclass, caught ahead of the IOException
            // branch and rethrown so doQuery can report onConnectFailed; the other failures return
            // null.
            throw e;
        }catch (ClientProtocolException e) {
            e.printStackTrace();
            return null;
        }catch (UnknownHostException e) { //域名解析失败
            e.printStackTrace();
            return null;
        }catch (IOException e){
            e.printStackTrace();
            return null;
        }catch (Exception e){ //其它异常
            e.printStackTrace();
            return null;
        }

        String result = "";
        // Only status 200 reads the body, decoded with the entity's declared charset; any other
        // status is logged with its reason phrase and returns an empty string.
        if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
            String charset = EntityUtils.getContentCharSet(response.getEntity());
            result = EntityUtils.toString(response.getEntity(),charset);
        }else {
            Log.e("doPost: getStatusCode():",response.getStatusLine().getStatusCode()+"_"+response.getStatusLine().getReasonPhrase());
        }
        return result;
        } finally {
            client.getConnectionManager().shutdown();
        }
    }

}
