/*
 * Runs a background Android service that walks a device through a fixed sequence of server
 * reports: register, system info, config info, then a recurring error-or-DDNS report. All steps
 * run on the service's handler thread, driven by EVENT_GOON messages. Each HTTP callback either
 * posts the next EVENT_GOON or schedules a delayed retry. Static "done" flags record which steps
 * have succeeded; start intents clear them to force steps to be re-sent. A one-shot 20-minute
 * timer and a content observer on the error table also feed messages into the same handler.
 */
package com.selmedor.communicate;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.provider.Settings;
import android.util.DisplayMetrics;

import com.selmedor.bean.PassiveInfo;
import com.selmedor.configs.AppConfigs;
import com.selmedor.global.DES;
import com.selmedor.global.ErrorUtil;
import com.selmedor.global.Helper;
import com.selmedor.global.Log;
import com.selmedor.global.Tools;
import com.selmedor.global.WebUtils;
import com.selmedor.http.request.onHttpResponseListener;
import com.selmedor.utils.SDCardUtil;
import com.selmedor.utils.StorageMgr;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.x;

/**
 * Started-only service; onStartCommand and the HTTP callbacks only post messages, and the step
 * methods that send requests run from SafeHandler.handleMessage.
 */
public class CommunicateService extends Service {

	/**
	 * Message codes for mHandler; EVENT_GOON advances the report sequence and EVENT_TIMER re-arms
	 * the timer before doing the same.
	 */
	public static final int EVENT_ROOT = 1000;
	public static final int EVENT_ERROR = 1001;
	public static final int EVENT_TIMER = 1002;
	public static final int EVENT_GOODBYE = 1003;
	public static final int EVENT_GOON = 1004;

	/**
	 * Completion flags for each report step; being static, they outlive a single service instance
	 * within the same process.
	 */
	private static boolean bRegisterDone = false;
	private static boolean bSystemInfoDone = false;
	private static boolean bConfigInfoDone = false;
	private static boolean bErrorInfoDone = false;
	
	private static boolean bRootQueryDone = false;
	
	/**
	 * Read once in onCreate and reused by both the register and system-info payloads.
	 */
	public String wifiMac = "", ethernetMac = "", bluetoothMac = "";
	/**
	 * Last DDNS values the server accepted; the initial -1 and empty strings differ from any real
	 * reading, so the first DDNS request carries every field.
	 */
	static int mCurrVolume = -1;
	static String mCurrOrientation = "";
	static String mCurrSubnetIP = "";

	Timer timer;
	
	private Handler mHandler = new SafeHandler(this);
	
	ErrorInfoObserver errorInfoObserver;
	
