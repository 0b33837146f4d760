/*
 * Runs a background service that takes a device through a fixed server exchange: register, report
 * system info, report configuration, then loop, sending queued error records or, when none are
 * queued, changed network, volume and orientation values. Every step runs as a message on one
 * Handler. Each HTTP success callback sets its stage flag and posts EVENT_GOON, and doRoutine then
 * starts the first stage whose static flag is still false. Failures and non-zero server replies
 * post EVENT_GOON again after a delay, and a 20-minute Timer posts into the same Handler, so the
 * routine runs again even when no message is pending. Callers steer the service through an int
 * "action" extra in the start intent, which clears stage flags or asks for an error report.
 */
package com.selmedor.communicate.communicate;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.provider.Settings;
import android.util.DisplayMetrics;

import com.selmedor.application.AppConfigs;
import com.selmedor.application.AppStatus;
import com.selmedor.communicate.bean.PassiveInfo;
import com.selmedor.communicate.global.DES;
import com.selmedor.communicate.global.Helper;
import com.selmedor.middle.log.Log;
import com.selmedor.communicate.global.Tools;
import com.selmedor.communicate.global.WebUtils;
import com.selmedor.communicate.http.request.onHttpResponseListener;
import com.selmedor.communicate.utils.SDCardUtil;
import com.selmedor.communicate.utils.StorageMgr;
import com.selmedor.manager.errors.ErrorInfo;
import com.selmedor.manager.errors.ErrorManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

public class CommunicateService extends Service {
    /**
     * Message codes handled by SafeHandler. onStartCommand treats an "action" extra equal to
     * EVENT_ROOT as a no-op.
     */
    public final static int EVENT_ROOT = 1000;

    /**
     * 报错.
     */
    public final static int EVENT_ERROR = 1001;

    /**
     * Posted from the Timer thread each time the 20-minute task fires. The handler re-arms the
     * timer and then runs the routine.
     */
    public final static int EVENT_TIMER = 1002;

    /**
     * Posted for action 106 and cleared in onDestroy.
     */
    public final static int EVENT_GOODBYE = 1003;

    /**
     * Wakes doRoutine; nearly every path through the service ends by posting this code, now or
     * after a delay.
     */
    public final static int EVENT_GOON = 1004;

    /**
     * Stage flags are static, so they outlive a single service instance while the process lives. A
     * restarted service keeps its finished stages unless onStartCommand clears them. bRegisterDone
     * is also recomputed from the stored device number in onCreate and doRoutine.
     */
    private static boolean bRegisterDone;
    private static boolean bSystemInfoDone;
    private static boolean bConfigInfoDone;
    private static boolean bErrorInfoDone;
    private static boolean bRootQueryDone;

    /**
     * Delay in ms between loop rounds after an error or DDNS report. It starts at 45 s and is
     * replaced by any ddns value above 1000 from a successful reply.
     */
    private static int mDDNSTime = 45000;
    /**
     * Time of the last request that passed onCheckFreq. It is static and shared by all listeners,
     * so the 2 s spacing applies to every request type at once.
     */
    private static long http_moment = System.currentTimeMillis();

    Timer timer;
    ErrorInfoObserver errorInfoObserver;
    /**
     * Hardware addresses, read once in onCreate and reused in the register and system-info
     * payloads.
     */
    public String wifiMac = "";
    public String ethernetMac = "";
    public String bluetoothMac = "";


    /**
     * Last DDNS values that got a reply. The start values make the first round send everything: -1
     * differs from any real volume, and an empty string differs from any non-empty IP or
     * orientation. Being static, they survive service restarts in the same process.
     */
    static int mCurrVolume = -1;
    static String mCurrOrientation = "";
    static String mCurrSubnetIP = "";

    /**
     * Created while the service object is built, so its messages run on the thread that creates
     * the service.
     */
    private Handler mHandler = new SafeHandler(this);

    /**
     * Holds the service weakly, so delayed messages left in the queue do not keep a destroyed
     * service reachable. A message that arrives after the service has been collected is dropped.
     */
    static class SafeHandler extends Handler {
        WeakReference<CommunicateService> mWeakReference;

