/*
 * Builds and sends device HTTP requests: getEntryOnAction picks the URL for an action name, and
 * doRequest puts the action, device ID, token, app version, a timestamp and the Simplified flag
 * into headers. The JSON info goes into the body before the request is handed to
 * HttpRequestBase.doBaseRequest with the caller's listener and response class. Identity and flags
 * are read from ConfigGet and StatusGet on each call, so a config change applies to the next
 * request.
 */
package com.selmedor.communicate.http.request;

import com.selmedor.application.config.ConfigGet;
import com.selmedor.application.runtime.status.StatusGet;
import com.selmedor.middle.log.Log;
import com.selmedor.middle.http.HttpRequestBase;
import com.selmedor.middle.http.onHttpResponseListener;

import org.json.JSONObject;
import org.xutils.http.RequestParams;

public class HttpRequest {
    private static final String TAG = HttpRequest.class.getSimpleName();

    /**
     * 获取url
     *
     * @param action 请求类型
     * @return url
     */
    public static String getEntryOnAction (String action) {
        // A null action makes this switch throw NullPointerException; inside doRequest that
        // reaches the catch and ends in onConnectFailed.
        switch (action) {
            case "register":
            case "systeminfo":
            case "configinfo":
            case "ddns":
            case "errors":
            case "goodbye":
            case "sockconfig":
                // These seven actions append their own name to the server entry; for example,
                // "ddns" gives ServerEntry() + "ddns".
                return ConfigGet.entry.ServerEntry() + action;

            case "uploadconfig":
                return ConfigGet.entry.MiscEntry() + action;
            default:
                // Unknown actions get the base entry with nothing appended, so in doRequest the
                // action name travels only in the Action header.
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
            String entry = getEntryOnAction(action);
            RequestParams params = new RequestParams(entry);

            //添加请求头
            params.addHeader("Action", action);
            params.addHeader("Device-Id", String.valueOf(ConfigGet.basic.DeviceID()));
            params.addHeader("Token", ConfigGet.basic.CommunicateToken());
            params.addHeader("Version", StatusGet.getAppVersion());
            // The Timestamp is Unix time in whole seconds; for example, 12,345,678 ms becomes
            // 12345.
            params.addHeader("Timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            //true:1是false:0否
            params.addHeader("Simplified", ConfigGet.communicate.Simplified() ? "1" : "0");
            // Only the info field goes into the body. A null jsonInfo throws here and is turned
            // into onConnectFailed.
            params.addBodyParameter("info", jsonInfo.toString());

            // With the Log class as shown, Log.i does nothing, while Log.json prints the full
            // parameters through Logger.
            Log.i(TAG, action + " : " + entry + " " + ConfigGet.basic.DeviceID());
            Log.json(params.toJSONString());

            HttpRequestBase.doBaseRequest(params, listener, clazz);
        } catch (Exception ex) {
            ex.printStackTrace();
            // Only exceptions thrown while building or starting the request reach this catch, and
            // the listener is then told the connection failed.
            listener.onConnectFailed();
        }
    }
}
