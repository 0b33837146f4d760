/*
 * Relaunches an activity whenever a check finds the app in the background. A routine check runs
 * every minute starting from onCreate, and an immediate check can be requested through the
 * action.type extra or a SimpleValueInfo event; after an immediate check the routine resumes three
 * seconds later. All checks run on the main thread through mHandler, which onDestroy clears along
 * with the EventBus registration.
 */
package com.selmedor.service.guard;

import android.app.Activity;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.Nullable;
import android.widget.Toast;

import com.selmedor.application.MyApplication;
import com.selmedor.communicate.bean.common.SimpleValueInfo;
import com.selmedor.middle.log.Log;
import com.selmedor.player.activity.BootMapActivity;
import com.selmedor.util.Helpers;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GuardService extends Service {

    /*
    This service periodically checks whether the app is in the foreground
    and brings it back to the front if it is not.
     */

    public static final int GUARDSERVICE_CHECK = 1000;
    /**
     * Code of the self-rescheduling message; at most one of these is pending at any time.
     */
    public static final int GUARDSERVICE_ROUTINE_CHECK = 1001;

    private static final int ROUTINE_TIMEOUT = 60 * 1000;

    public Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case GUARDSERVICE_CHECK:
                    // Dropping the pending routine message keeps a single loop; for a request at
                    // t=0 the checks run at 0, 3 s, 63 s, 123 s and so on.
                    removeMessages(GUARDSERVICE_ROUTINE_CHECK);
                    doCheck();
                    sendEmptyMessageDelayed(GUARDSERVICE_ROUTINE_CHECK, 3000L);
                    break;
                case GUARDSERVICE_ROUTINE_CHECK:
                    removeMessages(GUARDSERVICE_ROUTINE_CHECK);
                    doCheck();
                    sendEmptyMessageDelayed(GUARDSERVICE_ROUTINE_CHECK, ROUTINE_TIMEOUT);
                    break;
            }
        }
    };
    
    @Override
    public void onCreate() {
        super.onCreate();
        EventBus.getDefault().register(this);

        // The first routine check comes one minute after creation, not immediately.
        if (mHandler != null)
            mHandler.sendEmptyMessageDelayed(GUARDSERVICE_ROUTINE_CHECK, ROUTINE_TIMEOUT);

    }
    
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // With START_STICKY the system may restart the service with a null intent, which is why
        // the intent is checked.
        if (intent != null) {
            if (intent.hasExtra("action.type")) {
                int action = intent.getIntExtra("action.type", 0);
                if(action == GUARDSERVICE_CHECK) {
                    mHandler.obtainMessage(GUARDSERVICE_CHECK).sendToTarget();
                }
            }
        }
        return START_STICKY;
    }
    
    /**
     * BaseActivity.onPause posts dest "Service.Guard" action 1000: same effect as the
     * "action.type" extra.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventSimpleValueInfo(SimpleValueInfo simpleValueInfo) {
        if (simpleValueInfo == null) return;
        // Both the destination and the action must match; the constant on the left also copes with
        // a null dest.
        if ("Service.Guard".equals(simpleValueInfo.dest) && simpleValueInfo.action == GUARDSERVICE_CHECK) {
            mHandler.obtainMessage(GUARDSERVICE_CHECK).sendToTarget();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Clearing all messages ends the loop, since each routine check schedules the next one.
        mHandler.removeCallbacksAndMessages(null);
        Log.i(">>>>>>>>>>>>>>", "GuardService onDestroy!");
    }

    private void doCheck() {
        if (!Helpers.isAppOnForeground(GuardService.this)) {
            Class clazz;
            Activity currentActivity = MyApplication.getCurrentActivity();
            // Relaunches the activity last recorded as current, or BootMapActivity when there is
            // none; NEW_TASK is needed to start an activity from a service, and SINGLE_TOP reuses
            // the activity if it is already on top.
            if (currentActivity != null) {
                clazz = currentActivity.getClass();
            } else {
                clazz = BootMapActivity.class;
            }
            Intent runAPP = new Intent(GuardService.this, clazz);
            runAPP.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(runAPP);
        }
    }

    @Override
    @Nullable
    public IBinder onBind(Intent intent) {
        return null;
    }

    private ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder obj) {
            Toast.makeText(GuardService.this,"建立连接" ,Toast.LENGTH_SHORT).show();
        }
        @Override
        public void onServiceDisconnected(ComponentName name) {
            Toast.makeText(GuardService.this,"断开连接" ,Toast.LENGTH_SHORT).show();
        }
    };
}
