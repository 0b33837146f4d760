/*
 * Routes power scheduling, shutdown and reboot to the mstar or talent class, chosen by the
 * configured hardware API name compared without regard to case. Any other name only logs that no
 * hardware API is supported.
 */
package com.selmedor.hardware.power;

import android.content.Context;

import com.selmedor.application.config.ConfigGet;
import com.selmedor.middle.log.Log;

/**
 * 设置开关机
 */
public class SetPower {

    private static final String TAG = SetPower.class.getSimpleName();

    /**
     * Each vendor doSetPower clears the current schedule first and then reprograms it from
     * configuration.
     */
    public static void doSetPower(Context context) {
        String hw = ConfigGet.system.HwApiName();
        if(hw.equalsIgnoreCase("mstar")){
            mstar.doSetPower(context);
        }
        else if(hw.equalsIgnoreCase("talent")){
            talent.doSetPower(context);
        } else {
            Log.i(TAG, "no hardware api support!");
        }
    }

    public static void doShutDown(Context context) {
        // power off
        String hw = ConfigGet.system.HwApiName();
        if(hw.equalsIgnoreCase("mstar")){
            mstar.doShutDown(context);
        }
        else if(hw.equalsIgnoreCase("talent")){
            talent.doShutDown(context);
        } else {
            Log.i(TAG, "no hardware api support!");
        }
    }

    public static void doReboot(Context context) {

        String hw = ConfigGet.system.HwApiName();
        if(hw.equalsIgnoreCase("mstar")){
            mstar.doReboot(context);
        }
        else if(hw.equalsIgnoreCase("talent")){
            talent.doReboot(context);
        } else {
            Log.i(TAG, "no hardware api support!");
        }
    }
}
