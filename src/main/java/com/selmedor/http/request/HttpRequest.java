/*
 * Sends a POST request for a named action and turns the reply into a typed object for a listener.
 * doRequest asks the listener whether to proceed, then wraps the JSON body with the device id and
 * token as form fields. It posts them to the address ConstantValues maps the action to, then
 * parses the response string with Gson into jsonClazz.
 */
package com.selmedor.http.request;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.selmedor.configs.AppConfigs;
import com.selmedor.constants.ConstantValues;
import com.selmedor.gson.NullStringToEmptyAdapterFactory;
import com.selmedor.http.okhttp.CallBackUtil;
import com.selmedor.http.okhttp.OkhttpUtil;

import java.util.HashMap;

import okhttp3.Call;

import org.json.JSONObject;

public class HttpRequest {


    //通用请求
    public static <T> void doRequest(final String action,final JSONObject jsonObject,
                             final onHttpResponseListener listener,
                             final Class<T> jsonClazz) {
        try {

            // The listener gates the call: when onCheckFreq returns false, nothing is sent and no
            // callback fires.
            if (!listener.onCheckFreq())
                return;

            // The server gets three form fields: the device number as text, the token, and the
            // whole JSON body as one string under "info".
            HashMap<String, String> postParams = new HashMap<>();
            postParams.put("device_id", String.valueOf(AppConfigs.getDeviceNum()));
            postParams.put("token", AppConfigs.getCommunicateToken());
            postParams.put("info",jsonObject.toString());

            com.selmedor.global.Log.i("(" + action + ") request from:", ConstantValues
                    .getEntryOnAction(action));

            com.selmedor.global.Log.i("(" + action + ") request:",postParams.toString());

            // Results arrive later in the CallBackString callbacks; exceptions thrown before or
            // while posting go to the outer catch instead.
            OkhttpUtil.okHttpPost(ConstantValues.getEntryOnAction(action), postParams, new
                    CallBackUtil.CallBackString() {
                        @Override
                        public void onFailure(Call call, Exception e) {
                            e.printStackTrace();
                            // A transport failure passes an empty string, while parse failures
                            // pass the raw response.
                            listener.onDataFailed("");
                        }

                        @Override
                        public void onResponse(String s) {
                            // Null or empty bodies count as data failures and are not parsed.
                            if (s == null || s.isEmpty()) {
                                listener.onDataFailed(s);
                                return;
                            }
                            com.selmedor.global.Log.d("(" + action + ") response:",s);
                            try {
                                // Parse errors and exceptions thrown by onSuccess both fall to
                                // onDataFailed with the raw text.
                                Gson gson = new GsonBuilder().registerTypeAdapterFactory(new
                                        NullStringToEmptyAdapterFactory()).create();
                                T jsonObject = gson.fromJson(s, jsonClazz);
                                listener.onSuccess(jsonObject);

                            } catch (Exception e) {
                                listener.onDataFailed(s);
                                e.printStackTrace();
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            // Reached for synchronous failures, such as a null jsonObject.
            listener.onConnectFailed();
        }
    }

}
