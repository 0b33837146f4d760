/*
 * Reacts to the boot-completed broadcast by recording a SelfBoot flag and then deciding whether to
 * launch the app. If the stored auto-start setting is on, it launches at once. Otherwise it runs a
 * remote query on a background thread and launches only when the reply allows it. Launching is a
 * self broadcast, optionally delayed by the configured boot delay, which CommandBroadcastReceiver
 * turns into starting the launch activity.
 */
package com.selmedor.broadcast;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.selmedor.application.AppConfigs;
import com.selmedor.application.AppStatus;
import com.selmedor.application.MyApplication;
import com.selmedor.bean.AutoBootInfo;
import com.selmedor.media.QueryMedia;
import com.selmedor.media.onHttpResponseListener;
import com.selmedor.util.Log;

/**
 * 开机广播接收器
 */
public class BootReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>",intent.getAction());
        // Other actions that reach this receiver are only logged. The SelfBoot flag is written
        // before the auto-start check, so it is stored whether or not the app launches.
        if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
            ContentValues rowValues = new ContentValues();
            rowValues.put("SelfBoot", "1");
            AppConfigs.saveValues(rowValues);

            if(AppConfigs.getAutoStartup()){
                AppStatus.setStatusBooting();
                doStartApp();
            } else
                doQueryAuto();

        }
    }

    private void doQueryAuto() {
        // The query runs off the main thread, where onReceive runs. Both failure callbacks are
        // empty, so an unreachable server simply means no launch.
        new Thread(new Runnable() {
            @Override
            public void run() {
                ContentValues values = new ContentValues();
                values.put("action", "query");

                QueryMedia.doQuery(1018, values,
                        new onHttpResponseListener() {
                            @Override
                            public void onSuccess(Object reponseObject) {

                                AutoBootInfo boot = (AutoBootInfo) reponseObject;

                                Log.i(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>","doQueryAuto()");
                                // Launching needs both a zero ret and auto equal to 1. For
                                // example, ret 0 with auto 0 leaves the app unstarted.
                                if (boot.ret == 0 && boot.auto == 1) {
                                    AppStatus.setStatusBooting();
                                    doStartApp();
                                }
                            }

                            @Override
                            public boolean onCheckFreq() {
                                return true;
                            }

                            @Override
                            public void onConnectFailed() {
                            }

                            @Override
                            public void onDataFailed() {
                            }
                        }, AutoBootInfo.class);
            }
        }).start();
    }

    private void doStartApp() {
        final int delayTime = AppConfigs.getBootDelay();
        // A delay of zero or less sends the launch broadcast immediately. A positive value is
        // passed to postDelayed as milliseconds, so 5000 waits five seconds.
        if (delayTime > 0) {
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    Intent intent = new Intent("com.selmedor.at.self");
                    intent.putExtra("action.type", "intent.action.launch.myself");
                    MyApplication.getContext().sendBroadcast(intent);
                }
            }, delayTime);
        } else{
            Intent intent = new Intent("com.selmedor.at.self");
            intent.putExtra("action.type", "intent.action.launch.myself");
            MyApplication.getContext().sendBroadcast(intent);
        }
    }
}
