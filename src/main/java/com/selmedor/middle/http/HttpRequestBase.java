package com.selmedor.middle.http;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.selmedor.application.runtime.status.StatusSet;
import com.selmedor.communicate.global.gson.NullStringToEmptyAdapterFactory;
import com.selmedor.middle.log.Log;

import java.net.ConnectException;
import java.net.SocketTimeoutException;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Http请求的公共流程：onCheckFreq、POST、Gson解析、回调
 * (communicate.http.request.HttpRequest.doRequest and player.http.QueryMedia.doQuery use it)
 */
public class HttpRequestBase {
    private static final String TAG = HttpRequestBase.class.getSimpleName();

    /**
     * Http请求
     *
     * @param params 请求参数（含url、header、body）
     * @param listener Http监听
     * @param clazz 为请求返回实体的类Class
     * @param <T> 请求返回实体类型
     */
    public static <T> void doBaseRequest(final RequestParams params, final onHttpResponseListener listener,
                                         final Class<T> clazz) {
        try {
            if (!listener.onCheckFreq()) {
                return;
            }

            x.http().post(params, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    //请求成功之后，立即清除提示文本
                    StatusSet.clearError_NoInternet();
                    StatusSet.clearError_ServerFault();
                    Log.d("(" + params.getUri() + ") response:", result);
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
                    // One failure callback per error: connect/timeout failures are not also
                    // reported as data failures.
                    if(throwable instanceof ConnectException) {
                        StatusSet.setError_NoInternet();
                        listener.onConnectFailed();
                    } else if (throwable instanceof SocketTimeoutException) {
                        StatusSet.clearError_NoInternet();
                        StatusSet.setError_ServerFault();
                        listener.onConnectFailed();
                    } else {
                        listener.onDataFailed("");
                    }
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
