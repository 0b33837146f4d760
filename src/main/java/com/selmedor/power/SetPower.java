/*
 * Routes power setup, shutdown and reboot to the hardware implementation named by
 * AppConfigs.getHwApiName, matched ignoring case against "mstar" and "talent"; any other name only
 * logs that no hardware API is supported.
 */
package com.selmedor.power;

import android.content.Context;

import com.selmedor.application.AppConfigs;
import com.selmedor.util.Log;

public class SetPower {

    public static void doSetPower(Context context) {
        // The name is read on each call, so a changed configuration applies to the next request.
        if(AppConfigs.getHwApiName().equalsIgnoreCase("mstar")) {
            mstar.doSetPower(context);
        } else if(AppConfigs.getHwApiName().equalsIgnoreCase("talent")) {
            talent.doSetPower(context);
        } else {
            Log.i(">>>>>>>>>>>>>>>", "no hardware api support!");
        }
    }

    public static void doShutDown(Context context) {
        if(AppConfigs.getHwApiName().equalsIgnoreCase("mstar")) {
            mstar.doShutDown(context);
        } else if(AppConfigs.getHwApiName().equalsIgnoreCase("talent")) {
            talent.doShutDown(context);
        } else {
            Log.i(">>>>>>>>>>>>>>>", "no hardware api support!");
        }
    }

    public static void doReboot(Context context) {
        if(AppConfigs.getHwApiName().equalsIgnoreCase("mstar")) {
            mstar.doReboot(context);
        } else if(AppConfigs.getHwApiName().equalsIgnoreCase("talent")) {
            talent.doReboot(context);
        } else {
            Log.i(">>>>>>>>>>>>>>>", "no hardware api support!");
        }
    }
}
