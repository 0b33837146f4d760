/*
 * Status screen shown while the app starts, updates, fails or exits. It disables the keyguard,
 * stops auto brightness, sets a background that matches the requested orientation and lets
 * doProcess choose the message from AppStatus. doProcess runs on create, on restart and on command
 * 0. Several of its branches schedule ServiceManager.doStartViewThreadDelay to try again, while
 * the exiting branch performs the same shutdown as a double Back press.
 */
package com.selmedor.advertisement;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Message;
import android.os.PowerManager;
import android.util.TypedValue;
import android.widget.ImageView;
import android.widget.TextView;

import com.selmedor.application.AppStatus;
import com.selmedor.application.MyApplication;
import com.selmedor.application.ServiceManager;
import com.selmedor.communicate.CommunicateService;
import com.selmedor.datacenter.DcService;
import com.selmedor.global.WebUtils;
import com.selmedor.subtitle.SubtitleService;
import com.selmedor.udpsocket.SockService;
import com.selmedor.updatemanager.UpdateManager;
import com.selmedor.util.ErrorUtil;
import com.selmedor.util.Helpers;
import com.selmedor.util.ImageUtil;
import com.selmedor.util.Log;
import com.selmedor.util.MySettings;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

public class BootMapActivity extends BaseActivity {
	private ImageView welcomeImage;
	private int resId;
	private PowerManager.WakeLock wakeLock;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		KeyguardManager keyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
		KeyguardManager.KeyguardLock keyguardLock =  keyguardManager.newKeyguardLock("BootMap");
		keyguardLock.disableKeyguard();//解屏

		MySettings.stopAutoBrightness(this);

		setContentView(R.layout.activity_boot_map);
		doSetDialogStyle();
		//设置背景
		if(getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT || this.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT){
			// Chosen when the requested orientation is portrait or reverse portrait, which
			// BaseActivity.onCreate set from the configured angle; every other orientation uses
			// bk_h.
			resId = R.drawable.bk_v;
		}else{
			resId = R.drawable.bk_h;
		}
		ImageUtil.setItemImageView(getImageView(),"",resId, ImageScaleType.EXACTLY,false);

		getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		doProcess();
	}

	@Override
	protected void onRestart() {
		super.onRestart();

		Log.e(">>>>>>>>>>>>>", "onRestart()");
		// Returning to this screen checks the status again, because onCreate does not run a second
		// time.
		doProcess();
	}

	private ImageView getImageView() {
		if (welcomeImage == null) {
			welcomeImage = (ImageView) findViewById(R.id.welcomeImage);
		}
		return welcomeImage;
	}

	private void doProcess() {
		TextView t = (TextView) findViewById(R.id.hintTextView);
		TextView tcode =  (TextView) findViewById(R.id.codeTextView);

		//根据屏幕分辨率大小调整字体大小
		int fs = doGetProperTextSize();
		// Both labels are sized for the screen and cleared before a branch fills them, so text
		// left from an earlier pass does not remain.
		t.setTextSize(TypedValue.COMPLEX_UNIT_SP,fs);
		tcode.setTextSize(TypedValue.COMPLEX_UNIT_SP,fs);
		tcode.setText("");
		t.setText("");

		// Exiting is checked first, so it takes priority over any update or error state; the
		// shutdown steps match BaseActivity.onKeyDown.
		if(AppStatus.isStatusExiting()){
			t.setText(R.string.text_app_exiting);
			
			Log.i("xxxxxx", "stoping -- doProcess()!!");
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
		}else if(AppStatus.isStatusUpdating()){
			//停止所有
			ServiceManager.doStopThreads();
			t.setText(R.string.text_upgrade_tip);
			//升级
			String url = getIntent().getStringExtra("url");
			// The update runs only when the intent carries a non-empty url. Otherwise the tip
			// stays on screen with the threads stopped and nothing rescheduled.
			if(url != null && !url.isEmpty()){
				UpdateManager u = new UpdateManager(this);
				u.checkUpdate(url);
			}
		}else if(AppStatus.isStatusError()){
			// Known errors only show a message. The unknown case also records code 1003 and
			// restarts the view thread after 3000 ms.
			if(AppStatus.isError_StorageFull()){
				t.setText(R.string.text_storage_full);
			}else if(AppStatus.isError_NoInternet()){
				t.setText(R.string.text_bad_connection);
			}else if(AppStatus.isError_EmptyPlaylist()){
				t.setText(R.string.text_empty_playlist);
			}else{
				t.setText(R.string.text_unknown_error);
				tcode.setText("code:1003");
				ErrorUtil.insertOneErrorInfo(4100,"Wrong status: 1003");
				ServiceManager.doStartViewThreadDelay(3000);
			}
		}else if(AppStatus.isStatusStarting()){
			t.setText(R.string.text_app_starting);
			if(!WebUtils.isNetworkOK(this)) {
				tcode.setText(R.string.text_bad_connection);
			}else{
				tcode.setText(R.string.text_start_hint);
			}
			ServiceManager.doStartViewThreadDelay(10000);//10s begin
		}else if(AppStatus.isStatusRunning()){
			// In the running state, an empty playlist or a bad connection only shows a message
			// with no retry. Anything else records 1002 and retries after 3000 ms.
			if(AppStatus.isError_EmptyPlaylist()){
				t.setText(R.string.text_empty_playlist);
			}else if(AppStatus.isError_NoInternet() || !WebUtils.isNetworkOK(this)){
				t.setText(R.string.text_bad_connection);
			}else{
				t.setText(R.string.text_unknown_error);
				tcode.setText("code:1002");
				ErrorUtil.insertOneErrorInfo(4100,"Wrong status: 1002");
				ServiceManager.doStartViewThreadDelay(3000);
			}
		}else{
			// When no known status applies, a missing network retries after 30000 ms; otherwise
			// 1001 is recorded and the retry comes after 3000 ms.
			if(!WebUtils.isNetworkOK(this)) {
				t.setText(R.string.text_bad_connection);
				ServiceManager.doStartViewThreadDelay(30000);//30s begin
			}else{
				t.setText(R.string.text_unknown_error);
				tcode.setText("code:1001");
				ErrorUtil.insertOneErrorInfo(4100,"Wrong status: 1001");
				ServiceManager.doStartViewThreadDelay(3000);
			}
		}
	}

	@Override
    public void onReceiveCmd(Message msg) {
    	super.onReceiveCmd(msg);
    	Log.i(">>>>>>>>>>>>>", "boot Activity msg:"+msg.what);
    	// Command 0 refreshes the status message by running doProcess again.
    	switch(msg.what){
    	case 0:
            doProcess();
    		break;
    	}
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
	}

}