        private SafeHandler(CommunicateService geActivity) {
            mWeakReference = new WeakReference<>(geActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (mWeakReference == null || mWeakReference.get() == null) return;

            CommunicateService activity = mWeakReference.get();
            switch (msg.what) {
                case EVENT_ROOT:
                    // Each case first removes pending messages of its own code. Several queued or
                    // delayed EVENT_GOON posts, for example a retry plus a scheduled round,
                    // therefore collapse into one routine run.
                    removeMessages(EVENT_ROOT);
                    break;
                case EVENT_ERROR:
                    removeMessages(EVENT_ERROR);
                    activity.doError();
                    break;
                // After the timer is re-armed, control falls through into the EVENT_GOON case and
                // runs the routine at once.
                case EVENT_TIMER:
                    removeMessages(EVENT_TIMER);
                    activity.ResetDDNSTimer();
                case EVENT_GOON:
                    removeMessages(EVENT_GOON);
                    // 主路线，只有基础信息全部正确执行完成以后，才需要走到队列的最后一步
                    activity.doRoutine();
                    break;
            }
        }
    }


    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // Only intents that carry an "action" extra do anything. The default of 100 is never used,
        // because hasExtra is checked first.
        if (intent != null && intent.hasExtra("action")) {
            int ac = intent.getIntExtra("action", 100);
            if (ac != EVENT_ROOT) {
                switch (ac) {
                    // 101 clears all four stage flags, so the next run registers again and
                    // re-sends both reports.
                    case 101:
                        bRegisterDone = false;
                        bSystemInfoDone = false;
                        bConfigInfoDone = false;
                        bErrorInfoDone = false;
                        mHandler.obtainMessage(CommunicateService.EVENT_GOON).sendToTarget();
                        break;
                    // 102 and 103 each clear one report flag. Because doRoutine takes stages in
                    // order, once registration is done only that report is sent again before the
                    // loop resumes.
                    case 102:
                        bSystemInfoDone = false;
                        mHandler.obtainMessage(CommunicateService.EVENT_GOON).sendToTarget();
                        break;
                    case 103:
                        bConfigInfoDone = false;
                        mHandler.obtainMessage(CommunicateService.EVENT_GOON).sendToTarget();
                        break;
                    // 104 only wakes the routine and clears nothing.
                    case 104:
                        mHandler.obtainMessage(CommunicateService.EVENT_GOON).sendToTarget();
                        break;
                    // 105 sends queued errors now instead of waiting for the next round.
                    case 105:
                        mHandler.obtainMessage(CommunicateService.EVENT_ERROR).sendToTarget();
                        break;
                    case 106:
                        mHandler.obtainMessage(CommunicateService.EVENT_GOODBYE).sendToTarget();
                        break;
                    default:
                        // 缺省方式是执行一次作为唤醒方式
                        mHandler.obtainMessage(CommunicateService.EVENT_GOON).sendToTarget();
                        break;
                }
            }
        }

        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        wifiMac = WebUtils.getWifiMacAddress(this);
        ethernetMac = WebUtils.getEthernetMacAddress1();
        bluetoothMac = Settings.Secure.getString(getContentResolver(), "bluetooth_address");

        // 首先判断是否已经获得设备号数据
        int dnum = AppConfigs.getDeviceNum();
        // A stored device number above zero means an earlier run registered, so the register stage
        // is skipped.
        if (dnum > 0) bRegisterDone = true;

        // Starts the message chain. The timer armed next is a separate path into the same handler.
        mHandler.obtainMessage(CommunicateService.EVENT_GOON).sendToTarget();

        // 设定20分钟的闹铃器
        ResetDDNSTimer();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Removing every code stops the chain. Otherwise, delayed EVENT_GOON posts would still
        // reach the handler, which checks only whether the service object has been collected.
        mHandler.removeMessages(CommunicateService.EVENT_ROOT);
        mHandler.removeMessages(CommunicateService.EVENT_ERROR);
        mHandler.removeMessages(CommunicateService.EVENT_GOON);
        mHandler.removeMessages(CommunicateService.EVENT_TIMER);
        mHandler.removeMessages(CommunicateService.EVENT_GOODBYE);

