/*
 * Spaces out calls so that each post request starts at least interval_4cmd milliseconds after the
 * previous one, sleeping the calling thread for the remainder. It then sends the request and
 * prints any exception.
 */
package com.selmedor.media;

import android.content.Context;

import com.selmedor.downloader.GetPost;

import java.net.UnknownHostException;

import org.apache.http.conn.HttpHostConnectException;

public class QueryCommand {

	private static final int MIN_HTTP_INTERVAL=1000;
	private static final int MAX_HTTP_INTERVAL=1000*30;
	/**
	 * These fields are static, so the spacing applies across every caller in the process.
	 * interval_4cmd starts at MIN_HTTP_INTERVAL.
	 */
	private static int interval_4cmd=MIN_HTTP_INTERVAL;
	private static long moment_4cmd=0;
	
	public static void QueryCmd(Context ctx, int id) {
		try {
			// For example, a call made 400 ms after the previous request sleeps 600 ms first. A
			// call made 1500 ms later does not sleep.
			long t = System.currentTimeMillis()-moment_4cmd;
			if(t<interval_4cmd) {
				Thread.sleep(interval_4cmd-t);
			}
			// The timestamp is taken after the sleep, so the next gap is measured from when this
			// request actually starts.
			moment_4cmd=System.currentTimeMillis();
			String strinfo = GetPost.doPost(1008);
			if(strinfo==null || strinfo.isEmpty())
				return;
			
			strinfo.equals("[]");
		} catch (HttpHostConnectException e) {
			e.printStackTrace();
		} catch (UnknownHostException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
}
