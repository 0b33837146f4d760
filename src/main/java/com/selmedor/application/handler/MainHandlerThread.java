/*
 * Runs a looper thread for application-wide work, plus EventBus subscribers that react on the main
 * thread. START_PROCESS starts the NTP routine and applies power timing; STOP_PROCESS only drops
 * pending start and stop messages; SHOW_TOAST shows a bad-connection toast unless offline use is
 * allowed. Config changes restart NTP, start the second tasks or reapply power timing. TTS
 * requests and store scans are passed on, and app updates switch the UI to BootMapActivity.
 */
package com.selmedor.application.handler;

import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.widget.Toast;

import com.google.gson.Gson;
import com.selmedor.advertisement.R;
import com.selmedor.application.MyApplication;
import com.selmedor.application.config.ConfigGet;
import com.selmedor.application.runtime.status.StatusSet;
import com.selmedor.bean.config.CfgChangedEnum;
import com.selmedor.bean.others.PowerInfo;
import com.selmedor.communicate.bean.CfgChangedSet;
import com.selmedor.communicate.bean.common.ImHereInfo;
import com.selmedor.communicate.bean.common.PlayTtsInfo;
import com.selmedor.communicate.bean.common.SimpleValueInfo;
import com.selmedor.communicate.bean.passive.UpdateAppInfo;
import com.selmedor.hardware.power.SetPower;
import com.selmedor.hardware.power.TimedPower;
import com.selmedor.middle.constant.ActionConst;
import com.selmedor.middle.error.ErrorMgr;
import com.selmedor.middle.log.Log;
import com.selmedor.middle.toast.ToastManager;
import com.selmedor.player.activity.BootMapActivity;
import com.selmedor.player.tts.ttsXF;
import com.selmedor.service.ntp.NtpRoutine;
import com.selmedor.storage.store.ReportStoreMedia;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainHandlerThread extends HandlerThread  {
    public static final int MAIN_HANDLE_START_PROCESS    = 1;
    public static final int MAIN_HANDLE_STOP_PROCESS     = 2;
    private static final int MAIN_HANDLE_SHOW_TOAST       = 9;
    private static final int MAIN_HANDLE_CURRENT_ITEM   = 10;
    private static final int MAIN_HANDLE_EXIT           = 11;

    private Handler mHandler = null;
    private static final String TAG = MainHandlerThread.class.getSimpleName();
    /**
     * volatile lets the double-checked lock in getInstance publish a fully built instance to other
     * threads.
     */
    private volatile static MainHandlerThread mInstance = null;


    /**
     * The constructor is private, so getInstance is the only way to create the thread; registering
     * here routes events to the subscriber methods from creation onward.
     */
    private MainHandlerThread(){
        super(TAG);
        EventBus.getDefault().register(this);
    }

    public static MainHandlerThread getInstance() {
        if (mInstance == null) {
            synchronized (MainHandlerThread.class) {
                if (mInstance == null) {
                    mInstance = new MainHandlerThread();
                    mInstance.start();
                }
            }
        }
        return mInstance;
    }

    @Override
    public synchronized void start() {
        if(!isAlive()){
            super.start();
        }
    }

    public void StartProcess(){
        getHandler().sendEmptyMessage(MAIN_HANDLE_START_PROCESS);
    }
    public void StopProcess(){
        getHandler().sendEmptyMessage(MAIN_HANDLE_STOP_PROCESS);
    }

    /**
     * Lazily builds the handler on this thread's looper; getLooper returns null only when the
     * thread is not alive, so start is tried first. If building fails, the trace is printed and
     * whatever mHandler holds is returned.
     */
    public Handler getHandler(){
        try {
            if (mHandler == null) {
                if (this.getLooper()==null){
                    start();
                    ErrorMgr.getInstance().insert(4001, "MainHandlerThread:getHandler():this.getLooper()==null");
                }
                mHandler = new Handler(this.getLooper()) {
                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        switch (msg.what) {
                            case MAIN_HANDLE_START_PROCESS://start necessary threads when necessary
                                // Duplicate queued starts are dropped so that NTP and power timing
                                // are started once per burst.
                                removeMessages(MAIN_HANDLE_START_PROCESS);
                                NtpRoutine.getInstance().doStart();
                                doPowerTiming();
                                break;

                            case MAIN_HANDLE_STOP_PROCESS:
                                removeMessages(MAIN_HANDLE_START_PROCESS);
                                removeMessages(MAIN_HANDLE_STOP_PROCESS);
                                break;

                            case MAIN_HANDLE_SHOW_TOAST://switch from network to local
                                if(!ConfigGet.system.OfflineAllow()) {
                                    ToastManager.showText(MyApplication.getInstance(), R.string.toast_bad_connection, Toast.LENGTH_LONG);
                                }
                                break;
                        }
                    }
                };
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        return mHandler;
    }

    /**
     * Shown only for a registered device, as the localized prefix followed by the device number.
     */
    public void ShowDeviceNum(){
        if(ConfigGet.basic.isDeviceRegistered()){
            String message = MyApplication.getContext().getResources().getString(R.string.toast_device_num) + ConfigGet.basic.DeviceNum();
            ToastManager.showText(MyApplication.getContext(), message, Toast.LENGTH_LONG);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventCfgChanged(CfgChangedSet cfgChanged){
        if(cfgChanged == null) return;
        if(cfgChanged.set.contains(CfgChangedEnum.NTPMODE)){
            NtpRoutine.getInstance().doStart();
        }

        if(cfgChanged.set.contains(CfgChangedEnum.WINDOWSMODE) || cfgChanged.set.contains(CfgChangedEnum.GESTURE)){
            getHandler().sendEmptyMessage(MAIN_HANDLE_CURRENT_ITEM);
        }

        if(cfgChanged.set.contains(CfgChangedEnum.DEVICENUM)){
            ServiceManager.doStartSecondTasks();
        }

        if(cfgChanged.set.contains(CfgChangedEnum.POWERTIMING)){
            doPowerTiming();
        }
    }

    // 定时开关机：把下一次开关机交给硬件，并设置RTCPowerReceiver的闹钟（启动时和设置改变时）
    private void doPowerTiming(){
        // The hardware power setting is applied every time, while the alarm is set only when timed
        // power is enabled. The stored PowerTiming string is parsed as JSON into PowerInfo; a
        // parse or alarm failure is printed and skipped, after SetPower has already run.
        SetPower.doSetPower(MyApplication.getContext());
        if(ConfigGet.system.TimedPowerEnable()){
            try {
                TimedPower.doPowerAlarm(MyApplication.getContext(), new Gson().fromJson(ConfigGet.system.PowerTiming(), PowerInfo.class));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventPlayTts(PlayTtsInfo playTtsInfo) {
        Log.i(TAG, "onEventPlayTts(): " + playTtsInfo.toString());
        // Speech is handed straight to the TTS engine on the main thread.
        ttsXF.getInstance().doTTS(playTtsInfo);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventImhere(ImHereInfo imHereInfo) {
        Log.i(TAG, "onEventImhere(): " + imHereInfo.toString());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventSimpleValueInfo(SimpleValueInfo simpleValueInfo) {
        if(simpleValueInfo == null) return;
        Log.i(TAG, "onEventSimpleValueInfo(): " + simpleValueInfo.toString());
        Intent intent;
        // REFRESH and STOPSUBTITLE do nothing here; stop, next and previous audio actions are
        // handled by AudioHandlerThread's own subscriber.
        switch (simpleValueInfo.action){
            case ActionConst.ACTION_REFRESH:
                break;
            case ActionConst.ACTION_STOPSUBTITLE:
                break;
            case ActionConst.ACTION_SCANSTORE://扫描仓库（ExternalStoreReceiver：外接储存拔出）
                ReportStoreMedia.doReport();
                break;
            case ActionConst.ACTION_UPDATE_APP:
                // Nothing happens if BootMapActivity is already showing. Otherwise the updating
                // status is set, BootMapActivity is launched with the event as an extra keyed by
                // the class's simple name, and the current activity is finished.
                // FLAG_ACTIVITY_NEW_TASK is needed because the start comes from the application
                // context.
                if(!(MyApplication.getCurrentActivity() instanceof BootMapActivity)){
                    Log.i(TAG, "not equals activity!!!  " + simpleValueInfo.toString());
                    StatusSet.setStatusUpdating();
                    intent = new Intent(MyApplication.getContext(), BootMapActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra(SimpleValueInfo.class.getSimpleName(), simpleValueInfo);
                    MyApplication.getInstance().startActivity(intent);
                    MyApplication.finishCurrentActivity();
                }
                break;
        }
    }


    /**********************************************************************************************/
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventUpdateApp(UpdateAppInfo updateAppInfo) {
        Log.i(TAG, "onEventUpdateApp(): " + updateAppInfo.toString());
        // Follows the same path as ACTION_UPDATE_APP, but passes the UpdateAppInfo under its own
        // class-name key, so BootMapActivity can tell which event started it.
        if(!(MyApplication.getCurrentActivity() instanceof BootMapActivity)){
            Log.i(TAG, "not equals activity!!!  " + updateAppInfo.toString());
            StatusSet.setStatusUpdating();
            Intent intent = new Intent(MyApplication.getContext(), BootMapActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra(UpdateAppInfo.class.getSimpleName(), updateAppInfo);
            MyApplication.getInstance().startActivity(intent);
            MyApplication.finishCurrentActivity();
        }
    }
}
