package com.selmedor.application.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.selmedor.hardware.power.SetPower;
import com.selmedor.middle.constant.Constants;
import com.selmedor.middle.log.Log;

/**
 * Target of hardware.power.TimedPower's PendingIntents (actions Constants.ACTION_POWER_TIMING_ON/OFF).
 */
public class RTCPowerReceiver extends BroadcastReceiver {
    private final String TAG = this.getClass().getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Log.i(TAG, "onReceive: " + action);

        if (Constants.ACTION_POWER_TIMING_ON.equals(action)) {
            // 开机时间到：把下一次开关机时间交给硬件
            SetPower.doSetPower(context);
        } else if (Constants.ACTION_POWER_TIMING_OFF.equals(action)) {
            // 关机时间到
            SetPower.doShutDown(context);
        }
    }
}
