package com.selmedor.communicate.http.request;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.selmedor.application.config.ConfigGet;
import com.selmedor.application.runtime.status.StatusGet;
import com.selmedor.application.runtime.status.StatusSet;
import com.selmedor.middle.log.Log;
import com.selmedor.communicate.global.gson.NullStringToEmptyAdapterFactory;
import com.selmedor.middle.http.onHttpResponseListener;

import java.net.ConnectException;
import java.net.SocketTimeoutException;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class HttpRequest {
    private static final String TAG = HttpRequest.class.getSimpleName();

    /**
     * 获取url
     *
     * @param action 请求类型
     * @return url
     */
    public static String getEntryOnAction (String action) {
        switch (action) {
            case "register":
            case "systeminfo":
            case "configinfo":
            case "ddns":
            case "errors":
            case "goodbye":
            case "sockconfig":
                return ConfigGet.entry.ServerEntry() + action;

            case "uploadconfig":
                return ConfigGet.entry.MiscEntry() + action;
            default:
                return ConfigGet.entry.getBaseEntry();
        }
    }

    /**
     * 获取请求参数
     *
     * @param action 请求类型
     * @param jsonInfo 请求参数
     * @return RequestParams
     */
    private static RequestParams getRequestParams (String action, JSONObject jsonInfo) {
        String entry = getEntryOnAction(action);
        RequestParams params = new RequestParams(entry);

        params.addBodyParameter("device_id", String.valueOf(ConfigGet.basic.DeviceID()));
        params.addBodyParameter("token", ConfigGet.basic.CommunicateToken());
        params.addBodyParameter("info", jsonInfo.toString());

        //添加请求头
        params.addHeader("Action", action);
        params.addHeader("Device-Id", String.valueOf(ConfigGet.basic.DeviceID()));
        params.addHeader("Token", ConfigGet.basic.CommunicateToken());
        params.addHeader("Version", StatusGet.getAppVersion());
        params.addHeader("Timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        //true:1是false:0否
        params.addHeader("Simplified", ConfigGet.communicate.Simplified() ? "1" : "0");
        //true:1是false:0否
        params.addHeader("Log-Enable", ConfigGet.communicate.DentryLog() ? "1" : "0");
        return params;
    }

    /**
     * Http请求
     *
     * @param action 请求类型
     * @param jsonInfo 请求参数
     * @param listener Http监听
     * @param clazz 为请求返回实体的类Class
     * @param <T> 请求返回实体类型
     */
    public static <T> void doRequest(final String action, JSONObject jsonInfo, final onHttpResponseListener listener,
                                     final Class<T> clazz) {
        try {
            if (!listener.onCheckFreq()) {
                return;
            }

            String entry = getEntryOnAction(action);
            RequestParams params = new RequestParams(entry);

            //添加请求头
            params.addHeader("Action", action);
            params.addHeader("Device-Id", String.valueOf(ConfigGet.basic.DeviceID()));
            params.addHeader("Token", ConfigGet.basic.CommunicateToken());
            params.addHeader("Version", StatusGet.getAppVersion());
            params.addHeader("Timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            //true:1是false:0否
            params.addHeader("Simplified", ConfigGet.communicate.Simplified() ? "1" : "0");
            params.addBodyParameter("info", jsonInfo.toString());

            Log.i(TAG, action + " : " + entry + " " + ConfigGet.basic.DeviceID());
            Log.json(params.toJSONString());

            x.http().post(params, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    //请求成功之后，立即清除提示文本
                    StatusSet.clearError_NoInternet();
                    StatusSet.clearError_ServerFault();
                    Log.d("(" + action + ") response:", result);
                    Log.json(result);

                    if (result == null || result.isEmpty()) {
                        listener.onDataFailed(result);
                        return;
                    }

                    try {
                        Gson gson = new GsonBuilder()
                                //注册各种类型的Adapter
                                .registerTypeAdapterFactory(new NullStringToEmptyAdapterFactory())
                                .create();
                        listener.onSuccess(gson.fromJson(result, clazz));
                    } catch (Exception e) {
                        listener.onDataFailed(result);
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(Throwable throwable, boolean b) {
                    throwable.printStackTrace();
                    Log.e(TAG, throwable);
                    if(throwable instanceof ConnectException) {
                        StatusSet.setError_NoInternet();
                        listener.onConnectFailed();
                    } else if (throwable instanceof SocketTimeoutException) {
                        StatusSet.clearError_NoInternet();
                        StatusSet.setError_ServerFault();
                        listener.onConnectFailed();
                    }
                    listener.onDataFailed("");
                }

                @Override
                public void onCancelled(CancelledException e) {

                }

                @Override
                public void onFinished() {

                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
            listener.onConnectFailed();
        }
    }
}