	/**
	 * Time of the last request allowed through onCheckFreq, shared by all listeners; starting at
	 * class-load time means a request within 2 s of load is deferred.
	 */
	private static long http_moment = System.currentTimeMillis();

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Single-pass loop so that break can leave early when the intent carries no action.
		do {
			if(intent == null || !intent.hasExtra("action"))
				break;
			
			// Action 100 is only a fallback; hasExtra was checked above, so the stored value is
			// always used.
			int action = intent.getIntExtra("action", 100);

			switch (action) {
			case 106:
				mHandler.obtainMessage(EVENT_GOODBYE).sendToTarget();
				break;

			case 101:
				// Clearing all four flags makes doRoutine restart from registration; because
				// doRoutine re-checks the device number, a device that already has one simply
				// re-registers.
				bRegisterDone = false;
				bSystemInfoDone = false;
				bConfigInfoDone = false;
				bErrorInfoDone = false;
				mHandler.obtainMessage(EVENT_GOON).sendToTarget();
				break;

			case 102:
				// Only the system-info step is repeated; the routine skips steps whose flags are
				// still true.
				bSystemInfoDone = false;
				mHandler.obtainMessage(EVENT_GOON).sendToTarget();
				break;

			case 103:
				bConfigInfoDone = false;
				mHandler.obtainMessage(EVENT_GOON).sendToTarget();
				break;

			case 105:
				// Sends pending errors straight away, bypassing the step order in doRoutine.
				mHandler.obtainMessage(EVENT_ERROR).sendToTarget();
				break;

			case EVENT_ROOT:

				break;

			default:
				mHandler.obtainMessage(EVENT_GOON).sendToTarget();
				break;
			}

		} while (false);
		// Returns the default Service result; the action handling above does not change the
		// restart mode.
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Binding is not supported; the service is driven only through start intents.
		return null;
	}

	@Override
	public boolean onUnbind(Intent intent) {
		return super.onUnbind(intent);
	}

	@Override
	public void onCreate() {
		super.onCreate();

		// Configs and the xUtils HTTP layer must be initialised before any step reads AppConfigs
		// or sends a request.
		AppConfigs.Init(this);
		x.Ext.init(getApplication());
		x.Ext.setDebug(false);

		wifiMac = WebUtils.getWifiMacAddress(this);
		ethernetMac = WebUtils.getEthernetMacAddress1();
		bluetoothMac = Settings.Secure.getString(getContentResolver(), "bluetooth_address");
		
		// A stored device number means registration already succeeded earlier, so the sequence can
		// start at system info.
		if(AppConfigs.getDeviceNum() > 0)
			bRegisterDone = true;
		
		// Kicks off the first routine pass on the handler rather than running it inside onCreate.
		mHandler.obtainMessage(EVENT_GOON).sendToTarget();

		ResetDDNSTimer();
		
		errorInfoObserver = new ErrorInfoObserver(mHandler);
		// The observer receives mHandler and watches the errors URI together with its descendants
		// (notifyForDescendants is true).
		getContentResolver().registerContentObserver(
				Uri.parse("content://com.selmedor.datacenter.data/errors"), true,
				errorInfoObserver);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		
		// Unregistering and clearing every message code stops callbacks into a destroyed service;
		// the timer is also cancelled so it cannot post EVENT_TIMER again.
		getContentResolver().unregisterContentObserver(errorInfoObserver);

		mHandler.removeMessages(EVENT_ROOT);
		mHandler.removeMessages(EVENT_ERROR);
		mHandler.removeMessages(EVENT_GOON);
		mHandler.removeMessages(EVENT_TIMER);
		mHandler.removeMessages(EVENT_GOODBYE);

		if(timer != null) {
			timer.cancel();
			timer.purge();
			timer = null;
		}
	}
	
	/**
	 * Runs at most one step per pass, namely the first whose flag is false; each step's success
	 * callback posts the next EVENT_GOON.
	 */
	private void doRoutine() {
		
		// Checked on every pass, so a device number that has been lost sends the device back to
		// registration.
		if(AppConfigs.getDeviceNum() <= 0)
			bRegisterDone = false;
		
		if(!bRegisterDone) 
		{
			doRegister();
		}
		else if(!bSystemInfoDone) 
		{
			doSysReport();
		}
		else if(!bConfigInfoDone) 
		{
			doConfigReport();
		}
		else if(!bErrorInfoDone) 
		{
			// This class only ever sets bErrorInfoDone to false, so after the first three steps
			// every pass reaches doError, which alternates between error upload and DDNS.
			doError();
		}
	}
	
	/**
	 * The base listener's onSuccess runs first, so a 1234 reply clears bRegisterDone there and
	 * this override leaves it false.
	 */
	public void doRegister(){

		try {
			PingPong.doRequest("register", new PropCollect().doCollectRegister(), new HttpResponseListener() {
				@Override
				public void onSuccess(Object obj) {
					super.onSuccess(obj);

					PassiveInfo info = (PassiveInfo) obj;
					TaskHandlers.doHandler(CommunicateService.this, info);
					
					// Any reply other than 1234, including a null one, counts as registered. Any
					// extra delayed EVENT_GOON the base class posted is cancelled when this
					// immediate one is handled.
					if (info == null || info.ret != 1234) {
						bRegisterDone = true;
						mHandler.obtainMessage(EVENT_GOON).sendToTarget();
					}
				}
			}, PassiveInfo.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	

	private void doSysReport(){
		
		try {
			// Payload is built synchronously before the request; collection errors are logged and
			// a partial object is still sent.
			PingPong.doRequest("systeminfo", new PropCollect().doCollectSysteminfo(), 
					new HttpResponseListener(){
				public void onSuccess(Object obj){
					super.onSuccess(obj);

					PassiveInfo info = (PassiveInfo)obj;
					TaskHandlers.doHandler(CommunicateService.this, info);					
					
					// Only ret 0 or a null reply completes the step; any other code leaves the
					// flag false and relies on the base class's delayed retry.
					if (info == null || info.ret == 0) {
						bSystemInfoDone = true;
						mHandler.obtainMessage(EVENT_GOON).sendToTarget();
					}
				}	
				
				public void onDataFailed(String data){
					super.onDataFailed(data);
				}
				
				}, PassiveInfo.class);
		}
		catch (Exception e) {		
			e.printStackTrace();
		}

	}
	
	private void doConfigReport(){
		
		try {
			PingPong.doRequest("configinfo", new PropCollect().doCollectConfiginfo(), new HttpResponseListener(){
					public void onSuccess(Object obj){
						super.onSuccess(obj);

					PassiveInfo info = (PassiveInfo)obj;
					TaskHandlers.doHandler(CommunicateService.this, info);
					
					// Same completion rule as system info: ret 0 or null finishes the step, and
					// anything else waits for the base class retry.
					if (info == null || info.ret == 0) {
						bConfigInfoDone = true;
						mHandler.obtainMessage(EVENT_GOON).sendToTarget();
					}
					
				}				
					}, PassiveInfo.class);
		}
		catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Sends the stored error rows when any exist and otherwise falls back to a DDNS report. Either
	 * path ends by scheduling the next pass one DDNS interval later.
	 */
	private void doError() {
		
		try {
			JSONObject req = new PropCollect().doCollectError();
			// doCollectError adds "Items" only when rows exist, so an empty object means there is
			// nothing to send.
			if (req.length() != 0)
				PingPong.doRequest("errors", req, new HttpResponseListener() {
					public void onSuccess(Object obj) {
						super.onSuccess(obj);

						// Deletion happens only after a successful response, so errors from a
						// failed upload are kept and resent on a later pass.
						new PropCollect().doRemoveErrors(req);

						PassiveInfo info = (PassiveInfo) obj;
						TaskHandlers.doHandler(CommunicateService.this, info);

						// This delayed EVENT_GOON is what keeps the steady-state loop running at
						// the DDNS interval.
						mHandler.sendEmptyMessageDelayed(EVENT_GOON, AppConfigs.getDDNSInterval());
					}

				}, PassiveInfo.class);
			else {
				doDDNS();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends only the values that changed since the last acknowledged DDNS. An object with none of
	 * them is still sent, so this call also serves as the periodic check-in.
	 */
	private void doDDNS() {
		
		try {
			final JSONObject req = new PropCollect().doCollectDDNS();
			PingPong.doRequest("ddns", req,
					new HttpResponseListener() {
						public void onSuccess(Object obj) {
							super.onSuccess(obj);

							// Caches the sent values only after success. For example, a volume of
							// 7 against a cached -1 is sent, cached as 7, and left out of later
							// requests until it changes.
							try {
								if(req.has("SubnetIP"))
									mCurrSubnetIP = req.getString("SubnetIP");
								if(req.has("Orientation"))
									mCurrOrientation = req.getString("Orientation");
					
								if(req.has("Volume"))
									mCurrVolume = Integer.parseInt(req.getString("Volume"));
							} catch (Exception e) {
								e.printStackTrace();
							}

							PassiveInfo info = (PassiveInfo) obj;
							TaskHandlers.doHandler(CommunicateService.this,
											info);

							// Without this delayed message, the routine would stop until the timer
							// or an intent posts EVENT_GOON.
							mHandler.sendEmptyMessageDelayed(EVENT_GOON, AppConfigs.getDDNSInterval());

						}
					}, PassiveInfo.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Replaces any earlier timer so that only one pending EVENT_TIMER exists at a time.
	 */
	private void ResetDDNSTimer() {
		if(timer != null) {
			timer.cancel();
			timer.purge();
			timer=null;
		}
		timer = new Timer();
		TimerTask task = new TimerTask(){

			@Override
			public void run() {
				mHandler.obtainMessage(EVENT_TIMER).sendToTarget();
				
			}};
		// One-shot delay of 20*60*1000 = 1,200,000 ms. The handler re-arms it on each firing,
		// which restarts the routine at least every 20 minutes even if the callback chain stalls.
		timer.schedule(task, 20*60*1000);
	}

	/**
	 * Holds the service weakly so that queued messages do not keep a destroyed service reachable.
	 */
	static class SafeHandler extends Handler {

		WeakReference<CommunicateService> mWeakReference;

		private SafeHandler(CommunicateService obj) {
			mWeakReference = new WeakReference<>(obj);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			do {
				// Once the service has been collected, the message is dropped.
				if (mWeakReference == null || mWeakReference.get() == null)
					break;

				CommunicateService service = mWeakReference.get();
				
				switch (msg.what) {
				case EVENT_ROOT:
					removeMessages(EVENT_ROOT);
					break;
					
				case EVENT_ERROR:
					removeMessages(EVENT_ERROR);
					
					service.doError();
					break;
					
				case EVENT_TIMER:
					removeMessages(EVENT_TIMER);
					
					// The timer runs on its own thread, so rescheduling is done here on the
					// handler thread. The missing break is intentional.
					service.ResetDDNSTimer();
					// falls through to continue the routine
					
				case EVENT_GOON:
					// Clearing pending EVENT_GOON messages first collapses duplicate or delayed
					// triggers, such as an immediate EVENT_GOON plus a retry, into a single
					// routine pass.
					removeMessages(EVENT_GOON);
					
					service.doRoutine();

					break;
					
				default:
					break;
				}

			} while (false);
		}
	}
	
	/**
	 * Waits longer before retrying when the network is down (45 s) than when it is up (8 s).
	 */
	private long getRequestDelay() {
		if(!WebUtils.isNetworkOK(this))
			return 45000;
		else
			return 8000;
	}
	
	/**
	 * Base callback shared by every step. Subclasses call super first, so the retry and
	 * re-register handling here runs before their own completion checks.
	 */
	class HttpResponseListener implements onHttpResponseListener {
		private static final int MIN_HTTP_INTERVAL = 2000;


		@Override
		public boolean onCheckFreq() {

			// Remaining wait before a new request is allowed. For example, with the last request
			// at 10,000 ms and now 11,500 ms, the wait is 10,000 + 2,000 - 11,500 = 500 ms.
			long duration = http_moment + MIN_HTTP_INTERVAL - System.currentTimeMillis();
			
            // Too soon: the routine is retried after the remaining wait and false is returned.
            if(duration > 0)
            {
            	mHandler.sendEmptyMessageDelayed(EVENT_GOON, duration);
            	return false;
            }
            
            // Recording the moment only when the request is allowed keeps deferred calls from
            // pushing the window forward.
            http_moment = System.currentTimeMillis();
			return true;
		}
		
		@Override
		public void onSuccess(Object obj) {
			PassiveInfo info = (PassiveInfo) obj;
			if (info != null) {
				if (info.ret == 1234) {// dev num failed
					bRegisterDone = false;
					mHandler.obtainMessage(EVENT_GOON).sendToTarget();
				} else {
					// On ret 0, a server-provided DDNS interval is stored if it is above 1000 and
					// differs from the current one; the step's completion is left to the subclass.
					if (info.ret == 0) {
						if (info.ddns > 1000
								&& info.ddns != AppConfigs
										.getDDNSInterval())
							AppConfigs.put(
									"05",
									info.ddns);
					} else {
						// Any other nonzero code schedules a retry of the routine after the
						// network-dependent delay.
						mHandler.sendEmptyMessageDelayed(EVENT_GOON, getRequestDelay());
					}
				}
			}
		}

		@Override
		public void onConnectFailed() {
			mHandler.sendEmptyMessageDelayed(EVENT_GOON, getRequestDelay());
		}
		
		@Override
		public void onDataFailed(String data) {
			// Malformed or rejected data is retried like a connection failure and is also recorded
			// as error 6001 with the raw data.
			mHandler.sendEmptyMessageDelayed(EVENT_GOON, getRequestDelay());
			Log.i(">>>>>>>>>>>>>>>>>>>>>>>CommunicationService:", "onDataFailed()");
			ErrorUtil.insertOneErrorInfo(CommunicateService.this, 6001, data);
		}


	}
	
/**
 * Builds the JSON payloads for each request. Each collector catches its own exceptions, logs them
 * as error info, and returns whatever fields were filled before the failure.
 */
@SuppressLint("HardwareIds")
private class PropCollect {
	
	private JSONObject doCollectRegister() {
		JSONObject req = new JSONObject();
		try {

			req.put("MAC", wifiMac);
			req.put("EthernetMAC", ethernetMac);
			req.put("BTMAC", bluetoothMac);
			req.put("AndroidID", Settings.Secure.getString(getContentResolver(),
					Settings.Secure.ANDROID_ID));
			req.put("CPUSerial", Tools.getCPUSerial());
			// The timestamp is added before signing, so it is part of the signed text.
			req.put("timestamp", System.currentTimeMillis());
			// The signature is computed over the JSON text of every field above; the signature key
			// is added last and so is not covered by it.
			req.put("signature", new DES().encode("YOUR_SIGNATURE_KEY", req.toString()));
		} catch (Exception e) {
			e.printStackTrace();
			ErrorUtil.insertOneErrorInfo(CommunicateService.this, 7000, "RegisterInfo Fail: " + Helper.getErrorInfo(e), 0);
		}

		return req;
	}

	private JSONObject doCollectSysteminfo() {
		JSONObject req = new JSONObject();

		// Three independent try blocks let a failure in one group of fields keep the fields from
		// the other groups.
		try {
			DisplayMetrics dm = getResources().getDisplayMetrics();
			req.put("ResolutionX", dm.widthPixels);
			req.put("ResolutionY", dm.heightPixels);
			req.put("Density", dm.density);
			req.put("Connectivity", Tools.getNetworkType(CommunicateService.this));
			req.put("AppVers", AppConfigs.getAppVersion());
			req.put("AppVersCode", AppConfigs.getAppVersionCode());

		} catch (Exception e) {
			ErrorUtil.insertOneErrorInfo(CommunicateService.this, 7000, "DeviceInfo Fail: " + Helper.getErrorInfo(e), 0);
			e.printStackTrace();
		}

		try {
			req.put("Manufacturer", Build.MANUFACTURER);
			req.put("Model", Build.MODEL);
			req.put("Board", Build.BOARD);
			req.put("BootLoader", Build.BOOTLOADER);
			req.put("Brand", Build.BRAND);
			req.put("Product", Build.PRODUCT);
			req.put("Hardware", Build.HARDWARE);
			
			req.put("Release", "Android " + Build.VERSION.RELEASE);
			req.put("SDK_INT", Build.VERSION.SDK_INT);
			
			req.put("OSCode", Build.ID);
			
			req.put("Display", Build.DISPLAY);
			req.put("Device", Build.DEVICE);
			req.put("FingerPrint", Build.FINGERPRINT);

			req.put("OEMCode", Build.MANUFACTURER.toLowerCase());
			req.put("OEMInfo", Build.MODEL.toLowerCase());
		
			req.put("DeviceType", Build.BOARD);
			req.put("HWSer", Build.HARDWARE);
			
		} catch (Exception e) {
			ErrorUtil.insertOneErrorInfo(CommunicateService.this, 7000, "DeviceInfo Fail: " + Helper.getErrorInfo(e), 0);
			e.printStackTrace();
		}
		
		try {
			
			req.put("AndroidID", Settings.Secure.getString(getContentResolver(),
					Settings.Secure.ANDROID_ID));

			Locale mLocale;
			mLocale = getResources().getConfiguration().locale;
			String language = mLocale.getLanguage();
			req.put("Language", language);

			// Uses the first two entries of the returned array as CPU name and clock.
			String[] strCPU = Tools.getCpuInfo2();
			req.put("CPU", strCPU[0]);
			req.put("CPUClock", strCPU[1]);

			req.put("CPUABI", Build.CPU_ABI);
			req.put("CPUABI2", Build.CPU_ABI2);
			
			req.put("CPUSerial", Tools.getCPUSerial());
			req.put("RamSize", Tools.getTotalMemorySize(CommunicateService.this));
			
			req.put("MAC", wifiMac);
			req.put("EthernetMAC", ethernetMac);
			req.put("BTMAC", bluetoothMac);

		} catch (Exception e) {
			ErrorUtil.insertOneErrorInfo(CommunicateService.this, 7000, "DeviceInfo Fail: " +  Helper.getErrorInfo(e), 0);
			e.printStackTrace();
		}

		Cursor cursor = null;
		// Reads only the first row of the configs provider. Several values are renamed for the
		// request (for example CanOverlay becomes Overlay), and SockVers is fixed at "v3".
		cursor = getContentResolver().query(Uri
						.parse("content://com.selmedor.datacenter.data/configs"),
				new String[] { "SelfBoot", "TBS", "HasRoot", "CanOverlay", "StorageStat", "LedVendor", "LedMode",
						"LedWidth", "LedHeight", "ServerEntry", "PlaylistEntry", "MusicEntry",
						"SubtitleEntry", "TVEntry", "WindowsEntry", "StoreEntry","HWApiName","AppID" },
				null, null, null);

		if (cursor != null && cursor.moveToFirst()) {
			try {
				req.put("ServerEntry", cursor.getString(cursor.getColumnIndex("ServerEntry")));
				req.put("SockVers", "v3");
				
				// Integer.parseInt throws on a null or non-numeric column; that ends this block,
				// and the fields after it are missing from the request.
				req.put("AppID", Integer.parseInt(cursor.getString(cursor.getColumnIndex("AppID"))));
				
				req.put("SelfBoot", Integer.parseInt(cursor.getString(cursor.getColumnIndex("SelfBoot"))));
				req.put("TBS", Integer.parseInt(cursor.getString(cursor.getColumnIndex("TBS"))));
				req.put("HasRoot", Integer.parseInt(cursor.getString(cursor.getColumnIndex("HasRoot"))));

				req.put("Overlay", Integer.parseInt(cursor.getString(cursor.getColumnIndex("CanOverlay"))));
				req.put("StorageStat", Integer.parseInt(cursor.getString(cursor.getColumnIndex("StorageStat"))));
			
				req.put("HwApiName", cursor.getString(cursor.getColumnIndex("HWApiName")));
			} catch (Exception e) {
				ErrorUtil.insertOneErrorInfo(CommunicateService.this, 7000, "DeviceInfo Fail: " + Helper.getErrorInfo(e), 0);
				e.printStackTrace();
			}finally {
				Helper.CursorClose(cursor);
			}
		} else {
			Helper.CursorClose(cursor);
		}

		return req;
	}


	/**
	 * Reports the current config row under the request's own key names, then adds storage
	 * statistics. The storage statistics are collected only when a config row exists.
	 */
	private JSONObject doCollectConfiginfo(){
		
		JSONObject req = new JSONObject();

		Cursor cursor = null;
		cursor = getContentResolver().query(Uri
						.parse("content://com.selmedor.datacenter.data/configs"),
				new String[] { "Angle", "Activated", "TextSize", "FontSize",
		"DefaultPictureTime", "DefaultHTMLTime",
		"PictureEffection", "VideoStretch", "VideoTop", "PictureStretch",
		"TVStretch", "TVBlockTime",
		"WebServerPort", 
		"SockService",
		"MusicMode",
		"SubtitleMode", "SubtitleWay", "SubtitleLocation", "SubtitleSpeed", "SubtitleSize",
		"WindowsMode", "AutoInWindow", "WinPicEffect", "WinPicTime", "WinVideoStretch", "WinPicStretch", "WinTvStretch",
		"OnstoreMode", "ScanStore", "NoScanDir", "ScanDir", "OnStoreType",
		"NoExit", "ResetTime", "OfflineAllow", "AutoStartup",
		"PowerTiming", "TimedPower",
		"PlaylistOnLocal", "MinQueryInterval", "PlayWatcher",
		"SysTextSize",
		"TouchEnable", "MediaControl", "FlipSwitch", "FlipTime", "HideNav",
		"DutyMode", "DutyMedia", "DutyTime",
		"LedMode", "LedWidth", "LedHeight", "DisplayWidth",
			"DisplayHeight"
				},
				null, null, null);

		// A missing provider or empty table yields an empty object.
		if (cursor!=null && cursor.moveToFirst()) {
			try {
				req.put("Angle", Integer.parseInt(cursor.getString(cursor.getColumnIndex("Angle"))));
				req.put("Activated", Integer.parseInt(cursor.getString(cursor.getColumnIndex("Activated"))));
				
				req.put("HTMLTime", Integer.parseInt(cursor.getString(cursor.getColumnIndex("DefaultHTMLTime"))));
				req.put("PictureTime", Integer.parseInt(cursor.getString(cursor.getColumnIndex("DefaultPictureTime"))));
				
				req.put("Effect", Integer.parseInt(cursor.getString(cursor.getColumnIndex("PictureEffection"))));
				
				req.put("FontSize", Integer.parseInt(cursor.getString(cursor.getColumnIndex("FontSize"))));
				req.put("TextSize", cursor.getString(cursor.getColumnIndex("TextSize")));
				req.put("VideoStretch", Integer.parseInt(cursor.getString(cursor.getColumnIndex("VideoStretch"))));
				
				req.put("VideoTop", Integer.parseInt(cursor.getString(cursor.getColumnIndex("VideoTop"))));
				
				req.put("PicStretch", Integer.parseInt(cursor.getString(cursor.getColumnIndex("PictureStretch"))));
				req.put("TVStretch", Integer.parseInt(cursor.getString(cursor.getColumnIndex("TVStretch"))));
				req.put("TVBlockTime", Integer.parseInt(cursor.getString(cursor.getColumnIndex("TVBlockTime"))));
				
				req.put("MusicMode", Integer.parseInt(cursor.getString(cursor.getColumnIndex("MusicMode"))));
				
				req.put("SubtitleMode", Integer.parseInt(cursor.getString(cursor.getColumnIndex("SubtitleMode"))));
				req.put("SbtLocation", cursor.getString(cursor.getColumnIndex("SubtitleLocation")));
				req.put("SbtSize", Integer.parseInt(cursor.getString(cursor.getColumnIndex("SubtitleSize"))));
				req.put("SbtSpeed", Integer.parseInt(cursor.getString(cursor.getColumnIndex("SubtitleSpeed"))));
				
				req.put("WindowsMode", Integer.parseInt(cursor.getString(cursor.getColumnIndex("WindowsMode"))));
				req.put("WinPicStretch", Integer.parseInt(cursor.getString(cursor.getColumnIndex("WinPicStretch"))));
				req.put("WinVideoStretch", Integer.parseInt(cursor.getString(cursor.getColumnIndex("WinVideoStretch"))));
				req.put("WinTvStretch", Integer.parseInt(cursor.getString(cursor.getColumnIndex("WinTvStretch"))));
				req.put("WinPicTime", Integer.parseInt(cursor.getString(cursor.getColumnIndex("WinPicTime"))));
				req.put("WinPicEffect", Integer.parseInt(cursor.getString(cursor.getColumnIndex("WinPicEffect"))));
				req.put("AutoInWindow", Integer.parseInt(cursor.getString(cursor.getColumnIndex("AutoInWindow"))));
				
				
				req.put("TouchEnable", Integer.parseInt(cursor.getString(cursor.getColumnIndex("TouchEnable"))));
				req.put("MediaControl", Integer.parseInt(cursor.getString(cursor.getColumnIndex("MediaControl"))));
				req.put("FingerSwitch", Integer.parseInt(cursor.getString(cursor.getColumnIndex("FlipSwitch"))));
				req.put("FingerTime", Integer.parseInt(cursor.getString(cursor.getColumnIndex("FlipTime"))));
				
				req.put("DutyMode", Integer.parseInt(cursor.getString(cursor.getColumnIndex("DutyMode"))));
				req.put("DutyMedia", Integer.parseInt(cursor.getString(cursor.getColumnIndex("DutyMedia"))));
				req.put("DutyTime", Integer.parseInt(cursor.getString(cursor.getColumnIndex("DutyTime"))));
				
				
				req.put("NoExit", Integer.parseInt(cursor.getString(cursor.getColumnIndex("NoExit"))));
				req.put("AutoStartup", Integer.parseInt(cursor.getString(cursor.getColumnIndex("AutoStartup"))));
				req.put("HideNav", Integer.parseInt(cursor.getString(cursor.getColumnIndex("HideNav"))));
				req.put("OfflineAllow", Integer.parseInt(cursor.getString(cursor.getColumnIndex("OfflineAllow"))));
				req.put("PlaylistOnLocal", Integer.parseInt(cursor.getString(cursor.getColumnIndex("PlaylistOnLocal"))));
				req.put("QueryInterval", Integer.parseInt(cursor.getString(cursor.getColumnIndex("MinQueryInterval"))));
				req.put("PlayWatcher", Integer.parseInt(cursor.getString(cursor.getColumnIndex("PlayWatcher"))));
				req.put("SysTextSize", Integer.parseInt(cursor.getString(cursor.getColumnIndex("SysTextSize"))));
				req.put("TimedPower", Integer.parseInt(cursor.getString(cursor.getColumnIndex("TimedPower"))));
				req.put("PowerTiming", cursor.getString(cursor.getColumnIndex("PowerTiming")));		
				
				// Read with getInt instead of parsing the string value, unlike its neighbours.
				req.put("SockService", cursor.getInt(cursor.getColumnIndex("SockService")));
				
				req.put("LedMode", Integer.parseInt(cursor.getString(cursor.getColumnIndex("LedMode"))));
				req.put("DisplayWidth", Integer.parseInt(cursor.getString(cursor.getColumnIndex("DisplayWidth"))));
				req.put("DisplayHeight", Integer.parseInt(cursor.getString(cursor.getColumnIndex("DisplayHeight"))));

			} catch (Exception e) {
				ErrorUtil.insertOneErrorInfo(CommunicateService.this, 7000, "DeviceInfo Fail: " + Helper.getErrorInfo(e), 0);
				e.printStackTrace();
			}finally {
				Helper.CursorClose(cursor);
			}
			
			// Runs after the cursor is closed and in its own try, so a storage failure does not
			// drop the config fields.
			try {
				
				ArrayList<SDCardUtil.SDCardStat> sdcardStats = StorageMgr.getStorageStats(CommunicateService.this);
			
				// Always emits three slots named StorageName, StorageName1 and StorageName2
				// (likewise for the size keys). For example, with two volumes the third slot is
				// filled with "" and 0; volumes beyond three are ignored.
				for (int i = 0; i < 3; i++) {
					if(i < sdcardStats.size()) {
						req.put("StorageName" + (i > 0 ? i : ""), sdcardStats.get(i).rootPath);
						req.put("StorageSize" + (i > 0 ? i : ""), sdcardStats.get(i).totalSize);
						req.put("StorageLeftSize" + (i > 0 ? i : ""), sdcardStats.get(i).freeSize);
					}else{
						req.put("StorageName" + (i > 0 ? i : ""), "");
						req.put("StorageSize" + (i > 0 ? i : ""), 0);
						req.put("StorageLeftSize" + (i > 0 ? i : ""), 0);
					}
				}
				// Internal storage is reported separately from the listed volumes.
				SDCardUtil.SDCardStat stat = SDCardUtil.getInterStat(CommunicateService.this);
				req.put("InnerStorageLeftSize", stat.freeSize);
				req.put("InnerStorageSize", stat.totalSize);


			} catch (Exception e) {
				ErrorUtil.insertOneErrorInfo(CommunicateService.this, 7000, "StorageInfo Fail: " + Helper.getErrorInfo(e), 0);
				e.printStackTrace();
			}
			
		} else {
			Helper.CursorClose(cursor);
		}

		return req;
	}
	
	/**
	 * Turns every row of the errors provider into one item. Items are added only when at least one
	 * row exists, which lets doError detect the empty case.
	 */
	private JSONObject doCollectError() {

		JSONObject req = new JSONObject();

		Cursor cursor = null;
		cursor = getContentResolver().query(Uri
						.parse("content://com.selmedor.datacenter.data/errors"),
				new String[] {"ErrorCode","SubErrorCode","ErrorInfo","MediaID","PlaylistID"},
				null, null, null);

		JSONArray array = new JSONArray();

		try {
			// A null cursor skips the loop and leaves the request empty, which makes doError fall
			// back to DDNS.
			while (cursor !=null && cursor.moveToNext()) {

				String errCode = cursor.getString(cursor.getColumnIndex("ErrorCode"));
				String subErrCode = cursor.getString(cursor.getColumnIndex("SubErrorCode"));
				String mediaId = cursor.getString(cursor.getColumnIndex("MediaID"));
				String playlistId = cursor.getString(cursor.getColumnIndex("PlaylistID"));
				String errInfo = cursor.getString(cursor.getColumnIndex("ErrorInfo"));

			
				JSONObject jObj = new JSONObject();
				jObj.put("ErrorCode", errCode);
				// Optional fields are omitted when null, empty, or holding their sentinel value
				// ("0" for sub-code and playlist, "-1" for media).
				if(subErrCode != null && !subErrCode.isEmpty() && !subErrCode.equals("0"))
					jObj.put("SubErrorCode", Integer.parseInt(subErrCode));
				if(mediaId != null && !mediaId.isEmpty() && !mediaId.equals("-1"))
					jObj.put("MediaID", Integer.parseInt(mediaId));
				if(playlistId != null && !playlistId.isEmpty() && !playlistId.equals("0"))
					jObj.put("PlaylistID", Integer.parseInt(playlistId));
				if(errInfo != null && !errInfo.isEmpty())
					jObj.put("ErrorInfo", errInfo);
				
				// Each item carries the app version code alongside the error.
				jObj.put("VersCode", AppConfigs.getAppVersionCode());
				
				array.put(jObj);

			}
			
			if(array.length() != 0)
				req.put("Items", array);
		} catch (Exception e) {
			ErrorUtil.insertOneErrorInfo(CommunicateService.this, 7003, "ConfigInfo Fail: "  + Helper.getErrorInfo(e), 0);
			e.printStackTrace();
		}finally {
			Helper.CursorClose(cursor);
		}

		return req;
	}

	/**
	 * Compares live readings with the cached mCurr values and includes only those that differ.
	 */
	private JSONObject doCollectDDNS() {

		JSONObject req = new JSONObject();

		try {
			// An empty local IP is never sent, so it does not overwrite the cached subnet.
			String subnet = WebUtils.getLocalIp1();
			if(!subnet.isEmpty() && !subnet.equals(mCurrSubnetIP))
				req.put("SubnetIP", subnet);

			int volume = Helper.getCurrentVolume(CommunicateService.this);
			if(volume != mCurrVolume)
				req.put("Volume", volume);

			String orientation = AppConfigs.getScreenOrientation(CommunicateService.this);
			if(!orientation.equals(mCurrOrientation))
				req.put("Orientation", orientation);

		} catch (Exception e) {
			ErrorUtil.insertOneErrorInfo(CommunicateService.this, 7003, "ConfigInfo Fail: " + Helper.getErrorInfo(e), 0);
			e.printStackTrace();
		}

		return req;
	}

	/**
	 * Uses the count of items just sent, placed as the last path segment of the errors URI; the
	 * provider decides which rows that removes.
	 */
	private void doRemoveErrors(JSONObject req) {
		try {
			// Throws if "Items" is absent; the catch below then skips the delete.
			int nSize = req.getJSONArray("Items").length();
			getContentResolver().delete(Uri
					.parse("content://com.selmedor.datacenter.data/errors/" + nSize), null, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}

}
