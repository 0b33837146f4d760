/*
 * Finds the longest idle delay after which a UDP registration with a calibration host still
 * receives a server-sent packet. It reads the device number and entry URL from a content provider,
 * then asks that URL over HTTP for the ports, starting delay and step. It then loops on a
 * background thread: register over UDP, sleep a shrinking delay, and ask the server over HTTP to
 * send a test datagram. The first delay that gets the packet, or "-1", is written back as
 * TimeAfterCali. All fields are filled by doReadParameters and doQueryParams and then read by
 * doRegister and doTestReceive, so those two must run first.
 */
package com.selmedor.udpsocket;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import com.selmedor.configs.AppConfigs;
import com.selmedor.global.DES;
import com.selmedor.global.Helper;
import com.selmedor.global.Log;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.conn.HttpHostConnectException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class TimeCali {

	private Context mContext;
	private int deviceNum=0;
	private String hostCalIp=""; 
	/**
	 * These defaults are replaced by the hostport and localport values from doQueryParams.
	 */
	private int hostCalPort=10000, localCalPort=5111, registerTimeout=5000;

	private String hostCalEntry="";
	/**
	 * Both values are in milliseconds and are replaced by the server's initvalue and step.
	 */
	private long InitTimeBase=100, TimeStep=10;
	
	public TimeCali(Context context) {
		mContext = context;
	}
	
	/**
	 * If several rows come back, the last row wins. A non-numeric DeviceNum throws
	 * NumberFormatException out to runTest's caller.
	 */
	private void doReadParameters() {
		Uri uri = Uri.parse("content://com.selmedor.datacenter.data/configs");
		Cursor cursorSp = mContext.getContentResolver().query(uri, new String[]{
				"DeviceNum", "TimeCaliEntry"}, 
				null, null, null);
		if(cursorSp!=null) {
			while(cursorSp.moveToNext()) {
				deviceNum=Integer.parseInt(cursorSp.getString(cursorSp.getColumnIndex("DeviceNum")));
				hostCalEntry=cursorSp.getString(cursorSp.getColumnIndex("TimeCaliEntry"));
			}
		}
		Helper.CursorClose(cursorSp);
	}
	
	public void runTest() {
		
		doReadParameters();
		
		// The blocking network calls and sleeps run on their own thread, so runTest returns at
		// once.
		new Thread() {
			@Override
			public void run() {

				if(doQueryParams()==true) {

					try {
						// testTime starts one step above the base, so the first pass tries exactly
						// InitTimeBase. With base 60000 and step 10000, it tries 60000, 50000,
						// 40000 and 30000, then fails on reaching 20000.
						long testTime=InitTimeBase+TimeStep, finalTestTime=testTime;
						boolean bFailed=false;
						
						do {
							testTime-=TimeStep;
							// Delays of 20000 ms or less are never tried, and reaching that bound
							// counts as failure.
							if(testTime<=20000) {
								bFailed=true;
								break;
							}

							Log.i("TimeCali process","finalTimeValue="+String.valueOf(testTime));
							// Registration is redone before each wait, so the delay is measured
							// from a fresh registration.
							if(doRegister()==false) {
								bFailed=true;
								break;
							}
							
							sleep(testTime);
							
						} while(doTestReceive()==false);
						
						String strTimeValue="-1";
						// Registration is done once more after a successful test. If that fails,
						// the stored result is "-1".
						if(bFailed==false && doRegister()==true) {
							finalTestTime=testTime;
							Log.i("TimeCali finally","finalTimeValue="+String.valueOf(finalTestTime));
							
							strTimeValue=String.valueOf(finalTestTime);
							
							Intent i = new Intent();
				    		i.setAction("udpsocket.Service");  
				    		i.putExtra("action", 0);
				    		mContext.startService(i);
						}
						else {
							Log.i("TimeCali finally","finalTimeValue: failed!");
						}
						
						// The result is written on both success and failure, but not when the
						// thread is interrupted.
						ContentValues values=new ContentValues();
						values.put("TimeAfterCali", strTimeValue);
						mContext.getContentResolver().update(Uri.parse("content://com.selmedor.datacenter.data/configs"), values, null, null);
					
					} catch (InterruptedException e) {
						e.printStackTrace();
					} 
					
				}
			}
		}.start();
	}
	
	private boolean doQueryParams() {
		
		boolean bSuccessful=false;
		

		if(deviceNum<=0 || hostCalEntry.length()<=7) {
			return bSuccessful;
		}
		
		try {
			JSONObject jso = new JSONObject();
			jso.put("a", "query");
			jso.put("d", deviceNum);
			jso.put("k", (new Date()).getTime());
			List <NameValuePair> params = new LinkedList<NameValuePair>();
			
	    	DES des = new DES();
			// The JSON request is DES-encoded and sent as the single query parameter x.
			String url=des.encode("DES_KEY_PLACEHOLDER", jso.toString());
			params.add(new BasicNameValuePair("x", url));
			url = hostCalEntry + "?" +  URLEncodedUtils.format(params, "UTF-8");
			String strResult=doGet(url);
			if(strResult!=null) {
				JSONObject jsoParams = new JSONObject(strResult);
				// Later requests go to the returned hostcalentry. A missing key makes getInt or
				// getString throw. Fields assigned before it keep their new values, and the method
				// returns false.
				if(jsoParams.has("ret")==true && jsoParams.getString("ret").equals("success")) {
					hostCalPort=jsoParams.getInt("hostport");
					localCalPort=jsoParams.getInt("localport");
					InitTimeBase=jsoParams.getInt("initvalue");
					TimeStep=jsoParams.getInt("step");
					
					hostCalEntry = jsoParams.getString("hostcalentry");
					hostCalIp = jsoParams.getString("hostcalip");
					bSuccessful=true;
				}
			}
		}
		catch(SocketTimeoutException e) {
			e.printStackTrace();
		}
		catch(JSONException e){
			e.printStackTrace();
		}
		catch(Exception e) {
			e.printStackTrace();
		}
		
		return bSuccessful;
	}
	
	/**
	 * The HTTP register request runs on a separate thread, unjoined. Meanwhile the same timestamp
	 * token is sent as a UDP datagram from localCalPort to hostCalIp:hostCalPort. The call
	 * succeeds only if a reply exactly equal to the token arrives.
	 */
	private boolean doRegister() {
        DatagramSocket sock=null;
        // The current time in milliseconds serves as the token that the reply must match.
        final long random=(new Date()).getTime();
        
    	new Thread() {
			@Override
			public void run() {
				try {
					JSONObject jso = new JSONObject();
					jso.put("a", "register");
					jso.put("d", deviceNum);
					jso.put("p", hostCalPort);
					jso.put("k", random);
					List <NameValuePair> params = new LinkedList<NameValuePair>();
			    	DES des = new DES();
					String url=des.encode("DES_KEY_PLACEHOLDER", jso.toString());
					params.add(new BasicNameValuePair("x", url));
					url = hostCalEntry + "?" +  URLEncodedUtils.format(params, "UTF-8");
					doGet(url);
				}
				catch(SocketTimeoutException e) {
					e.printStackTrace();
		        }
				catch(Exception e){
		        	e.printStackTrace();
		        }
			}
		}.start();
    	
    	
    	boolean bSuccessful=false;
        try {
        	
        	InetAddress nowaddr=InetAddress.getByName(hostCalIp);
        	sock = new DatagramSocket(localCalPort);
			sock.setReuseAddress(true);
			sock.setSoTimeout(registerTimeout);
			
			byte[] buff=String.valueOf(random).getBytes();
            DatagramPacket outPacket = new DatagramPacket(buff, buff.length, nowaddr, hostCalPort);
            // This 300 ms pause gives the HTTP register thread a head start, but that thread is
            // not joined.
            Thread.sleep(300);
            sock.send(outPacket);
            
    		buff = new byte[128];
            DatagramPacket packet = new DatagramPacket(buff, buff.length);
            // This blocks for at most registerTimeout (5000 ms). Datagrams longer than 128 bytes
            // are truncated, so they would not match.
            sock.receive(packet);
        	String recived = new String(buff, 0, packet.getLength());
            
        	if(recived.isEmpty()==false && recived.equals(String.valueOf(random))) {
        		bSuccessful=true;
        	}
        	
        }catch(SocketTimeoutException e){
			// no echo within the timeout: registration failed
        }catch(IOException e){
			e.printStackTrace();
        }catch(Exception e){
			e.printStackTrace();
        }finally {
        	// Closing the socket frees localCalPort for the next bind in doTestReceive or
        	// doRegister.
        	if(sock != null && sock.isClosed()==false) {
        		sock.close();
        	}
        }
        
		return bSuccessful;
	}
	
	/**
	 * Listens on localCalPort while an HTTP "test" request carrying a fresh token asks the server
	 * to send a datagram. It returns true only if that token arrives within registerTimeout.
	 */
	private boolean doTestReceive() {
        DatagramSocket sock=null;
        boolean bSuccessful=false;
        final long random=(new Date()).getTime();
        
    	Thread sender = new Thread() {
			@Override
			public void run() {
				try {
					JSONObject jso = new JSONObject();
					jso.put("a", "test");
					jso.put("d", deviceNum);
					jso.put("k", random);
					List <NameValuePair> params = new LinkedList<NameValuePair>();
			    	DES des = new DES();
					String url=des.encode("DES_KEY_PLACEHOLDER", jso.toString());
					params.add(new BasicNameValuePair("x", url));
					url = hostCalEntry + "?" +  URLEncodedUtils.format(params, "UTF-8");
					doGet(url);
				}
				catch(SocketTimeoutException e) {
					e.printStackTrace();
		        }
				catch(JSONException e) {
					e.printStackTrace();
		        }
				catch(Exception e){
		        	e.printStackTrace();
		        }
			}
		};
    	      
        try {
        	// The socket is bound before the sender thread starts, so a reply cannot arrive before
        	// the socket is listening.
        	sock = new DatagramSocket(localCalPort);
			sock.setReuseAddress(true);
			sock.setSoTimeout(registerTimeout);
			
    		sender.start();
    		byte buff[] = new byte[64];
            DatagramPacket packet = new DatagramPacket(buff, buff.length);
            sock.receive(packet);
            String recived = new String(buff, 0, packet.getLength());
        	if(recived.isEmpty()==false && recived.equals(String.valueOf(random))==true) {
        		Log.i("doTestReceive():",recived+"<equals>"+String.valueOf(random));
        		bSuccessful=true;
        	}

        }catch(SocketTimeoutException e){
			e.printStackTrace();
        }catch(IOException e){
			e.printStackTrace();
        }catch(Exception e){
			e.printStackTrace();
        }finally {
        	if(sock != null && sock.isClosed()==false) {
        		sock.close();
        	}
        }
        
		return bSuccessful;
	}
	
	
	/**
	 * Returns null when no response arrives, because connection errors are printed and swallowed.
	 * It returns "" for a non-200 status and the body for 200. Only a SocketTimeoutException from
	 * execute reaches the caller.
	 */
	private String doGet(String url) throws Exception{
		String result = null;

		HttpClient client = new DefaultHttpClient();
		try {
		// Connect and read timeouts are each 4000 ms.
		client.getParams().setParameter(
				CoreConnectionPNames.CONNECTION_TIMEOUT, 4000);
		client.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 4000);

		HttpGet get = new HttpGet(url);

		get.addHeader("version", AppConfigs.getAppVersion());
		get.addHeader("token", AppConfigs.getCommunicateToken());
		get.addHeader("device", String.valueOf(AppConfigs.getDeviceNum()));
		get.addHeader("time",
				String.valueOf(System.currentTimeMillis() / 1000L));

		HttpResponse httpResponse = null;
		try {
			httpResponse = client.execute(get);
		} catch (HttpHostConnectException e) {
			e.printStackTrace();
		} catch (UnknownHostException e) {
			e.printStackTrace();
		} catch (SocketTimeoutException e) {
			throw e;
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (httpResponse == null)
			return result;

		result = "";
		int statusCode = httpResponse.getStatusLine().getStatusCode();

		if (statusCode == HttpStatus.SC_OK) {
			HttpEntity entity = httpResponse.getEntity();
			// The charset is null when the response declares none, and EntityUtils.toString then
			// uses its own default.
			String charset = EntityUtils.getContentCharSet(entity);
			result = EntityUtils.toString(entity, charset);
			Log.i("result", result);
		}
		return result;
		} finally {
			// The connection manager is shut down on every path, including the early null return.
			client.getConnectionManager().shutdown();
		}
	}
}
