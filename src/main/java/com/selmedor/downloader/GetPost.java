/*
 * Sends the device's HTTP requests to a server and returns the response body as a string, picking
 * each request's URL from an integer action code. Every request method builds its own client with
 * 30-second timeouts, attaches identity headers read from AppConfigs, runs the request once and
 * turns the outcome into a three-way result: a thrown exception if the host refuses the
 * connection, null for any other transport failure, an empty string for a non-200 status, or the
 * decoded body. The single GET sends its data only in headers. The POST overloads differ only in
 * the extra form field they add to the shared device_id/token/sync_play/on_store_type set.
 */
package com.selmedor.downloader;

import com.selmedor.application.AppConfigs;
import com.selmedor.util.Log;

import java.io.IOException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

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
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class GetPost
{
	/**
	 * Action codes that callers pass to the request methods; getEntryOnAction maps each one to a
	 * URL, and doPost(int,int) also uses the code to choose the form field name for its id.
	 */
	public static final int ACTION_NEXTITEM = 1001;
	public static final int ACTION_PREVIOUSITEM = 1002;
	public static final int ACTION_NEXTMUSIC = 1003;
	public static final int ACTION_SUBTITLE = 1004;
	public static final int ACTION_WEATHER = 1005;
	public static final int ACTION_TV = 1006;
	public static final int ACTION_WINDOWS = 1007;
	public static final int ACTION_CMD = 1008;
	public static final int ACTION_REPORTSTORE = 1009;
	public static final int ACTION_WINDOW_NEXTITEM = 1010;
	public static final int ACTION_WINDOW_PREVIOUSITEM = 1011;
	public static final int ACTION_WINDOW_PLAYLIST = 1012;
	public static final int ACTION_CURRENTITEM = 1013;
	public static final int ACTION_WINDOW_CURRENTITEM = 1014;
	
	/**
	 * 发送GET请求
	 * @param action 请求动作
	 * @return String
	 * */
	
	public static String doGet(int action) throws Exception{
        // Stays null when execute fails, so a null return means the request never produced a
        // response, as distinct from the empty string set after a response arrives.
        String result = null;
        //创建httpclient对象
        HttpClient client = new DefaultHttpClient();
        // Both limits are in milliseconds: 30 seconds to connect and 30 seconds of read inactivity
        // on the socket.
        client.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 30000);   
        client.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 30000);   
        //发送get请求获取响应结果
        HttpGet get = new HttpGet(getEntryOnAction(action));
        
        // The GET carries all of its data in headers; unlike the POSTs, it also sends the action
        // code and screen angle.
        get.addHeader("version", AppConfigs.getAppVersion());
        get.addHeader("token", AppConfigs.getCommunicateToken());
        get.addHeader("device", String.valueOf(AppConfigs.getDeviceNum()));
        get.addHeader("action", String.valueOf(action));
        get.addHeader("angle", String.valueOf(AppConfigs.getScreenAngle()));
        // Unix time in whole seconds, e.g. 12345678 ms divides to 12345.
        get.addHeader("time", String.valueOf(System.currentTimeMillis()/1000));
        
        HttpResponse res;
        // A refused connection (HttpHostConnectException) is rethrown so the caller can tell that
        // the host is unreachable; every other failure is printed and swallowed as a null result.
        // It must be caught before IOException, which it extends.
        try {
			res = client.execute(get);
		} catch (org.apache.http.conn.HttpHostConnectException e) {
			e.printStackTrace();
			throw e;
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			return result;
		} catch (UnknownHostException e) {
			e.printStackTrace();
			return result;
		} catch (IOException e) {
			e.printStackTrace();
			return result;
		} catch (Exception e) {
			e.printStackTrace();
			return result;
		}        
		// A response arrived, so the result becomes "" and stays that way unless the status is
		// exactly 200.
		result = "";
		if(res.getStatusLine().getStatusCode()==HttpStatus.SC_OK){
		    HttpEntity entity = res.getEntity();
		    // The charset comes from the response's Content-Type; if none is given,
		    // EntityUtils.toString falls back to the library's default decoding.
		    String charset = EntityUtils.getContentCharSet(entity);
		    result = EntityUtils.toString(res.getEntity(), charset);
		    Log.i("doGet():"+action+" return:",result);
		}
		// Each call owns a fresh DefaultHttpClient, so shutting down its connection manager here
		// releases that call's connections.
		client.getConnectionManager().shutdown();
        
        return result ;
    }
	
	/**
	 * 发送POST请求
	 * @param action 请求动作
	 * @return String
	 * */
	
	public static String doPost(int action) throws Exception{
		String result = null;
        //创建httpClient对象
        HttpClient client = new DefaultHttpClient();
        client.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 30000);   
        client.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 30000);   
        //创建post请求
        HttpPost post = new HttpPost(getEntryOnAction(action));  
        
        Log.i("xxxxxxxxxxxxxx", getEntryOnAction(action));

        //将参数添加到一个list中
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        // device_id and token go in the form body and are also repeated in the headers below.
        params.add(new BasicNameValuePair("device_id",String.valueOf(AppConfigs.getDeviceNum()))); 
        params.add(new BasicNameValuePair("token",AppConfigs.getCommunicateToken()));
        // Optional fields are added only when the matching AppConfigs flags are on, so the server
        // sees them missing rather than set to a false value.
        if(AppConfigs.getSyncPlay())
        	params.add(new BasicNameValuePair("sync_play","1")); 
        if(AppConfigs.getOnStoreMode())
        	params.add(new BasicNameValuePair("on_store_type",AppConfigs.getOnstoreType()));
        // The pairs are sent as an application/x-www-form-urlencoded body encoded in UTF-8.
        UrlEncodedFormEntity formEntity=new UrlEncodedFormEntity(params,"UTF-8");
        post.setEntity(formEntity);
        // POST headers are the same as the GET's except that action and angle are left out.
        post.addHeader("version", AppConfigs.getAppVersion());
        post.addHeader("token", AppConfigs.getCommunicateToken());
        post.addHeader("device", String.valueOf(AppConfigs.getDeviceNum()));
        post.addHeader("time", String.valueOf(System.currentTimeMillis()/1000));
        HttpResponse res;
        try {
        	res = client.execute(post);
		} catch (org.apache.http.conn.HttpHostConnectException e) {
			e.printStackTrace();
			throw e;
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			return result;
		} catch (UnknownHostException e) {
			e.printStackTrace();
			return result;
		} catch (IOException e) {
			e.printStackTrace();
			return result;
		} catch (Exception e) {
			e.printStackTrace();
			return result;
		}        
        result = "";
        if(res.getStatusLine().getStatusCode()==HttpStatus.SC_OK){
        	HttpEntity entity = res.getEntity();
        	String charset = EntityUtils.getContentCharSet(entity); 
        	result = EntityUtils.toString(res.getEntity(), charset);            	
        }          
        client.getConnectionManager().shutdown();
        
        return result ;		
    }
	
	
	/**
	 * 发送POST请求
	 * @param action 请求动作
	 * @param id 参数为int
	 * @return json String
	 * */
	
	public static String doPost(int action,int id) throws Exception{
		String result = null;
        //创建httpClient对象
        HttpClient client = new DefaultHttpClient();
        client.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 30000);   
        client.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 30000);
        //创建post请求
        HttpPost post = new HttpPost(getEntryOnAction(action));

        Log.i("xxxxxxxxxxxxxx", getEntryOnAction(action));
        
        //将参数添加到一个list中
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("device_id",String.valueOf(AppConfigs.getDeviceNum()))); 
        params.add(new BasicNameValuePair("token",AppConfigs.getCommunicateToken()));
        if(AppConfigs.getSyncPlay())//在同步播放的时候 需要增加1
        	params.add(new BasicNameValuePair("sync_play","1")); 
        if(AppConfigs.getOnStoreMode())//在店内模式下增加 on_store_type
        	params.add(new BasicNameValuePair("on_store_type",AppConfigs.getOnstoreType()));
        // The id is sent only for TV and window actions, as tv_id or inwindow respectively; for
        // any other action code it is ignored and the body matches the one-argument doPost.
        if(action == ACTION_TV)
        	params.add(new BasicNameValuePair("tv_id",String.valueOf(id))); 
        else if(action==ACTION_WINDOW_NEXTITEM||action==ACTION_WINDOW_PREVIOUSITEM||action==ACTION_WINDOW_PLAYLIST)
        	params.add(new BasicNameValuePair("inwindow",String.valueOf(id))); 
        
        UrlEncodedFormEntity formEntity=new UrlEncodedFormEntity(params,"UTF-8");
        post.setEntity(formEntity);
        post.addHeader("version", AppConfigs.getAppVersion());
        post.addHeader("token", AppConfigs.getCommunicateToken());
        post.addHeader("device", String.valueOf(AppConfigs.getDeviceNum()));
        post.addHeader("time", String.valueOf(System.currentTimeMillis()/1000));
        HttpResponse res;
        try {
        	res = client.execute(post);
		} catch (org.apache.http.conn.HttpHostConnectException e) {
			e.printStackTrace();
			throw e;
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			return result;
		} catch (UnknownHostException e) {
			e.printStackTrace();
			return result;
		} catch (IOException e) {
			e.printStackTrace();
			return result;
		} catch (Exception e) {
			e.printStackTrace();
			return result;
		}     
        result = "";
        if(res.getStatusLine().getStatusCode()==HttpStatus.SC_OK){
        	HttpEntity entity = res.getEntity();
        	String charset = EntityUtils.getContentCharSet(entity); 
        	result = EntityUtils.toString(res.getEntity(), charset);
        }else{
        	// On a non-200 status the code and reason phrase are logged, and the caller still
        	// receives "".
        	Log.e("doPost: getStatusCode():",String.valueOf(res.getStatusLine().getStatusCode())+"_"+res.getStatusLine().getReasonPhrase());
        }
        client.getConnectionManager().shutdown();
        
        return result ;	

    }
	
	
	/**
	 * 发送POST请求
	 * @param action 请求动作
	 * @param info 参数为JSONObject
	 * @return json String
	 * */
	
	public static String doPost(int action,JSONObject info) throws Exception{
		
		String result = null;
        //创建httpClient对象
        HttpClient client = new DefaultHttpClient();
        client.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 30000);   
        client.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 30000);
        //创建post请求
        HttpPost post = new HttpPost(getEntryOnAction(action));

        Log.i("xxxxxxxxxxxxxx", getEntryOnAction(action));

        //将参数添加到一个list中
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("device_id",String.valueOf(AppConfigs.getDeviceNum()))); 
        params.add(new BasicNameValuePair("token",AppConfigs.getCommunicateToken()));
        if(AppConfigs.getSyncPlay())//在同步播放的时候 需要增加1
        	params.add(new BasicNameValuePair("sync_play","1")); 
        if(AppConfigs.getOnStoreMode())//在店内模式下增加 on_store_type
        	params.add(new BasicNameValuePair("on_store_type",AppConfigs.getOnstoreType()));
        // The whole JSON object is serialised into a single form field named info, not sent as a
        // JSON request body.
        params.add(new BasicNameValuePair("info",info.toString()));
        UrlEncodedFormEntity formEntity=new UrlEncodedFormEntity(params,"UTF-8");
        post.setEntity(formEntity);

        post.addHeader("version", AppConfigs.getAppVersion());
        post.addHeader("token", AppConfigs.getCommunicateToken());
        post.addHeader("device", String.valueOf(AppConfigs.getDeviceNum()));
        post.addHeader("time", String.valueOf(System.currentTimeMillis()/1000));
        HttpResponse res;
        try {
        	res = client.execute(post);
		} catch (org.apache.http.conn.HttpHostConnectException e) {
			e.printStackTrace();
			throw e;
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			return result;
		} catch (UnknownHostException e) {
			e.printStackTrace();
			return result;
		} catch (IOException e) {
			e.printStackTrace();
			return result;
		} catch (Exception e) {
			e.printStackTrace();
			return result;
		}     
        result = "";
        if(res.getStatusLine().getStatusCode()==HttpStatus.SC_OK){
        	HttpEntity entity = res.getEntity();
        	String charset = EntityUtils.getContentCharSet(entity); 
        	result = EntityUtils.toString(res.getEntity(), charset);
            Log.i("doPost():"+action+" return:",result);
        }else{
        	Log.e("doPost: getStatusCode():",String.valueOf(res.getStatusLine().getStatusCode())+"_"+res.getStatusLine().getReasonPhrase());
        }
        client.getConnectionManager().shutdown();
        
        return result ;	

    }
	
	
	/**
	 * Builds the URL by appending a fixed path segment to the configured entry for the action's
	 * area. For example, ACTION_TV (1006) gives getTvEntry() + "query", while WEATHER and CMD use
	 * their entries unchanged.
	 */
	private static String getEntryOnAction(int action){
		String url = "";
		switch(action){
		case ACTION_NEXTITEM:
			url = AppConfigs.getPlaylistEntry() + "next";
			break;
		case ACTION_PREVIOUSITEM:
			url = AppConfigs.getPlaylistEntry() + "previous";
			break;
		case ACTION_NEXTMUSIC:
			url = AppConfigs.getMusicEntry() + "next";
			break;
		case ACTION_SUBTITLE:
			url = AppConfigs.getSubtitleEntry() + "next";
			break;
		case ACTION_WEATHER:
			url = AppConfigs.getWeatherEntry();
			break;
		case ACTION_TV:
			url = AppConfigs.getTvEntry() + "query";
			break;
		case ACTION_WINDOWS:
			url = AppConfigs.getWindowsEntry() + "layout";
			break;
		case ACTION_WINDOW_NEXTITEM:
			url = AppConfigs.getWindowsEntry() + "next";
			break;
		case ACTION_WINDOW_PREVIOUSITEM:
			url = AppConfigs.getWindowsEntry() + "previous";
			break;
		case ACTION_CMD:
			url = AppConfigs.getCmdEntry();
			break;
		case ACTION_REPORTSTORE:
			url = AppConfigs.getStoreEntry() + "report";
			break;
		case ACTION_WINDOW_PLAYLIST:
			url = AppConfigs.getWindowsEntry() + "playlist";
			break;
		case ACTION_CURRENTITEM:
			url = AppConfigs.getPlaylistEntry() + "current";
			break;
		case ACTION_WINDOW_CURRENTITEM:
			url = AppConfigs.getWindowsEntry() + "current";
			break;
		// Any unlisted code, including codes outside 1001–1014, falls back to the base entry, so
		// an unknown action still yields a URL.
		default:
			url = AppConfigs.getBaseEntry();
		}
		
		return url ;
	}
}
