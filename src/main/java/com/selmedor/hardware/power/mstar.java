/*
 * Drives the mstar firmware's power features through broadcasts. doSetPower first broadcasts a
 * disable on the set-power-on-off action. Then, if timed power is enabled, it parses the
 * PowerTiming JSON into PowerInfo and broadcasts the next on and off times as int arrays.
 * Brightness, shutdown and reboot are single broadcasts with their own actions.
 */
package com.selmedor.hardware.power;

import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.selmedor.application.config.ConfigGet;
import com.selmedor.bean.others.PowerInfo;
import com.selmedor.communicate.global.gson.NullStringToEmptyAdapterFactory;
import com.selmedor.middle.log.Log;

import java.util.Calendar;

/**
 * mstar系统设置开关机
 */
public class mstar {

    public static void doSetPower(Context context) {
        // Clearing comes first, so any early return below leaves only the disable broadcast sent.
        doClearPower(context);
        if (ConfigGet.system.TimedPowerEnable()) {
            String timing = ConfigGet.system.PowerTiming();
            PowerInfo timepower = new PowerInfo();
            try {
                Gson gson = new GsonBuilder().registerTypeAdapterFactory(new NullStringToEmptyAdapterFactory()).create();
                // Gson returns null for empty input text. That, or any parse exception, ends the
                // call after the clear.
                timepower = gson.fromJson(timing, PowerInfo.class);
                if (timepower == null) {
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }

            Calendar time_on = timepower.getNextPowerOn();
            Calendar time_off = timepower.getNextPowerOff();
            // Both times are required. If either is null, nothing is sent after the disable.
            if (time_on == null || time_off == null) {
                return;
            }
            // Layout is {year, month, day, hour, minute}. Calendar.MONTH starts at 0, so March (2)
            // is sent as 3, and 7:05 gives hour 7 and minute 5.
            int[] on = new int[]{time_on.get(Calendar.YEAR), time_on.get(Calendar.MONTH) + 1, time_on.get(Calendar.DATE), time_on.get(Calendar.HOUR_OF_DAY), time_on.get(Calendar.MINUTE)};
            int[] off = new int[]{time_off.get(Calendar.YEAR), time_off.get(Calendar.MONTH) + 1, time_off.get(Calendar.DATE), time_off.get(Calendar.HOUR_OF_DAY), time_off.get(Calendar.MINUTE)};

            Log.i("mstar:TimedPower:Off", off[0] + "-" + off[1] + "-" + off[2] + " " + off[3] + ":" + off[4]);
            Log.i("mstar:TimedPower:On", on[0] + "-" + on[1] + "-" + on[2] + " " + on[3] + ":" + on[4]);

            // MStar实现开关机
            Intent onoff = new Intent("android.intent.action.setpoweronoff");
            onoff.putExtra("timeon", on);
            onoff.putExtra("timeoff", off);
            onoff.putExtra("enable", true);
            context.sendBroadcast(onoff);
        }
    }

    private static void doClearPower(Context context) {
        Intent onoff = new Intent("android.intent.action.setpoweronoff");
        onoff.putExtra("enable", false);
        context.sendBroadcast(onoff);
    }

    /**
     * brightness is passed through as given, with no range check.
     */
    public static void doSetBrightness(Context context, int brightness) {
        Intent bright = new Intent("android.intent.action.qt.setbrightness");
        bright.putExtra("brightness", brightness);
        context.sendBroadcast(bright);
    }

    public static void doShutDown(Context context) {
        context.sendBroadcast(new Intent("android.intent.action.qt.shutdown"));

    }

    public static void doReboot(Context context) {
        context.sendBroadcast(new Intent("android.intent.action.qt.reboot"));

    }
}
