/*
 * Same flow as the mstar variant, but for talent firmware. doSetPower sends a disable broadcast
 * first. When timed power is enabled and the PowerTiming JSON yields both a next on and a next off
 * time, it broadcasts them with enable set. Times travel as compact digit strings instead of int
 * arrays, and shutdown and reboot are plain broadcasts with talent action names.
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
import java.util.Locale;

/**
 * talent系统设置开关机
 */
public class talent {

    private static final String TAG = talent.class.getSimpleName();

    public static void doSetPower(Context context) {
        // The disable goes out before any check, so a failed parse or a missing time leaves only
        // that broadcast sent.
        doClearPower(context);
        if (ConfigGet.system.TimedPowerEnable()) {
            String timing = ConfigGet.system.PowerTiming();
            PowerInfo timepower = new PowerInfo();
            try {
                Gson gson = new GsonBuilder().registerTypeAdapterFactory(new NullStringToEmptyAdapterFactory()).create();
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
            // Both times must exist. One null time skips the enable broadcast entirely.
            if (time_on == null || time_off == null) {
                return;
            }

            // Builds yyyyMMddHHmm, with the year unpadded and the rest as two digits. Month index
            // 2, day 5 and 7:05 give the year followed by 03050705, twelve characters for a
            // four-digit year.
            StringBuilder on = new StringBuilder();
            on.append(time_on.get(Calendar.YEAR));
            // Locale.ENGLISH keeps the digits ASCII whatever the device locale. MONTH is 0-based,
            // hence the +1.
            on.append(String.format(Locale.ENGLISH, "%02d", time_on.get(Calendar.MONTH) + 1));
            on.append(String.format(Locale.ENGLISH, "%02d", time_on.get(Calendar.DATE)));
            on.append(String.format(Locale.ENGLISH, "%02d", time_on.get(Calendar.HOUR_OF_DAY)));
            on.append(String.format(Locale.ENGLISH, "%02d", time_on.get(Calendar.MINUTE)));

            StringBuilder off = new StringBuilder();
            off.append(time_off.get(Calendar.YEAR));
            off.append(String.format(Locale.ENGLISH, "%02d", time_off.get(Calendar.MONTH) + 1));
            off.append(String.format(Locale.ENGLISH, "%02d", time_off.get(Calendar.DATE)));
            off.append(String.format(Locale.ENGLISH, "%02d", time_off.get(Calendar.HOUR_OF_DAY)));
            off.append(String.format(Locale.ENGLISH, "%02d", time_off.get(Calendar.MINUTE)));

            Log.i(TAG, "talent:TimedPower:Off:" + off.toString());
            Log.i(TAG, "talent:TimedPower:On:" + on.toString());

            // talent 实现开关机
            Intent onoff = new Intent("android.intent.action.tl.settimeonoff");
            // Sent as Strings, unlike the int arrays of the mstar broadcast.
            onoff.putExtra("timeon", on.toString());
            onoff.putExtra("timeoff", off.toString());
            onoff.putExtra("enable", true);
            context.sendBroadcast(onoff);
        }
    }

    private static void doClearPower(Context context) {
        Intent onoff = new Intent("android.intent.action.tl.settimeonoff");
        onoff.putExtra("enable", false);
        context.sendBroadcast(onoff);
    }

    public static void doShutDown(Context context) {
        context.sendBroadcast(new Intent("android.intent.action.tl.poweroff"));
    }

    public static void doReboot(Context context) {
        context.sendBroadcast(new Intent("android.intent.action.tl.reboot"));
    }
}
