/*
 * Starts, binds, stops and unbinds the app's background services, and drives the view, music and
 * subtitle worker threads by posting message codes to their handlers. Static booleans keep what
 * each bindService call returned, and doUnbindServices unbinds only the connections whose flag is
 * true. Startup runs in two stages: doStartMainTasks binds the communicate service and starts the
 * guard service, then doStartSecondTasks binds the socket service, starts the worker threads and
 * resets the app status, but only when AppConfigs.isDeviceNumOK() holds. doStopThreads posts a
 * stop code to each thread.
 */
package com.selmedor.application;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;

import com.selmedor.communicate.communicate.CommunicateService;
import com.selmedor.communicate.socket.SockService;
import com.selmedor.communicate.webserver.WebServerService;
import com.selmedor.service.GuardService;
import com.selmedor.util.Log;

/**
 * 服务的启动，停止，绑定等操作
 * 
 */
public final class ServiceManager {
	/**
	 * Holds the return value of bindService, true when the bind request was accepted; false also
	 * when a config switch skipped the bind.
	 */
	private static boolean isSockConnected = false;
	
	private static boolean isCommunicateConnected = false;
	private static boolean isDCConnected = false;
	private static boolean isWebServerConnected = false;
	private static boolean isLedConnected = false;
	private static boolean isMweeConnected = false;
	
	/**
	 * Each service gets its own connection object, because unbindService picks the binding to
	 * release by the connection that was passed to bindService.
	 */
	private static MyConn connSock = new MyConn();
	
	private static MyConn connCommunicate = new MyConn();
	private static MyConn connDC = new MyConn();
	private static MyConn connWebServer = new MyConn();
	private static MyConn connLed = new MyConn();
	private static MyConn connMwee = new MyConn();
	
	private static ServiceConnection connGuard = new ServiceConnection(){

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			Log.i(">>>>>>>>>>>>", "guard 建立！" + name.toString());
			
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			Log.i(">>>>>>>>>>>>", "guard 断开！" + name.toString());
		}
	};
	
	/**
	 * Logs the component on connect and ignores the binder, so these bindings only keep their
	 * services created and running while bound.
	 */
	private static class MyConn implements ServiceConnection{
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			Log.d("ServiceConnection", name.toString());
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
		}	
	}
	
	/**
	 * The handlers come from singletons, and SubtitleHandlerThread.getInstance creates and starts
	 * its thread on first use.
	 */
	public static Handler getViewHandler(){
		return ViewHandlerThread.getInstance().getHandler();
	}
	
	public static Handler getMusicHandler(){
		return MusicHandlerThread.getInstance().getHandler();
	}
	
	public static Handler getSubtitleHandler(){
		return SubtitleHandlerThread.getInstance().getHandler();
	}
	
	
	private static void doBindCommunicateService(Context ctx) {
		Intent communicate_intent = new Intent(ctx, CommunicateService.class);
		// BIND_AUTO_CREATE creates the service if it is not running and keeps it alive while this
		// binding exists.
		isCommunicateConnected = ctx.bindService(communicate_intent, connCommunicate, Context.BIND_AUTO_CREATE);
	}
	
	
	private static void doBindSocketService(Context ctx) {
		// When the socket switch is off, nothing is bound and isSockConnected stays false, so
		// doUnbindServices skips it.
		if (AppConfigs.getSocketService()) {
			Intent sock_intent = new Intent(ctx, SockService.class);
			isSockConnected = ctx.bindService(sock_intent, connSock, Context.BIND_AUTO_CREATE);
		}
	}
	
	
	/**
	 * Public, unlike the other bind helpers, so callers outside the startup stages can bind the
	 * web server.
	 */
	public static void doBindWebServerService(Context ctx) {
		if (AppConfigs.getWebServerService()) {
			Intent webs_intent = new Intent(ctx, WebServerService.class);
			isWebServerConnected = ctx.bindService(webs_intent, connWebServer, Context.BIND_AUTO_CREATE);
		}
	}
	
	
	private static void doStartGuardService(Context ctx) {
		if (AppConfigs.getGuardService()) {
			Intent guard_intent = new Intent(ctx, GuardService.class);
			// Started rather than bound, so the guard service keeps running without any binding
			// until doStopGuardService stops it.
			ctx.startService(guard_intent);
		}
	}
	
	public static void doStartSubtitleThread(){
		// The start code makes the subtitle thread refresh its playlist and then fetch its first
		// item.
		if(AppConfigs.getSubtitleMode())
			getSubtitleHandler().sendEmptyMessage(SubtitleHandlerThread.SUBTITLEMODE_THREAD_START_PROCESS);
	}
	
	public static void doStartMusicThread(){
		// Message code 2001 is posted only while music mode is enabled.
		if(AppConfigs.getMusicMode()) 
			getMusicHandler().sendEmptyMessage(2001);		
	}
	
	public static void doStartViewThread(){
		getViewHandler().sendEmptyMessage(1);
	}
	
	public static void doStartViewThreadDelay(long delay_time){
		// Posts the same code 1 as doStartViewThread, after delay_time milliseconds.
		getViewHandler().sendEmptyMessageDelayed(1,delay_time);
	}
	
	public static void doStopThreads(){
		// The stop codes are posted whatever the mode switches say, so a thread that was never
		// started still gets its stop message.
		getSubtitleHandler().sendEmptyMessage(SubtitleHandlerThread.SUBTITLEMODE_THREAD_STOP_PROCESS);
		getMusicHandler().sendEmptyMessage(2002);
		getViewHandler().sendEmptyMessage(2);
	}
	
	public static void doUnbindServices(){
		// Unbinding a connection that was never bound throws IllegalArgumentException on Android,
		// which these flag checks avoid.
		if(isSockConnected) MyApplication.getContext().unbindService(connSock);
		
		if(isCommunicateConnected) MyApplication.getContext().unbindService(connCommunicate);
		if(isDCConnected) MyApplication.getContext().unbindService(connDC);
		if(isWebServerConnected) MyApplication.getContext().unbindService(connWebServer);
	}
	
	public static void doStopGuardService(Context ctx){
		Intent guard_intent = new Intent(ctx, GuardService.class);
		// This ignores the guard config switch and stops the service whether or not it was
		// started.
		ctx.stopService(guard_intent);	
	}
	
	public static void doStartMainTasks(){
		ServiceManager.doBindCommunicateService(MyApplication.getContext());
		ServiceManager.doStartGuardService(MyApplication.getContext());
	}
	
	public static void doStartSecondTasks(){
		// When the device number check fails, the whole second stage is skipped and nothing here
		// retries it.
		if(AppConfigs.isDeviceNumOK()){
			ServiceManager.doBindSocketService(MyApplication.getContext());
			
			ServiceManager.doStartSubtitleThread();
			ServiceManager.doStartMusicThread();
			ServiceManager.doStartViewThread();
			
			AppStatus.setStatusStarting();
			AppStatus.setError_NoError();
			// Message code 16 goes to the view thread only after the status has been set to
			// starting with no error.
			getViewHandler().obtainMessage(16).sendToTarget();
		}
	}
	
}
