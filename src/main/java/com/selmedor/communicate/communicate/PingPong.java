/*
 * Sends a JSON request to the server and hands the reply to an onHttpResponseListener. It either
 * posts on a new plain thread through RequestByHttpPost or posts asynchronously through xUtils.
 * Both paths first ask the listener's onCheckFreq and stop without any callback if it answers
 * false. They then report the outcome through onConnectFailed, onDataFailed or onSuccess. A reply
 * is parsed with Gson into the given class, with NullStringToEmptyAdapterFactory registered on the
 * builder.
 */
package com.selmedor.communicate.communicate;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.selmedor.application.AppConfigs;
import com.selmedor.application.MyApplication;
import com.selmedor.communicate.constants.ConstantValues;
import com.selmedor.middle.log.Log;
import com.selmedor.communicate.global.RequestByHttpPost;
import com.selmedor.communicate.gson.NullStringToEmptyAdapterFactory;
import com.selmedor.communicate.http.request.onHttpResponseListener;

import org.apache.http.conn.HttpHostConnectException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/** 客户端向服务端发起的请求 */
public class PingPong {

    /**
     * 在新线程中发起ping-pong请求，并检查请求频率
     * @param action 请求的接口地址
     * @param req 客户端要发送给服务端一些参数
     * @param listener 监听服务端返回的回调方法
     * @param clazz 解析返回数据的对象
     */
    public static <T> void doRequest(final String action, final JSONObject req, final onHttpResponseListener listener, final Class<T> clazz){
        // The frequency check, the post and every listener callback run on this new thread, not on
        // the caller's.
        new Thread(){
            String s = null;
            @Override
            public void run() {
                super.run();
                try {
                    // The cast unboxes the answer; false ends the thread with no callback, while
                    // an exception thrown by the check is caught below and reported as
                    // onConnectFailed.
                    Boolean b = (Boolean) listener.onCheckFreq();
                    if (!b) return;
                    s = RequestByHttpPost.doPost2(action,req);
                } catch (HttpHostConnectException e) {
                    e.printStackTrace();
                    listener.onConnectFailed();
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    listener.onConnectFailed();
                    return;
                }

                // A null or empty reply counts as a data failure, not a connection failure, and
                // onDataFailed receives that null or empty value itself.
                if (s == null || s.isEmpty()) {
                    listener.onDataFailed(s);
                    return;
                }

                try {
                    Gson g = new GsonBuilder().registerTypeAdapterFactory(new NullStringToEmptyAdapterFactory()).create();
                    // onSuccess is called inside this try, so an exception thrown by the listener
                    // itself also reaches the catch and triggers onDataFailed after onSuccess has
                    // already run.
                    listener.onSuccess(g.fromJson(s, clazz));
                } catch (Exception e) {
                    listener.onDataFailed(s);//返回的数据非期望的格式
                    e.printStackTrace();
                }
            }
        }.start();
    }


    /**
    * 通过xUtils异步发起请求，并检查请求频率
    * */
    public static <T> void doRequest2(final String action, final JSONObject object, final onHttpResponseListener listener, final Class<T> clazz){

        try {
            Boolean b = (Boolean) listener.onCheckFreq();   //检查请求的频率
            if (!b) return;
            // The request URL is looked up from the action, and the action name also travels
            // separately in a header.
            String entry = ConstantValues.getEntryOnAction(action);
            Log.i("xxxxx--xxxxx",entry);
            RequestParams params = new RequestParams(entry);
            // Device number and token go both as form fields here and again as headers below; the
            // whole JSON request is sent as one text field named info.
            params.addBodyParameter("device_id",String.valueOf(AppConfigs.getDeviceNum()));
            params.addBodyParameter("token",AppConfigs.getCommunicateToken());
            params.addBodyParameter("info",object.toString());

            params.addHeader("action",action);
            params.addHeader("device",String.valueOf(AppConfigs.getDeviceNum()));
            params.addHeader("access-token",AppConfigs.getCommunicateToken());
            params.addHeader("version",AppConfigs.getAppVersion(MyApplication.getContext()));
            // Seconds since the epoch by integer division, e.g. 1234567890 ms becomes 1234567.
            params.addHeader("time",String.valueOf(System.currentTimeMillis()/1000));

            x.http().post(params, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String s) {
                    Log.i("doPing("+action+")::<>",s);

                    if (s == null || s.isEmpty()) {
                        listener.onDataFailed(s);
                        return;
                    }

                    try {
                        Gson g = new GsonBuilder().registerTypeAdapterFactory(new NullStringToEmptyAdapterFactory()).create();
                        listener.onSuccess(g.fromJson(s, clazz));
                    } catch (Exception e) {
                        listener.onDataFailed(s);//返回的数据非期望的格式
                        e.printStackTrace();
                    }
                }

                // Every error is logged and reported to the listener as onConnectFailed.
                @Override
                public void onError(Throwable throwable, boolean b) {
                    throwable.printStackTrace();
                    listener.onConnectFailed();
                }
                // A cancelled request reaches no listener callback at all, and onFinished adds
                // nothing after success or error.
                @Override public void onCancelled(Callback.CancelledException e) {}
                @Override public void onFinished() {}
            });
        } catch (Exception e) {
            // Failures before the post starts, such as an exception from onCheckFreq or a null
            // object whose toString throws, are reported as connection failures.
            e.printStackTrace();
            listener.onConnectFailed();
        }

    }
}