        // Cancelling the Timer ends its thread and drops the pending 20-minute task.
        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
        }
    }

    // 函数的主思路是，进行注册，获得ID后需要进行一次基础信息汇报，然后才是定时信息周期性汇报，只有状态全部达标以后才会进入周期汇报过程
    private void doRoutine() {
        // Re-checked on every run, so a cleared device number forces registration again even when
        // the flag says it is done.
        int dnum = AppConfigs.getDeviceNum();
        if (dnum <= 0) bRegisterDone = false;

        // Stages run strictly in order, one per call. Each success callback sets its flag and
        // posts EVENT_GOON, which brings control back here for the next stage. Nothing in this
        // class sets bErrorInfoDone to true, so once the first three stages are done every run
        // ends in doError, and that makes the periodic loop.
        if (!bRegisterDone) {
            doRegister();
        } else if (!bSystemInfoDone) {
            doSysReport();
        } else if (!bConfigInfoDone) {
            doConfigReport();
        } else if (!bErrorInfoDone) {
            doError();
        }
    }

    // 执行注册
    public void doRegister() {
        try {
            // The base listener's onSuccess runs first and handles retries. This override then
            // passes the reply to TaskHandlers and marks the stage done only for ret 0 or a null
            // reply.
            onHttpResponseListener httpRL = new HttpResponseListener() {
                @Override
                public void onSuccess(Object result) {
                    super.onSuccess(result);

                    PassiveInfo info = (PassiveInfo) result;
                    TaskHandlers.doHandler(CommunicateService.this, info);

                    // A non-zero ret stops here because super.onSuccess has already scheduled the
                    // next step, either a delayed retry or an immediate re-registration.
                    if (info != null && info.ret != 0) return;

                    bRegisterDone = true;
                    mHandler.obtainMessage(CommunicateService.EVENT_GOON).sendToTarget();
                }
            };

            // The payload is built on the handler thread before PingPong takes it. If building or
            // sending throws, the exception is only printed and no message is posted, so the chain
            // waits for the 20-minute timer.
            JSONObject req = new PropCollect().doCollectRegister();
            PingPong.doRequest("register", req, httpRL, PassiveInfo.class);


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 执行系统信息汇报
    private void doSysReport() {
        try {
            // Same pattern as doRegister: the base class handles retries, and only ret 0 or a null
            // reply sets bSystemInfoDone.
            onHttpResponseListener httpRL = new HttpResponseListener() {
                @Override
                public void onSuccess(Object result) {
                    super.onSuccess(result);

                    PassiveInfo info = (PassiveInfo) result;
                    TaskHandlers.doHandler(CommunicateService.this, info);

                    if (info != null && info.ret != 0) return;

                    bSystemInfoDone = true;
                    mHandler.obtainMessage(CommunicateService.EVENT_GOON).sendToTarget();
                }

                @Override
                public void onDataFailed(String reason) {
                    super.onDataFailed(reason);
                }
            };

            JSONObject req = new PropCollect().doCollectSysteminfo();
            PingPong.doRequest("systeminfo", req, httpRL, PassiveInfo.class);


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 执行配置信息汇报
    private void doConfigReport() {
        try {
            // Same pattern as doRegister, setting bConfigInfoDone.
            onHttpResponseListener httpRL = new HttpResponseListener() {
                @Override
                public void onSuccess(Object result) {
                    super.onSuccess(result);

                    PassiveInfo info = (PassiveInfo) result;
                    TaskHandlers.doHandler(CommunicateService.this, info);

                    if (info != null && info.ret != 0) return;

                    bConfigInfoDone = true;
                    mHandler.obtainMessage(CommunicateService.EVENT_GOON).sendToTarget();
                }
            };

            JSONObject req = new PropCollect().doCollectConfiginfo();
            PingPong.doRequest("configinfo", req, httpRL, PassiveInfo.class);


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 执行错误信息汇报
    private void doError() {
        try {

            // An empty object means no errors are queued, because doCollectError adds "Items" only
            // when there is at least one. The round then becomes a DDNS report.
            final JSONObject req = new PropCollect().doCollectError();
            if (req.length() != 0) {
                onHttpResponseListener httpRL = new HttpResponseListener() {
                    @Override
                    public void onSuccess(Object result) {
                        super.onSuccess(result);

                        // Stored errors are deleted as soon as any reply arrives, whatever its ret
                        // value, and before TaskHandlers runs.
                        new PropCollect().doRemoveErrors(req);

                        PassiveInfo info = (PassiveInfo) result;
                        TaskHandlers.doHandler(CommunicateService.this, info);

                        // Schedules the next round after mDDNSTime. For a non-zero ret the base
                        // class has also posted a sooner retry, and whichever message runs first
                        // removes the other.
                        mHandler.sendEmptyMessageDelayed(EVENT_GOON, mDDNSTime);
                    }
                };

                PingPong.doRequest("errors", req, httpRL, PassiveInfo.class);

            } else {
                doDDNS();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 进行DDNS操作，只上报有变化的数据
    private void doDDNS() {
        try {
            // Holds only the fields that differ from the last values that got a reply. It is sent
            // even when empty, so each round still reaches the server and gets a reply.
            final JSONObject req = new PropCollect().doCollectDDNS();
            onHttpResponseListener httpRL = new HttpResponseListener() {
                @Override
                public void onSuccess(Object result) {
                    super.onSuccess(result);

                    try {
                        // The sent values become current only after a reply, whatever its ret. A
                        // failed request leaves them unchanged, so the same changes are sent again
                        // next round. Volume was put as an int and is read back as text, then
                        // parsed.
                        if (req.has("SubnetIP")) mCurrSubnetIP = req.getString("SubnetIP");
                        if (req.has("Orientation")) mCurrOrientation = req.getString("Orientation");
                        if (req.has("Volume")) mCurrVolume = Integer.parseInt(req.getString("Volume"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    PassiveInfo info = (PassiveInfo) result;
                    TaskHandlers.doHandler(CommunicateService.this, info);

                    mHandler.sendEmptyMessageDelayed(EVENT_GOON, mDDNSTime);
                }
            };

            PingPong.doRequest("ddns", req, httpRL, PassiveInfo.class);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Shared retry logic for every request. Subclasses call super.onSuccess first and then add
     * their own stage handling.
     */
    class HttpResponseListener implements onHttpResponseListener {
        private final static int MIN_HTTP_INTERVAL = 2000;

        /**
         * Example: http_moment 10000, now 11500 gives diff 500. EVENT_GOON is reposted in 500 ms
         * and false is returned. At now 12000 or later, the time is recorded and true is returned.
         */
        public boolean onCheckFreq() {
            long diff = http_moment + MIN_HTTP_INTERVAL - System.currentTimeMillis();
            if (diff > 0) {
                mHandler.sendEmptyMessageDelayed(EVENT_GOON, diff);
                return false;
            }

            http_moment = System.currentTimeMillis();
            return true;
        }

        /**
         * Example: ret 1234 clears registration and reruns at once. Ret 5 retries in 8 s with a
         * network, or 45 s without one. Ret 0 with ddns 60000 sets the loop delay to 60 s, while a
         * ddns of 1000 or less keeps the old delay. A null reply does nothing here.
         */
        public void onSuccess(Object result) {
            PassiveInfo info = (PassiveInfo) result;
            if (info != null) {
                if (info.ret == 1234) { // 服务器要求重新注册
                    bRegisterDone = false;
                    mHandler.obtainMessage(CommunicateService.EVENT_GOON).sendToTarget();
                } else {
                    if (info.ret != 0) { // 有错误，再次请求并执行
                        mHandler.sendEmptyMessageDelayed(EVENT_GOON, getRequestDelay());
                    } else if (info.ddns > 1000) {
                        mDDNSTime = info.ddns;
                    }
                }
            }
        }

        /**
         * Stage flags stay false, so the delayed run repeats the same stage.
         */
        public void onConnectFailed() {
            // 失败之后，延时再请求
            mHandler.sendEmptyMessageDelayed(EVENT_GOON, getRequestDelay());
        }

        public void onDataFailed(String reason) {
            // 失败之后，延时再请求
            mHandler.sendEmptyMessageDelayed(EVENT_GOON, getRequestDelay());

            Log.i(">>>>>>>>>>>>>>>>>>>>>>>CommunicationService:", "onDataFailed()");

            // Code 6001 goes into the error store, and a later doError round sends it.
            ErrorManager.getInstance().insert(6001, reason);
        }
    }

    /**
     * Retry delay in ms: 45000 when WebUtils reports no network, otherwise 8000.
     */
    private long getRequestDelay() {
        if (!WebUtils.isNetworkOK(this)) return 45000;

        return 8000;
    }


    /**
     * Replaces any existing Timer instead of adding a task to it, so only one 20-minute task is
     * pending at a time. The TimerTask runs on the Timer's own thread and only posts a message, so
     * the routine itself still runs on the handler's thread.
     */
    private void ResetDDNSTimer() {
        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
        }

        timer = new Timer();

        TimerTask timertask = new TimerTask() {
            @Override
            public void run() {
                mHandler.obtainMessage(EVENT_TIMER).sendToTarget();
            }
        };

        // 1200000 ms is 20 minutes. The task fires once; the handler's EVENT_TIMER case calls this
        // method again, which makes it repeat.
        timer.schedule(timertask, 1200000);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients can start this service but not bind to it.
        return null;
    }

    /**
     * Builds the JSON body for each request from the service's fields, AppConfigs settings and
     * device properties. Failures are recorded through ErrorManager instead of being thrown, so
     * callers always get an object, possibly only partly filled.
     */
    private class PropCollect {
        @SuppressLint("HardwareIds")
        private JSONObject doCollectRegister() {
            JSONObject jObject = new JSONObject();

            try {
                jObject.put("MAC", wifiMac);
                jObject.put("EthernetMAC", ethernetMac);
                jObject.put("BTMAC", bluetoothMac);
                jObject.put("AndroidID", Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID));
                jObject.put("CPUSerial", Tools.getCPUSerial());
                jObject.put("timestamp", System.currentTimeMillis());
                // The signature is the DES encoding of the payload text as it stands before the
                // signature key is added, so it covers the six fields above. If any earlier put
                // throws, no signature is added.
                String secret = new DES().encode("YOUR_DES_KEY", jObject.toString());
                jObject.put("signature", secret);
            } catch (Exception e) {
                e.printStackTrace();
                ErrorManager.getInstance().insert(7000, "RegisterInfo Fail: " + Helper.getErrorInfo(e));
            }

            return jObject;
        }

        /**
         * 按照服务器的要求，收集数据信息并打包准备请求
         */
        private JSONObject doCollectSysteminfo() {
            JSONObject jObject = new JSONObject();

            try {

                // The four try blocks are independent: a failing group drops only the keys after
                // the failure in that block, and the other blocks are still reported.
                DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
                jObject.put("ResolutionX", displayMetrics.widthPixels);
                jObject.put("ResolutionY", displayMetrics.heightPixels);
                jObject.put("Density", displayMetrics.density);

                jObject.put("Connectivity", Tools.getNetworkType(CommunicateService.this));
                jObject.put("AppVersCode", AppConfigs.getAppVersionCode());
                jObject.put("AppVers", AppConfigs.getAppVersion(CommunicateService.this));
            } catch (Exception e) {
                ErrorManager.getInstance().insert(7000, "DeviceInfo Fail: " + Helper.getErrorInfo(e));
                e.printStackTrace();
            }

            try {
                jObject.put("Manufacturer", android.os.Build.MANUFACTURER);
                jObject.put("Model", android.os.Build.MODEL);
                jObject.put("Board", android.os.Build.BOARD);
                jObject.put("BootLoader", android.os.Build.BOOTLOADER);
                jObject.put("Brand", android.os.Build.BRAND);
                jObject.put("Product", android.os.Build.PRODUCT);
                jObject.put("Hardware", android.os.Build.HARDWARE);
                jObject.put("Release", "Android " + android.os.Build.VERSION.RELEASE);
                jObject.put("SDK_INT", android.os.Build.VERSION.SDK_INT);
                jObject.put("OSCode", Build.ID);
                jObject.put("Display", Build.DISPLAY);
                jObject.put("Device", Build.DEVICE);
                jObject.put("FingerPrint", Build.FINGERPRINT);
                jObject.put("OEMCode", Build.MANUFACTURER.toLowerCase());
                jObject.put("OEMInfo", Build.MODEL.toLowerCase());
                jObject.put("DeviceType", Build.BOARD);
                jObject.put("HWSer", android.os.Build.HARDWARE);
            } catch (Exception e) {
                ErrorManager.getInstance().insert(7000, "DeviceInfo Fail: " + Helper.getErrorInfo(e));
                e.printStackTrace();
            }


            try {
                jObject.put("AndroidID", Settings.Secure.getString(CommunicateService.this.getContentResolver(), Settings.Secure.ANDROID_ID));
                jObject.put("Language", getResources().getConfiguration().locale.getLanguage());
                // Indexes 0 and 1 are read. A shorter array throws, and the rest of this block's
                // keys are skipped.
                String[] strs = Tools.getCpuInfo2();
                jObject.put("CPU", strs[0]);
                jObject.put("CPUClock", strs[1]);
                jObject.put("CPUABI", android.os.Build.CPU_ABI);
                jObject.put("CPUABI2", android.os.Build.CPU_ABI2);
                jObject.put("CPUSerial", Tools.getCPUSerial());
                jObject.put("RamSize", Tools.getTotalMemorySize(CommunicateService.this));
                jObject.put("MAC", wifiMac);
                jObject.put("EthernetMAC", ethernetMac);
                jObject.put("BTMAC", bluetoothMac);
            } catch (Exception e) {
                ErrorManager.getInstance().insert(7000, "DeviceInfo Fail: " + Helper.getErrorInfo(e));
                e.printStackTrace();
            }

            try {
                jObject.put("ServerEntry", AppConfigs.getBaseEntry());
                jObject.put("SockVers", "v3");
                // Each numeric setting goes through Integer.parseInt. A missing or non-numeric
                // value throws and leaves the later keys of this block out.
                jObject.put("AppID", Integer.parseInt(AppConfigs.getValue("AppID")));
                jObject.put("SelfBoot", Integer.parseInt(AppConfigs.getValue("SelfBoot")));
                jObject.put("TBS", Integer.parseInt(AppConfigs.getValue("TBS")));
                jObject.put("HasRoot", Integer.parseInt(AppConfigs.getValue("HasRoot")));
                jObject.put("Overlay", Integer.parseInt(AppConfigs.getValue("CanOverlay")));
                jObject.put("StorageStat", Integer.parseInt(AppConfigs.getValue("StorageStat")));
                jObject.put("HwApiName", AppConfigs.getHwApiName());
            } catch (Exception e) {
                ErrorManager.getInstance().insert(7000, "DeviceInfo Fail: " + Helper.getErrorInfo(e));
                e.printStackTrace();
            }

            return jObject;
        }

        /**
         * 按照服务器的要求，收集配置数据信息并打包准备请求
         */
        private JSONObject doCollectConfiginfo() {
            JSONObject jObject = new JSONObject();

            try {
                // One try covers every setting, so the first value that fails to parse ends the
                // block, and the storage block below still runs. TextSize, SubtitleLocation and
                // PowerTiming are sent as text; the rest are sent as ints.
                jObject.put("Angle", Integer.parseInt(AppConfigs.getValue("Angle")));
                jObject.put("Activated", Integer.parseInt(AppConfigs.getValue("Activated")));
                jObject.put("HTMLTime", Integer.parseInt(AppConfigs.getValue("DefaultHTMLTime")));
                jObject.put("PictureTime", Integer.parseInt(AppConfigs.getValue("DefaultPictureTime")));
                jObject.put("Effect", Integer.parseInt(AppConfigs.getValue("PictureEffection")));
                jObject.put("FontSize", Integer.parseInt(AppConfigs.getValue("FontSize")));
                jObject.put("TextSize", AppConfigs.getValue("TextSize"));
                jObject.put("VideoStretch", Integer.parseInt(AppConfigs.getValue("VideoStretch")));
                jObject.put("VideoTop", Integer.parseInt(AppConfigs.getValue("VideoTop")));
                jObject.put("PicStretch", Integer.parseInt(AppConfigs.getValue("PictureStretch")));
                jObject.put("TVStretch", Integer.parseInt(AppConfigs.getValue("TVStretch")));
                jObject.put("TVBlockTime", Integer.parseInt(AppConfigs.getValue("TVBlockTime")));
                jObject.put("MusicMode", Integer.parseInt(AppConfigs.getValue("MusicMode")));
                jObject.put("SubtitleMode", Integer.parseInt(AppConfigs.getValue("SubtitleMode")));
                jObject.put("SbtLocation", AppConfigs.getValue("SubtitleLocation"));
                jObject.put("SbtSize", Integer.parseInt(AppConfigs.getValue("SubtitleSize")));
                jObject.put("SbtSpeed", Integer.parseInt(AppConfigs.getValue("SubtitleSpeed")));
                jObject.put("WindowsMode", Integer.parseInt(AppConfigs.getValue("WindowsMode")));
                jObject.put("WinPicStretch", Integer.parseInt(AppConfigs.getValue("WinPicStretch")));
                jObject.put("WinVideoStretch", Integer.parseInt(AppConfigs.getValue("WinVideoStretch")));
                jObject.put("WinTvStretch", Integer.parseInt(AppConfigs.getValue("WinTvStretch")));
                jObject.put("WinPicTime", Integer.parseInt(AppConfigs.getValue("WinPicTime")));
                jObject.put("WinPicEffect", Integer.parseInt(AppConfigs.getValue("WinPicEffect")));
                jObject.put("AutoInWindow", Integer.parseInt(AppConfigs.getValue("AutoInWindow")));
                jObject.put("TouchEnable", Integer.parseInt(AppConfigs.getValue("TouchEnable")));
                jObject.put("MediaControl", Integer.parseInt(AppConfigs.getValue("MediaControl")));
                jObject.put("FingerSwitch", Integer.parseInt(AppConfigs.getValue("FlipSwitch")));
                jObject.put("FingerTime", Integer.parseInt(AppConfigs.getValue("FlipTime")));
                jObject.put("DutyMode", Integer.parseInt(AppConfigs.getValue("DutyMode")));
                jObject.put("DutyMedia", Integer.parseInt(AppConfigs.getValue("DutyMedia")));
                jObject.put("DutyTime", Integer.parseInt(AppConfigs.getValue("DutyTime")));
                jObject.put("NoExit", Integer.parseInt(AppConfigs.getValue("NoExit")));
                jObject.put("AutoStartup", Integer.parseInt(AppConfigs.getValue("AutoStartup")));
                jObject.put("HideNav", Integer.parseInt(AppConfigs.getValue("HideNav")));
                jObject.put("OfflineAllow", Integer.parseInt(AppConfigs.getValue("OfflineAllow")));
                jObject.put("PlaylistOnLocal", Integer.parseInt(AppConfigs.getValue("PlaylistOnLocal")));
                jObject.put("QueryInterval", Integer.parseInt(AppConfigs.getValue("MinQueryInterval")));
                jObject.put("PlayWatcher", Integer.parseInt(AppConfigs.getValue("PlayWatcher")));
                jObject.put("SysTextSize", Integer.parseInt(AppConfigs.getValue("SysTextSize")));
                jObject.put("BootDelay", Integer.parseInt(AppConfigs.getValue("BootDelay")));
                jObject.put("TimedPower", Integer.parseInt(AppConfigs.getValue("TimedPower")));
                jObject.put("PowerTiming", AppConfigs.getValue("PowerTiming"));
                jObject.put("SockService", Integer.parseInt(AppConfigs.getValue("SockService")));
                jObject.put("LedMode", Integer.parseInt(AppConfigs.getValue("LedMode")));
                jObject.put("DisplayWidth", Integer.parseInt(AppConfigs.getValue("DisplayWidth")));
                jObject.put("DisplayHeight", Integer.parseInt(AppConfigs.getValue("DisplayHeight")));
            } catch (Exception e) {
                ErrorManager.getInstance().insert(7000, "DeviceInfo Fail: " + Helper.getErrorInfo(e));
                e.printStackTrace();
            }

            try {
                ArrayList<SDCardUtil.SDCardStat> sdCardStats = StorageMgr.getStorageStats(CommunicateService.this);
                // Always writes three slots named with no suffix, then 1, then 2, so the server
                // sees all nine keys. Example: with two cards, slots 0 and 1 carry real paths and
                // sizes, and slot 2 gets "" and 0.
                for (int i = 0; i < 3; i++) {
                    if (i < sdCardStats.size()) {
                        jObject.put("StorageName" + (i > 0 ? i : ""), sdCardStats.get(i).rootPath);
                        jObject.put("StorageSize" + (i > 0 ? i : ""), sdCardStats.get(i).totalSize);
                        jObject.put("StorageLeftSize" + (i > 0 ? i : ""), sdCardStats.get(i).freeSize);
                    } else {
                        jObject.put("StorageName" + (i > 0 ? i : ""), "");
                        jObject.put("StorageSize" + (i > 0 ? i : ""), 0);
                        jObject.put("StorageLeftSize" + (i > 0 ? i : ""), 0);
                    }
                }
                // Internal storage is reported separately from the external slots.
                SDCardUtil.SDCardStat interStat = SDCardUtil.getInterStat(CommunicateService.this);
                jObject.put("InnerStorageLeftSize", interStat.freeSize);
                jObject.put("InnerStorageSize", interStat.totalSize);

            } catch (Exception e) {
                ErrorManager.getInstance().insert(7000, "StorageInfo Fail: " + Helper.getErrorInfo(e));
                e.printStackTrace();
            }

            return jObject;
        }


        private JSONObject doCollectError() {
            JSONObject jObject = new JSONObject();
            JSONArray jItems = new JSONArray();
            try {
                // Reads every stored error record and builds one item per record. Sending these
                // items, and deleting them in doRemoveErrors, relies on findAll returning the same
                // records in the same order both times.
                List<ErrorInfo> entities = ErrorManager.getInstance().findAll();
                if (entities != null) {

                    for (ErrorInfo item : entities) {
                        // Fields are turned into strings so the "not set" markers can be tested: a
                        // sub code or playlist of 0, and a media id that is -1 or empty, are left
                        // out. Example: code 7000, sub code 0, media -1 gives an item with only
                        // ErrorCode, VersCode and ErrorInfo when it is present.
                        String code = "" + item.getCode();
                        String subcode = "" + item.getSubCode();
                        String mediaid = item.getMediaID();
                        String playlistid = "" + item.getPlaylistID();
                        String errinfo = item.getInfo();

                        JSONObject jItem = new JSONObject();

                        jItem.put("ErrorCode", Integer.parseInt(code));
                        if (!subcode.isEmpty() && !subcode.equals("0"))
                            jItem.put("SubErrorCode", Integer.parseInt(subcode));
                        if (mediaid != null && !mediaid.isEmpty() && !mediaid.equals("-1"))
                            jItem.put("MediaID", mediaid);
                        if (!playlistid.isEmpty() && !playlistid.equals("0"))
                            jItem.put("PlaylistID", Integer.parseInt(playlistid));
                        if (errinfo != null && !errinfo.isEmpty())
                            jItem.put("ErrorInfo", errinfo);
                        jItem.put("VersCode", AppConfigs.getAppVersionCode());

                        jItems.put(jItem);
                    }

                    // Items is attached only when non-empty, which keeps the object empty when
                    // there are no errors.
                    if (jItems.length() != 0) {
                        jObject.put("Items", jItems);
                    }
                }

            } catch (Exception e) {
                // A failure here is itself stored as error 7003. Items built before the failure
                // are dropped, because Items is attached only at the end.
                ErrorManager.getInstance().insert(7003, "ConfigInfo Fail: " + Helper.getErrorInfo(e));
                e.printStackTrace();
            }

            return jObject;
        }

        private JSONObject doCollectDDNS() {
            JSONObject jObject = new JSONObject();

            try {
                String ip = WebUtils.getLocalIp1();
                // An empty IP is never sent, so losing the address leaves mCurrSubnetIP unchanged.
                if (!ip.isEmpty() && !ip.equals(mCurrSubnetIP)) jObject.put("SubnetIP", ip);

                int iv = Helper.getCurrentVolume(CommunicateService.this);
                // Example: mCurrVolume 7 and a current volume of 7 leaves Volume out; a current
                // volume of 9 sends it.
                if (iv != mCurrVolume) jObject.put("Volume", iv);

                String screenOri = AppStatus.getScreenOrientation();
                if (!screenOri.equals(mCurrOrientation)) jObject.put("Orientation", screenOri);
            } catch (Exception e) {
                ErrorManager.getInstance().insert(7003, "ConfigInfo Fail: " + Helper.getErrorInfo(e));
                e.printStackTrace();
            }

            return jObject;
        }

        private void doRemoveErrors(JSONObject jObject) {
            try {
                // Only the items sent are deleted: the oldest ones, as doCollectError read them.
                int sent = jObject.getJSONArray("Items").length();
                List<ErrorInfo> entities = ErrorManager.getInstance().findAll();
                for (int i = 0; i < sent && i < entities.size(); i++)
                    ErrorManager.getInstance().deleteOne((int) entities.get(i).getId());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
