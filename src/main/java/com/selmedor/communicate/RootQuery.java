/*
 * Looks up the server entry URL for this device from a root service and saves it when it differs
 * from the stored one. run() posts to the root URL through the blocking doQuery, which builds a
 * form POST with doPost, parses the JSON reply with Gson and routes the outcome to a listener. On
 * success the parsed RootEntries is kept in mData, and doProcessData searches it by vendor,
 * product, project, version code and region. It then writes the first match's URL through
 * AppConfigs.saveServerEntry. run() performs its network I/O on whatever thread calls it.
 */
package com.selmedor.communicate;

import android.content.ContentValues;
import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.selmedor.bean.RootEntries;
import com.selmedor.configs.AppConfigs;
import com.selmedor.configs.MetaData;
import com.selmedor.global.Log;
import com.selmedor.gson.NullStringToEmptyAdapterFactory;
import com.selmedor.http.request.onHttpResponseListener;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.HttpHostConnectException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class RootQuery implements Runnable {
	private Context mContext;
	private RootEntries mData = null;
	
	public RootQuery(Context context) {
		mContext = context;
	}
	
	public void run() {
		try {
			String url = MetaData.getRoot(mContext);
			ContentValues params = new ContentValues();
			params.put("vendor", "");
			
			// The request is sent with an empty parameter set, and doPost still adds device_id and
			// token to the form.
			doQuery(url, new ContentValues(), new onHttpResponseListener(){
				@Override
				public void onSuccess(Object result) {
					mData = (RootEntries) result;
					doProcessData();
				}
				@Override
				public void onDataFailed(String s) {
				}
				@Override
				public void onConnectFailed() {
				}
				// doQuery posts only when this returns true, so with false it returns before any
				// network call and none of the callbacks above run.
				@Override
				public boolean onCheckFreq() {
					return false;
				}
            }, RootEntries.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Returns quietly whenever there is nothing to store: no data, no search result, no URL, or a
	 * URL equal to the current entry.
	 */
	private void doProcessData() {
		if (mData == null) {
			return;
		}
		
		mData.doDebug();
		
		RootEntries.Entry[] entrys = mData.Search(MetaData.getVendor(mContext), MetaData.getProduct(mContext), 
				MetaData.getProject(mContext), Integer.parseInt(AppConfigs.getAppVersionCode()), 
				MetaData.getRegion(mContext));
		if (entrys == null) {
			return;
		}
		
		String sValue = null;
		if (entrys.length > 0) {
			sValue = entrys[0].url;
		}
		// Skipping a URL that equals the cached entry, ignoring case, avoids a provider write, and
		// saveServerEntry repeats the same check.
		if (sValue == null || sValue.equalsIgnoreCase(AppConfigs.getServerEntry())) {
			return;
		}
		
		//保存服务器入口
		Log.i(">>>>>>>>>>>>RootQuery>>>>>>>>>>>>:", sValue);
		AppConfigs.saveServerEntry(mContext, sValue);
	}

	
	
	/**
	 * Blocking counterpart of PingPong.doRequest with the same gate and parse steps, but it posts
	 * through the local doPost. Only HttpHostConnectException, which doPost rethrows, yields
	 * onConnectFailed. Any other exception is printed and leaves ret null, so the listener gets
	 * onDataFailed(null), and a non-200 reply arrives as an empty string and also ends in
	 * onDataFailed.
	 */
	public static <T> void doQuery(final String url, final ContentValues params,
			final onHttpResponseListener listener, final Class<T> clazz)// 使用Class<T>获取传入的类对象
	{
		String ret = null;
		try {
			Boolean bRet = listener.onCheckFreq();
			if (!bRet.booleanValue()) {
				return;
			}
			ret = doPost(url, params);
			Log.d("RootQuery:doQuery(" + PrintParams(params) + "):", ret);
		} catch (HttpHostConnectException e) {
			e.printStackTrace();
			listener.onConnectFailed();
			return;
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (ret != null && !ret.isEmpty()) {
			// 解析json数据
			try {
				// onSuccess runs inside this try, so an exception from the listener, such as a
				// NumberFormatException from parsing a non-numeric version code in doProcessData,
				// is reported as onDataFailed with the raw body.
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

	/**
	 * Formats parameters for the log as <key:value,...>: a set holding a=1 and b=x yields
	 * <a:1,b:x> in valueSet's iteration order, and an empty set yields <>.
	 */
	private static String PrintParams(ContentValues params) {
		StringBuilder sbBuilder = new StringBuilder();
		sbBuilder.append("<");	
		Set<Map.Entry<String, Object>> entrySet = params.valueSet();
		Iterator<Map.Entry<String, Object>> it = entrySet.iterator();
		while(it.hasNext()) {
			Map.Entry<String, Object> entry = it.next();
			String key = entry.getKey();
			Object obj = entry.getValue();
		    sbBuilder.append(key).append(":");
		    sbBuilder.append(obj).append(",");
		}
		// Every entry appends a trailing comma, so the last comma is always the one after the
		// final value, even when a value itself contains commas.
		if (sbBuilder.lastIndexOf(",") >= 0) {
			sbBuilder.deleteCharAt(sbBuilder.lastIndexOf(","));
		}
		sbBuilder.append(">");
		return sbBuilder.toString();
	}

	@SuppressWarnings("unused")
	private static String doGet(final String strPath) throws Exception {
		String strResult = "";
		HttpClient httpClient = new DefaultHttpClient();
		httpClient.getParams().setParameter("http.connection.timeout", 4000);
		httpClient.getParams().setParameter("http.socket.timeout", 4000);

		HttpGet httpPost = new HttpGet(strPath);
		HttpResponse response;
		try {
			response = httpClient.execute(httpPost);
		} catch (HttpHostConnectException e) {
			e.printStackTrace();
			return null;
		} catch (UnknownHostException e1) {
			e1.printStackTrace();
			return null;
		} catch (SocketTimeoutException e2) {
			throw e2;
		} catch (IOException e3) {
			e3.printStackTrace();
			return null;
		} catch (Exception e4) {
			e4.printStackTrace();
			return null;
		}

		if (response.getStatusLine().getStatusCode() == 200) {
			HttpEntity entity = response.getEntity();
			strResult = EntityUtils.toString(entity, EntityUtils.getContentCharSet(entity));
			Log.i("result", strResult);
		}

		return strResult;
	}

	/**
	 * Sends a UTF-8 form POST with 30-second connect and read timeouts. It returns the body of a
	 * 200 reply, an empty string for any other status, or null for transport failures other than a
	 * refused connection.
	 */
	private static String doPost(final String strPath, final ContentValues params) throws Exception {
		String strResult = "";
		HttpClient httpClient = new DefaultHttpClient();
		httpClient.getParams().setParameter("http.connection.timeout", 30000);
		httpClient.getParams().setParameter("http.socket.timeout", 30000);
		HttpPost httpPost = new HttpPost(strPath);
		Log.i("xxxxxxxxxxxxxx", strPath);
		// 设置参数
		List<NameValuePair> nvps = new ArrayList<NameValuePair>();
		// device_id and token always come first in the form. getDeviceNum runs before the try, so
		// an unloaded or non-numeric device number throws NumberFormatException out of this
		// method.
		nvps.add(new BasicNameValuePair("device_id", String.valueOf(AppConfigs.getDeviceNum())));
		nvps.add(new BasicNameValuePair("token", AppConfigs.getCommunicateToken()));

		Set<Map.Entry<String, Object>> entrySet = params.valueSet();
		Iterator<Map.Entry<String, Object>> it = entrySet.iterator();
		while(it.hasNext()) {
			Map.Entry<String, Object> entry = it.next();
			String key = entry.getKey();
			Object obj = entry.getValue();
			nvps.add(new BasicNameValuePair(key, String.valueOf(obj)));
		} 
		HttpEntity he = new UrlEncodedFormEntity(nvps, org.apache.http.protocol.HTTP.UTF_8);
		httpPost.setEntity(he);
		// 在请求头里面添加信息，参考下面的请求头添加
		httpPost.addHeader("version", AppConfigs.getAppVersion());
		httpPost.addHeader("token", AppConfigs.getCommunicateToken());
		httpPost.addHeader("device", String.valueOf(AppConfigs.getDeviceNum()));
		// The time header is in whole seconds, so 12345678 ms becomes 12345.
		long timestamp = System.currentTimeMillis() / 1000;
		httpPost.addHeader("time", String.valueOf(timestamp));

		try {
			HttpResponse response;
			try {
				response = httpClient.execute(httpPost);
			} catch (HttpHostConnectException e) {
				e.printStackTrace();
				throw e;
			} catch (ClientProtocolException e1) {
				e1.printStackTrace();
				return null;
			} catch (UnknownHostException e1) {
				e1.printStackTrace();
				return null;
			} catch (IOException e3) {
				e3.printStackTrace();
				return null;
			} catch (Exception e4) {
				e4.printStackTrace();
				return null;
			}

			if (response.getStatusLine().getStatusCode() == 200) {
				String charset = EntityUtils.getContentCharSet(response.getEntity());
				strResult = EntityUtils.toString(response.getEntity(), charset);
			} else {
				Log.e("doPost: getStatusCode():", response.getStatusLine().getStatusCode() + "_"
						+ response.getStatusLine().getReasonPhrase());
			}

			return strResult;
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
	}
}
