/*
 * Shared base for the app's screens: it keeps the screen on, sizes the window for LED panels,
 * applies the configured screen angle and passes commands from other components to onReceiveCmd
 * through cmdHandler. Subclasses override onReceiveCmd and call super, so commands 1001 (reapply
 * the orientation) and 1002 (capture the window) work on every screen. A double press of Back
 * stops the services and quits, and horizontal flings are forwarded to the view handler.
 */
package com.selmedor.advertisement;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.Toast;

import com.selmedor.application.AppConfigs;
import com.selmedor.application.AppStatus;
import com.selmedor.application.MyApplication;
import com.selmedor.application.ServiceManager;
import com.selmedor.bean.SCaptureInfo;
import com.selmedor.capturescreen.CaptureScreen;
import com.selmedor.communicate.CommunicateService;
import com.selmedor.datacenter.DcService;
import com.selmedor.subtitle.SubtitleService;
import com.selmedor.udpsocket.SockService;
import com.selmedor.util.Helpers;
import com.selmedor.util.Log;
import com.selmedor.util.ToastManager;

public class BaseActivity extends Activity {
	private long exitTime = 0;
	private GestureDetector gestureDetector;
	
	//交互接口
	public Handler cmdHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// The handler is created on the activity's thread, so every command reaches
			// onReceiveCmd on that thread, whichever thread sent it.
			onReceiveCmd(msg);
		}
    };
    
    public Handler getCmdHandler(){
    	return cmdHandler;
    }
    
    public void onReceiveCmd(Message msg){
    	switch(msg.what){
    	case 1001:
    		setScreenOrientation();
    		break;
    	case 1002:
    		//获取截图上传参数
			SCaptureInfo bi = msg.getData().getParcelable("");
			// If the message data holds no SCaptureInfo, no capture is taken.
			if(bi != null){
				doCaptureScreen(bi.ak,bi.sk,bi.token,bi.endpoint,bi.bucket,bi.name,bi.scale,bi.callback);
			}
    		break;
    	}
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); 
        //设置窗口样式
		doSetDialogStyle();
		//设置屏幕方向
		setScreenOrientation();
	     //手指滑动界面
		if(AppConfigs.getFingerSwitch()){
			// The detector exists only if the finger switch was on at creation; onTouchEvent
			// depends on this.
			gestureDetector = new GestureDetector(this, onGestureListener); 
		}
	}
	
	private void setScreenOrientation(){
		// Angle 90 maps to portrait, 270 to reverse portrait and 180 to reverse landscape; any
		// other value, such as 0, keeps landscape.
		int Orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
		int sizerotation = AppConfigs.getScreenAngle();
		if(sizerotation == 90) {
			Orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
		}else if(sizerotation == 270) {
			Orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
		}else if(sizerotation == 180) {
			Orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
		}
	
		// The orientation is requested only when it differs, so reapplying an unchanged angle
		// through command 1001 changes nothing.
		if (getRequestedOrientation() != Orientation) {
			setRequestedOrientation(Orientation);
		}
		
		// Records the orientation that the resources report at this moment, which can still lag
		// behind a request made just above.
		int currentOrientation = getResources().getConfiguration().orientation; 
        //检测实际方向
        if(currentOrientation == Configuration.ORIENTATION_PORTRAIT) { 
			AppStatus.setCurrOrientation_portrait();
        }else if (currentOrientation == Configuration.ORIENTATION_LANDSCAPE) { 
			AppStatus.setCurrOrientation_landscape();
		}
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		Log.i("xxxxxx", "onConfigurationChanged-->>"+newConfig.orientation);
		 //检测实际方向
        if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) { 
        	AppStatus.setCurrOrientation_landscape();
        }else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) { 
        	AppStatus.setCurrOrientation_portrait();
		}
	}
	
	@Override
	public  boolean onKeyDown(int keyCode,KeyEvent event){
		boolean val;
		if(keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN){  
			// The first press shows the toast and stamps exitTime, and a second press within 2000
			// ms exits. Example: a press at 10000 ms shows the toast; a press at 11500 ms gives
			// 1500, which is not above 2000, so the app shuts down. Back is always consumed.
			if((System.currentTimeMillis()-exitTime) > 2000){
				ToastManager.showText(this.getApplicationContext(), R.string.toast_exit_app, Toast.LENGTH_SHORT);
				exitTime = System.currentTimeMillis();
			}else {
				// Sets the exiting status first, then stops the threads, unbinds, stops the four
				// services, restores the bar and quits.
				AppStatus.setStatusExiting();
				Log.i("xxxxxx", "stoping -- baseactivity!");
				ServiceManager.doStopThreads();
				ServiceManager.doUnbindServices();
				//停止服务
				stopService(new Intent(this,SockService.class));
				stopService(new Intent(this,SubtitleService.class));
				stopService(new Intent(this,CommunicateService.class));
				stopService(new Intent(this,DcService.class));
				Log.i("xxxxxx", "stoping2 -- baseactivity!");
				Helpers.doRecoverBar();
				MyApplication.quit();
        	} 
			val = true; 
		}else{
			val = super.onKeyDown(keyCode, event); 
		}
    	return val;
	 }
	
	 @Override
     public boolean onTouchEvent(MotionEvent event) {
		 // Without a detector, every touch is consumed and nothing else happens.
		 if(gestureDetector != null){
			 return  gestureDetector.onTouchEvent(event); 
		 }else{
			 return true;
		 }
	 }

	 private  GestureDetector.OnGestureListener onGestureListener   = new GestureDetector.SimpleOnGestureListener(){ 
		 @Override 
		 public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			 // The switch is checked again when the fling happens, so turning it off later stops
			 // forwarding even though the detector still exists.
			 if(AppConfigs.getFingerSwitch()){
				float beginX = e1.getX(); 
				float endX = e2.getX(); 
				float beginY = e1.getY(); 
				float endY = e2.getY(); 
				 
				Handler h = ServiceManager.getViewHandler();
				if(h != null){
					// Only mostly horizontal flings count. For example, dx=200 with dy=50 sends 3
					// and dx=-200 sends 4; a dy at least as large as dx sends nothing.
					if(Math.abs(endX-beginX) > Math.abs(endY-beginY)) {
						if ((endX - beginX) > 0) {// 左往右
							h.sendEmptyMessage(3);
						} else if ((endX - beginX) < 0) {// 右往左
							h.sendEmptyMessage(4);
						}
					}
				}
			 }
			return true; 
		 } 
	 };

	/**
	 * 截图并上传
	 * */
	public void doCaptureScreen(String ak,String sk,String token,String endpoint,String bucket,String object,int scale,String callback){
        CaptureScreen cs = new CaptureScreen(ak,sk,token,endpoint,bucket,object);
        cs.doCapture(this, this.getWindow().getDecorView().getRootView(),scale,callback);
	}

	/**
	 * 设置窗口样式
	 * */
	public void doSetDialogStyle() {
		// LED mode sizes the window to the configured panel with each side at least 128 px, so
		// 100x64 becomes 128x128. The window is pinned to the top-left corner, fully opaque and
		// not dimmed.
		if(AppConfigs.getLedMode()){//LED屏
			int sizerotation = AppConfigs.getScreenAngle(); 
			int width=0,height=0;
			width = AppConfigs.getLedWidth();
			if(width < 128) {
				width = 128;
			}
			height = AppConfigs.getLedHeight();
			if(height < 128) {
				height = 128;
			}
			WindowManager.LayoutParams p = getWindow().getAttributes(); //获取对话框当前的参数值   
	        p.height = height;
	        p.width = width;
	        p.alpha = 1.0f; //设置透明度，从0.0到1.0 
	        p.dimAmount = 0.00f ; 
	        p.x = 0;
	        p.y = 0;
	        getWindow().setAttributes(p); //设置生效   
	        getWindow().setGravity(Gravity.LEFT | Gravity.TOP);
		}
	}
	
	/**
	 * 根据屏幕大小设置字体大小
	 * */
	public int doGetProperTextSize(){
		DisplayMetrics dm = getResources().getDisplayMetrics();
		int width = dm.widthPixels;
		int height = dm.heightPixels;
		int s = 14;
		
		// In LED mode the configured panel size replaces the display size, without the 128 minimum
		// that the window uses.
		if(AppConfigs.getLedMode()){//LED屏
				width = AppConfigs.getLedWidth();
				height = AppConfigs.getLedHeight();
		}
		
		// The thresholds apply to width plus height: 1920x1080 sums to 3000 and gives 32, 1280x720
		// sums to 2000 and gives 26, 800x480 sums to 1280 and gives 20, and 480x320 sums to 800
		// and gives 14.
		if(width+ height >= 3000) {
			s = 32;
		}else if(width + height >= 2000) {
			s = 26;
		}else if(width + height >= 1120) {
			s = 20;
		}else {
			s = 14;
		}
		
		return s;
	}
}
