/*
 * Keeps a device registered with a remote server and reports to it, handing every request as a
 * JSON object to TaskHandler. onCreate starts a worker thread that retries registration until
 * AppConfigs holds a positive device number and sends one system report. It then creates
 * eventHandler on its own Looper, so all later requests run one at a time on that thread. A
 * self-rescheduling runnable on the main-thread timerHandler may send message 1002 at each
 * DDNSInterval. doDDNS then uploads and clears the queued error rows or else sends a heartbeat,
 * and finally signals timerCtlHandler to clear timerZ; onStartCommand and the error observer feed
 * the same message codes into eventHandler.
 */
package com.selmedor.communicate.service;

import android.app.Service;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.util.DisplayMetrics;

import com.selmedor.communicate.configs.AppConfigs;
import com.selmedor.communicate.global.DES;
import com.selmedor.communicate.global.Helper;
import com.selmedor.middle.log.Log;
import com.selmedor.communicate.global.TaskHandler;
import com.selmedor.communicate.global.Tools;
import com.selmedor.communicate.observer.ErrorInfoObserver;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommunicateService extends Service {
	// 各种处理任务的Handler
	private static boolean timerZ=false,bFirstReport=true;
	/**
	 * Static relay: 1002, sent at the end of doDDNS, clears timerZ, while 1003 and 1004 go on to
	 * the worker's eventHandler. That handler is null before the worker reaches doRoutine and
	 * after onDestroy, hence the null checks.
	 */
	private static Handler eventHandler,timerCtlHandler=new Handler(){
		@Override
		public void handleMessage(Message msg){
			switch(msg.what){
			case 1002:
				timerZ=false;
				break;
			case 1003:
				if(eventHandler!=null) eventHandler.obtainMessage(1003).sendToTarget();
				break;
			case 1004:
				if(eventHandler!=null) eventHandler.obtainMessage(1004).sendToTarget();
				break;
			}
		}
	};
	
	/**
	 * Created along with the service, so it posts to the main thread's Looper; the timer runnable
	 * runs there and hands work to the worker only through eventHandler.
	 */
	private final Handler timerHandler = new Handler();
	/**
	 * Read once in onCreate and reused by every registration attempt (as the preferred UPID
	 * source) and by every report.
	 */
	private String wifiMac="";
	private String ethernetMac="";
	private Runnable runnable = new Runnable() {
		@Override
		public void run() {
			// Skips sending while the previous tick's 1002 is still pending, so slow network
			// rounds do not queue up repeated DDNS requests.
			if(!timerZ){
				eventHandler.obtainMessage(
						1002).sendToTarget();
				timerZ=true;
			}
			
			int timeoutval=AppConfigs.getDDNSInterval();
			// The interval is re-read on every tick, so a changed DDNSInterval applies from the
			// next tick; for example, a stored 300 is raised to 1000 ms.
			if(timeoutval<1000) timeoutval=1000;//最小为1s
			timerHandler.postDelayed(this, timeoutval);

		}
	};
	/**
	 * Created lazily in doDDNS the first time error rows are found, and unregistered in onDestroy.
	 */
	ErrorInfoObserver errorInfoObserver;
	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means clients cannot bind; the service is driven only through start
		// intents.
		return null;
	}
	
	@Override
	public boolean onUnbind(Intent intent){
		return super.onUnbind(intent);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// exec commands
		if (intent!=null&&intent.hasExtra("action")) {
			int action = intent.getIntExtra("action", 0);
			// Mapping: 1 to 1004 (report only), 2 to 1002 (record TimeOff, then DDNS), 3 to 1003
			// (forced re-registration plus report), 4 to 1006 (goodbye). Other values, and any
			// action arriving before eventHandler exists, are dropped.
			switch(action){
			case 1://注册成功
				if(eventHandler!=null) eventHandler.obtainMessage(1004).sendToTarget();
				break;
			case 2://DDNS
				if(eventHandler!=null) eventHandler.obtainMessage(1002).sendToTarget();
				break;
			case 3://重新注册
				if(eventHandler!=null) eventHandler.obtainMessage(1003).sendToTarget();
				break;
			case 4://Goodbye
				if(eventHandler!=null) eventHandler.obtainMessage(1006).sendToTarget();
				
				break;
			}
		}
		return super.onStartCommand(intent, flags, startId);
	}
	/**
	 * Stores the current epoch seconds as a string in the TimeOff column; because every 1002 calls
	 * this, TimeOff holds the time of the last timer or observer round, which later reports send
	 * as TimeOffLast.
	 */
	private void doRecordTimeOff(){
		long TimeOffThis=(new Date()).getTime()/1000;
		ContentValues values = new ContentValues();
		values.put("TimeOff", String.valueOf(TimeOffThis));
		getContentResolver().update(Uri.parse("content://com.selmedor.datacenter.data/configs"), values, null, null);
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		// Must run before the worker thread starts, since registration and the timer read the
		// device number, token and interval from AppConfigs.
		AppConfigs.Init(this);
		wifiMac = Tools.getWifiMacAddress(this);
		ethernetMac = Tools.getEthernetMacAddress1();
		
		// Order on the worker: registration blocks until it succeeds, then the first report runs,
		// then doRoutine, which does not return until its Looper is quit.
		new Thread(){
			@Override
			public void run() {
				doRegister(false);
				doReport();

				doRoutine();
			}
			private void doRoutine() {
				// Looper.prepare has to come before eventHandler is created, so the handler is
				// bound to this worker thread and every message below, including observer
				// callbacks dispatched through it, runs here in sequence.
				Looper.prepare();
				// 消息处理器
				eventHandler = new Handler() {
					@Override
					public void handleMessage(Message msg) {
						switch (msg.what) {
						case 1003:
							doRegister(true);
							doReport();
							break;
						case 1004:
							doReport();
							break;
						case 1006:
							Log.i("doGoodbye()", "intent here");
							doGoodbye();
							break;
						// No break: a timer tick first records TimeOff and then falls through to
						// the same DDNS round as 1001.
						case 1002://Timer Out
							doRecordTimeOff();
						case 1001://Check ErrorInfos
							doDDNS();
							break;
						}
					}
				};

				
				// Posted only after eventHandler is assigned, since the runnable uses it without a
				// null check; the first tick comes 5 s after the worker is ready.
				timerHandler.postDelayed(runnable,5000);//main loop

				Looper.loop();
			}
			// 注册
			private void doRegister(boolean bForce) {// 当获取不到设备编号,重新注册
				while (AppConfigs.getDeviceNum() <= 0||bForce) {// 当获取不到设备编号,重新注册
					// Cleared on the first pass, so a forced run repeats only while the number
					// stays non-positive; if it never turns positive, this thread retries every 8
					// s and never reaches the report or the message loop.
					bForce=false;
					try {
						// UPID defaults to ANDROID_ID, is replaced by a non-empty Ethernet MAC,
						// and otherwise by a non-empty Wi-Fi MAC; so with an empty Ethernet MAC
						// and a known Wi-Fi MAC, the Wi-Fi MAC is used.
						String UPID= Settings.Secure.getString(getContentResolver(),
								Settings.Secure.ANDROID_ID);
						JSONObject req = new JSONObject();
						req.put("Action", "Register");
						req.put("DeviceNum", AppConfigs.getDeviceNum());
						//UPID----------------------
						if(ethernetMac!=null&&ethernetMac.length()>0){ //以太网优先
							UPID=ethernetMac;
						}else if(wifiMac.length()>0){
							UPID=wifiMac;
						}
						String key="DES_KEY_PLACEHOLDER";
						// '@' and the current epoch seconds are appended before DES encoding, so
						// the encoded value changes with time even for the same device.
						UPID=DES.encode(key, UPID+"@"+System.currentTimeMillis()/1000);
						//----------------------------
						req.put("UPID", UPID);
						req.put("AndroidID", Settings.Secure.getString(getContentResolver(),
								Settings.Secure.ANDROID_ID));
						req.put("CPUSerial", Tools.getCPUSerial());
						Log.i("doRegister()", req.toString());
						// TaskHandler处理注册
						new TaskHandler(CommunicateService.this).handle("Register", req);

					} catch (JSONException e) {
						e.printStackTrace();
					}catch (Exception e) {
						e.printStackTrace();
					}
					// 注册失败,休眠8000ms再尝试
					if (AppConfigs.getDeviceNum() <= 0) {
						try {
							Thread.sleep(8000);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
				
			}

			// 注册之后的信息报告
			private void doReport() {
				// Builds one SystemInfo request from the first configs row plus live display,
				// network, volume and storage data, each group guarded by its own try.
				JSONObject req = new JSONObject();
				// 屏幕长宽
				DisplayMetrics dm = getResources().getDisplayMetrics();
				// 网络
				String networkTypeString = Tools.getNetworkType(CommunicateService.this);
				
				// Current time in epoch seconds; it is sent and stored as TimeOn only on the first
				// report.
				long TimeOnThis=(new Date()).getTime()/1000;
				
				// 数据库信息
				Cursor cursorSp = getContentResolver().query(Uri.parse("content://com.selmedor.datacenter.data/configs"),
						new String[] { 
						"DeviceNum", "Token", 
						"Angle", "DefaultVolume", 
						"DefaultBrightness", "DefaultPictureTime", 
						"DefaultHTMLTime", "PictureEffection", 
						"TextSize", "FontSize", 
						"VideoStretch","VideoTop",
						"TVBlockTime","FingerSwitch",
						"ServerEntry","PlaylistEntry",
						"MusicEntry","SubtitleEntry",
						"WeatherEntry","TVEntry",
						"CmdEntry","WindowsEntry",
						"StoreEntry","DDNSInterval",
						"DDNSIntervalSleep","WebServerPort",
						"SocketEntry","HostSocketPort",
						"HostSocketIP","DeviceSocketPort",
						"MinSockInterval","TimeCaliEntry",
						"TimeAfterCali","TimeOn",
						"TimeOff","AutoStartup",
						"Mp3Mode","SubtitleMode",
						"PureSubtitleMode","WindowsMode",
						"WindowsConfig","WindowsDuration",
						"AutoPower","ScanStore",
						"NoScanDir","ScanDir","OnOffTiming","SelfBoot",
						"CanRotate","CanHide"}, null, null, null);
				// With a null cursor or no row, nothing is sent and bFirstReport stays true, so
				// the next doReport call tries the one-time details again.
				if (cursorSp != null&&cursorSp.moveToFirst()) {
					// One try covers all config fields: the first null or non-numeric value stops
					// the remaining fields here, but the later blocks still run and the request is
					// still sent.
					try {
						req.put("Action", "SystemInfo");
						req.put("DeviceNum", Integer.parseInt(cursorSp.getString(cursorSp.getColumnIndex("DeviceNum"))));
						req.put("Token", cursorSp.getString(cursorSp.getColumnIndex("Token")));
						req.put("Angle", Integer.parseInt(cursorSp.getString(cursorSp.getColumnIndex("Angle"))));
						req.put("DefaultBrightness", Integer.parseInt(cursorSp.getString(cursorSp.getColumnIndex("DefaultBrightness"))));
						req.put("DefaultVolume", Integer.parseInt(cursorSp.getString(cursorSp.getColumnIndex("DefaultVolume"))));
						req.put("DefaultHTMLTime", Integer.parseInt(cursorSp.getString(cursorSp.getColumnIndex("DefaultHTMLTime"))));
						req.put("DefaultPictureTime", Integer.parseInt(cursorSp.getString(cursorSp.getColumnIndex("DefaultPictureTime"))));
						req.put("PictureEffection", Integer.parseInt(cursorSp.getString(cursorSp.getColumnIndex("PictureEffection"))));
						// The server field IntervalReport carries the DDNSInterval column.
						req.put("IntervalReport", Integer.parseInt(cursorSp.getString(cursorSp.getColumnIndex("DDNSInterval"))));
						req.put("AutoStartup", Integer.parseInt(cursorSp.getString(cursorSp.getColumnIndex("AutoStartup"))));
						req.put("SubtitleMode", Integer.parseInt(cursorSp.getString(cursorSp.getColumnIndex("SubtitleMode"))));
						req.put("PureSubtitleMode", Integer.parseInt(cursorSp.getString(cursorSp.getColumnIndex("PureSubtitleMode"))));
						req.put("Mp3Mode", Integer.parseInt(cursorSp.getString(cursorSp.getColumnIndex("Mp3Mode"))));
						req.put("WindowsMode", Integer.parseInt(cursorSp.getString(cursorSp.getColumnIndex("WindowsMode"))));
						req.put("AutoPower", Integer.parseInt(cursorSp.getString(cursorSp.getColumnIndex("AutoPower"))));
						req.put("ScanStore", Integer.parseInt(cursorSp.getString(cursorSp.getColumnIndex("ScanStore"))));
						req.put("ScanDir", cursorSp.getString(cursorSp.getColumnIndex("ScanDir")));
						req.put("NoScanDir", cursorSp.getString(cursorSp.getColumnIndex("NoScanDir")));
						req.put("OnOffTiming", cursorSp.getString(cursorSp.getColumnIndex("OnOffTiming")));
						req.put("SelfBoot", Integer.parseInt(cursorSp.getString(cursorSp.getColumnIndex("SelfBoot"))));
						req.put("CanRotate", Integer.parseInt(cursorSp.getString(cursorSp.getColumnIndex("CanRotate"))));
						req.put("CanHide", Integer.parseInt(cursorSp.getString(cursorSp.getColumnIndex("CanHide"))));
						req.put("FontSize", Integer.parseInt(cursorSp.getString(cursorSp.getColumnIndex("FontSize"))));
						req.put("TextSize", cursorSp.getString(cursorSp.getColumnIndex("TextSize")));
						req.put("VideoStretch", Integer.parseInt(cursorSp.getString(cursorSp.getColumnIndex("VideoStretch"))));
						req.put("VideoTop", Integer.parseInt(cursorSp.getString(cursorSp.getColumnIndex("VideoTop"))));
						req.put("TVBlockTime", Integer.parseInt(cursorSp.getString(cursorSp.getColumnIndex("TVBlockTime"))));
						req.put("FingerSwitch", Integer.parseInt(cursorSp.getString(cursorSp.getColumnIndex("FingerSwitch"))));
						req.put("ServerEntry", cursorSp.getString(cursorSp.getColumnIndex("ServerEntry")));
						req.put("PlaylistEntry", cursorSp.getString(cursorSp.getColumnIndex("PlaylistEntry")));
						req.put("MusicEntry", cursorSp.getString(cursorSp.getColumnIndex("MusicEntry")));
						req.put("SubtitleEntry", cursorSp.getString(cursorSp.getColumnIndex("SubtitleEntry")));
						req.put("CmdEntry", cursorSp.getString(cursorSp.getColumnIndex("CmdEntry")));
						req.put("StoreEntry", cursorSp.getString(cursorSp.getColumnIndex("StoreEntry")));
						req.put("WeatherEntry", cursorSp.getString(cursorSp.getColumnIndex("WeatherEntry")));
						req.put("TVEntry", cursorSp.getString(cursorSp.getColumnIndex("TVEntry")));
						req.put("WindowsEntry", cursorSp.getString(cursorSp.getColumnIndex("WindowsEntry")));
						req.put("WindowsMode", Integer.parseInt(cursorSp.getString(cursorSp.getColumnIndex("WindowsMode"))));
						req.put("WindowsConfig", cursorSp.getString(cursorSp.getColumnIndex("WindowsConfig")));
						req.put("WindowsDuration", cursorSp.getInt(cursorSp.getColumnIndex("WindowsDuration")));
						req.put("SocketEntry", cursorSp.getString(cursorSp.getColumnIndex("SocketEntry")));
						req.put("PlaylistEntry", cursorSp.getString(cursorSp.getColumnIndex("PlaylistEntry")));
						req.put("HostSocketPort", cursorSp.getString(cursorSp.getColumnIndex("HostSocketPort")));
						req.put("HostSocketIP", cursorSp.getString(cursorSp.getColumnIndex("HostSocketIP")));
						req.put("DeviceSocketPort", cursorSp.getInt(cursorSp.getColumnIndex("DeviceSocketPort")));
						req.put("MinSockInterval", cursorSp.getInt(cursorSp.getColumnIndex("MinSockInterval")));
						req.put("TimeCaliEntry", cursorSp.getString(cursorSp.getColumnIndex("TimeCaliEntry")));
						req.put("TimeAfterCali", Integer.parseInt(cursorSp.getString(cursorSp.getColumnIndex("TimeAfterCali"))));
						// These come from the row as read before this report writes a new TimeOn,
						// so they reflect the values stored earlier.
						req.put("TimeOnLast", Double.parseDouble(cursorSp.getString(cursorSp.getColumnIndex("TimeOn")))); 
						req.put("TimeOffLast", Double.parseDouble(cursorSp.getString(cursorSp.getColumnIndex("TimeOff"))));
					} catch (JSONException e) {
						e.printStackTrace();
					}catch(NumberFormatException e){
						e.printStackTrace();
					}catch (Exception e) {
						e.printStackTrace();
					}
				
					// Live values that do not depend on the config row; Volume is left out when
					// Helper returns a negative value.
					try {
						req.put("ResolutionX", dm.widthPixels);
						req.put("ResolutionY", dm.heightPixels);
						req.put("Connectivity", networkTypeString);
						int nVolume=Helper.getCurrentVolume(CommunicateService.this);
						if(nVolume>=0)
							req.put("Volume",nVolume);
						// Only the first report of the process adds the app version and TimeOn,
						// stores TimeOn in configs and, below, adds the hardware details.
						if(bFirstReport){//First Time Report
							req.put("FirstReport", true);
							req.put("AppVers", Tools.getAppVersion(CommunicateService.this));
							req.put("AppVersCode", Tools.getAppVersionCode(CommunicateService.this));
							req.put("TimeOn", TimeOnThis);
							
							//Record TimeOn
							ContentValues values = new ContentValues();
							values.put("TimeOn", String.valueOf(TimeOnThis));
							// A null selection writes TimeOn into every configs row, and this
							// happens before the request is handed to TaskHandler.
							getContentResolver().update(Uri.parse("content://com.selmedor.datacenter.data/configs"), values, null, null);
						}
						req.put("MAC", wifiMac);
						req.put("EthernetMAC", ethernetMac);
					} catch (JSONException e) {
						e.printStackTrace();
					}catch (Exception e) {
						e.printStackTrace();
					}
					
					// Hardware and OS details; a failure here is passed to
					// Helper.insertOneErrorInfo with code 7000, and the partial request is still
					// sent.
					if(bFirstReport){
						try {//Device Info
							req.put("DeviceType", Build.BOARD);
							req.put("OEMCode", Build.MANUFACTURER.toLowerCase());
							req.put("OEMInfo", Build.MODEL.toLowerCase());
							req.put("HWVers", Build.BOARD.toLowerCase());
							req.put("OSVers", "Android "+Build.VERSION.RELEASE);
							req.put("HWSer", Tools.getHWSerial());
							req.put("AndroidID", Settings.Secure.getString(getContentResolver(),
									Settings.Secure.ANDROID_ID));
							req.put("Language", getResources()
									.getConfiguration().locale.getLanguage());
							req.put("RamSize",
									Tools.getTotalMemorySize(CommunicateService.this));
							// Element 0 is sent as CPU and element 1 as CPUClock.
							String arrCpu[]=Tools.getCpuInfo2();
							req.put("CPU", arrCpu[0]);
							req.put("CPUClock", arrCpu[1]);
							req.put("CPUABI", Build.CPU_ABI);
							req.put("CPUSerial", Tools.getCPUSerial());
							if(AppConfigs.getReportStorageInfo()){
								req.put("storage-info",Tools.getExternalStorageInfo());
							}
							
						}catch (JSONException e) {
							Helper.insertOneErrorInfo(CommunicateService.this, 7000, "DeviceInfo Fail: " +e.toString(), 0);
							e.printStackTrace();
						}catch (Exception e) {
							Helper.insertOneErrorInfo(CommunicateService.this, 7000, "DeviceInfo Fail: " +e.toString(), 0);
							e.printStackTrace();
						}
					}
					try {//Storage
						ArrayList<String> storageDirs=Tools.getExternalStorageDirs(CommunicateService.this);
						for(int i=0;i<storageDirs.size();i++){
							// The first directory uses bare keys and later ones a numeric suffix;
							// for example, two directories give StorageName and StorageName1, and
							// StorageSize and StorageSize1.
							req.put("StorageName"+(i>0?i:""), storageDirs.get(i));
							req.put("StorageSize"+(i>0?i:""), String.valueOf(Tools.getStorageTotalSize(storageDirs.get(i))));
							req.put("StorageLeftSize"+(i>0?i:""), String.valueOf(Tools.getStorageAvailableSize(storageDirs.get(i))));
						}
						req.put("InterStorageLeftSize", String.valueOf(Tools.getAvailableInternalMemorySize()));
						req.put("InterStorageSize", String.valueOf(Tools.getTotalInternalMemorySize()));
						
					} catch (JSONException e) {
						Helper.insertOneErrorInfo(CommunicateService.this, 7000, "StorageInfo Fail: " +e.toString(), 0);
						e.printStackTrace();
					}catch (Exception e) {
						Helper.insertOneErrorInfo(CommunicateService.this, 7000, "StorageInfo Fail: " +e.toString(), 0);
						e.printStackTrace();
					}
					// Cleared once the request is built, even when some blocks failed, so later
					// reports leave out the one-time fields.
					bFirstReport=false;
					Log.d("doReport()",req.toString());
					// TaskHandler处理这个任务
					new TaskHandler(CommunicateService.this).handle("SystemInfo", req);
				}
				
				Helper.CursorClose(cursorSp);
				
				
			}
			
			//DDNS
			private void doDDNS(){
				//读取ErrorInfos数据库
				Cursor cursorError = getContentResolver().query(Uri.parse("content://com.selmedor.datacenter.data/errors"),
						new String[] { "ErrorCode", "SubErrorCode","ErrorInfo", "MediaID","PlaylistID" }, 
						null, null, null);


				// Collects every row of the errors table into Items; ErrorCode is always sent as
				// the stored string, and the other fields only when they hold a value.
				JSONArray items = new JSONArray();
				String errorCode="0",suberrorCode="0",mediaID="0",playlistID="0";
				String errorInfoString="";
				// The try wraps the whole loop, so a bad row, such as a non-numeric MediaID, ends
				// collection and only the rows read before it go into Items.
				try {
					while (cursorError != null&&cursorError.moveToNext()) {
						JSONObject item = new JSONObject();
						errorCode = cursorError.getString(cursorError
								.getColumnIndex("ErrorCode"));
						suberrorCode = cursorError.getString(cursorError
								.getColumnIndex("SubErrorCode"));
						mediaID = cursorError.getString(cursorError
								.getColumnIndex("MediaID"));
						playlistID = cursorError.getString(cursorError
								.getColumnIndex("PlaylistID"));
						errorInfoString = cursorError.getString(cursorError
								.getColumnIndex("ErrorInfo"));
						item.put("ErrorCode", errorCode);
						// Null, empty or "0" sub-codes, media IDs and playlist IDs are left out;
						// for example, a row with MediaID "0" and PlaylistID "15" yields only
						// PlaylistID 15.
						if(suberrorCode!=null&&!suberrorCode.isEmpty()&&!suberrorCode.equals("0")) item.put("SubErrorCode",Integer.parseInt(suberrorCode));
						if(mediaID!=null&&!mediaID.isEmpty()&&!mediaID.equals("0")) item.put("MediaID",Integer.parseInt(mediaID));
						if(playlistID!=null&&!playlistID.isEmpty()&&!playlistID.equals("0")) item.put("PlaylistID",Integer.parseInt(playlistID));
						if(errorInfoString!=null&&!errorInfoString.isEmpty()) item.put("ErrorInfo",errorInfoString);
						items.put(item);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}catch (Exception e) {
					e.printStackTrace();
				}

				// Errors take precedence: a round that finds queued rows sends them instead of the
				// heartbeat.
				if(items.length()!=0){//有Exception,发ErrorInfos
					// The rows are deleted, using a null selection that covers the whole table,
					// before the Errors request is built and handed to TaskHandler.
					try {
						//删除已读取的ErrorInfo
						getContentResolver().delete(Uri.parse("content://com.selmedor.datacenter.data/errors"), null, null);
						
						// Errors
						JSONObject req = new JSONObject();
						req.put("Action", "Errors");
						req.put("DeviceNum", AppConfigs.getDeviceNum());
						req.put("Token", AppConfigs.getCommunicateToken());
						req.put("Items", items);
						Log.d("doErrors()",req.toString());
						// TaskHandler处理这个任务
						new TaskHandler(CommunicateService.this).handle(
								"Errors", req);

					} catch (JSONException e) {
						e.printStackTrace();
					}catch (Exception e) {
						e.printStackTrace();
					}
					
					// create ErrorObserver
					if (errorInfoObserver == null) {
						// Registered once, after the first round that found errors; it reports
						// changes through eventHandler, so later changes to the errors table
						// trigger a 1002 round on the worker.
						errorInfoObserver = new ErrorInfoObserver(eventHandler);
						getContentResolver().registerContentObserver(
								Uri.parse("content://com.selmedor.datacenter.data/errors"), true,
								errorInfoObserver);
					}

				}else{//DDNS
					// Heartbeat with the device number and token from AppConfigs; SubnetIP is
					// added only when non-empty and Volume only when non-negative.
					try {
						JSONObject req = new JSONObject();
						//网内IP和当前音量
						String strIP="";
						req.put("Action", "DdnsInfo");
						req.put("DeviceNum", AppConfigs.getDeviceNum());
						req.put("Token", AppConfigs.getCommunicateToken());
						strIP=Helper.getCurrentSubnetIP();
						if(!strIP.isEmpty()) req.put("SubnetIP", strIP);
						int nVolume=Helper.getCurrentVolume(CommunicateService.this);
						if(nVolume>=0)
							req.put("Volume",nVolume);
						
						
						Log.d("doDDNS()",req.toString());
						// TaskHandler处理这个任务
						new TaskHandler(CommunicateService.this).handle(
								"DdnsInfo", req);
						
						
					}catch (JSONException e) {
						e.printStackTrace();
					}catch (Exception e) {
						e.printStackTrace();
					}
				}
				
				// Runs after every round, whatever triggered it, clearing timerZ so the
				// main-thread runnable may send the next 1002.
				timerCtlHandler.obtainMessage(1002).sendToTarget();
				
				Helper.CursorClose(cursorError);
			}
			// 下线通知
			private void doGoodbye() {
			
				// Sends a single Goodbye request with no retry; a failure while building it is
				// only printed.
				try {
					JSONObject req = new JSONObject();
					req.put("Action", "Goodbye");
					req.put("DeviceNum", AppConfigs.getDeviceNum());
					req.put("Token", AppConfigs.getCommunicateToken());
					Log.d("doGoodbye()",req.toString());
					// TaskHandler处理这个任务
					new TaskHandler(CommunicateService.this).handle(
							"Goodbye", req);
					
					
				}catch (JSONException e) {
					e.printStackTrace();
				}catch (Exception e) {
					e.printStackTrace();
				}
				
			}
		}.start();
		
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregisters the observer and stops the timer before the worker Looper is quit.
		if (errorInfoObserver != null) {
			getContentResolver().unregisterContentObserver(errorInfoObserver);
		}
		timerHandler.removeCallbacks(runnable);
		if (eventHandler != null) {
			// Quitting ends Looper.loop in doRoutine so the worker thread can finish; nulling the
			// field makes onStartCommand and timerCtlHandler stop forwarding.
			eventHandler.getLooper().quit();
			eventHandler = null;
		}
	}
	 
	
}
