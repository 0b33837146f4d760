/*
 * Runs one POST exchange on a new thread and reports the outcome through the listener, so every
 * callback runs on that worker thread rather than on the caller's thread. The listener's
 * onCheckFreq gates the request. A failed post calls onConnectFailed, a body that parses into
 * clazz goes to onSuccess, and an empty, null or unparsable body goes to onDataFailed.
 */
package com.selmedor.communicate;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.selmedor.global.RequestByHttpPost;
import com.selmedor.gson.NullStringToEmptyAdapterFactory;
import com.selmedor.http.request.onHttpResponseListener;

import org.apache.http.conn.HttpHostConnectException;
import org.json.JSONObject;

public class PingPong {

	public static <T> void doRequest(final String url, final JSONObject req,
			final onHttpResponseListener listener, final Class<T> clazz)// 使用Class<T>获取传入的类对象
	{
		Thread thread = new Thread() {
			@Override
			public void run() {
				super.run();
				String ret = null;
				try {
					Boolean bRet = listener.onCheckFreq();
					// A false answer ends the thread with no callback at all.
					if (!bRet.booleanValue()) {
						return;
					}
					ret = RequestByHttpPost.doPost2(url, req);
				} catch (HttpHostConnectException e) {
					e.printStackTrace();
					listener.onConnectFailed();
					return;
				} catch (Exception e) {
					e.printStackTrace();
					listener.onConnectFailed();
					return;
				}
				
				if (ret != null && !ret.isEmpty()) {
					// 解析json数据
					try {
						Gson gson = new GsonBuilder().registerTypeAdapterFactory(new NullStringToEmptyAdapterFactory()).create();
						T BeanObj = gson.fromJson(ret, clazz);
						listener.onSuccess(BeanObj);// 函数模版需要的实例类型
						
					} catch (Exception e) {
						listener.onDataFailed(ret);
						e.printStackTrace();
					}

				} else {
					listener.onDataFailed(ret);
				}
			}
		};
		thread.start();
	}

}
