/*
 * Schedules the next timed power-on and power-off as AlarmManager alarms that broadcast to
 * RTCPowerReceiver. doPowerAlarm asks a PowerInfo for its next off and on times. A null time
 * cancels that alarm; otherwise the alarm is set for that moment. On and off alarms use separate
 * request codes, 100 and 101, so each has its own PendingIntent. genData builds a fixed
 * three-entry PowerInfo sample.
 */
package com.selmedor.hardware.power;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.selmedor.application.broadcast.RTCPowerReceiver;
import com.selmedor.bean.others.PowerInfo;
import com.selmedor.middle.constant.Constants;
import com.selmedor.middle.log.Log;

import java.util.ArrayList;
import java.util.Calendar;

public class TimedPower {

    /**
     * Request codes for the PendingIntents. Cancelling needs the same code that scheduling used.
     */
    public final static int POWER_TIMING_ON_ID = 100;
    public final static int POWER_TIMING_OFF_ID = 101;

    private static final String TAG = TimedPower.class.getSimpleName();

    /**
     * Sample schedule with every switch on. Item 0 turns on at 22:30 and off at 8:05 on mon and
     * sat. Item 1 turns on at 21:15 and off at 8:45 on wed, fri and sun. Item 2 turns on at 14:39
     * and off at 14:40 on tues and thur.
     */
    public static PowerInfo genData() {
        PowerInfo user = new PowerInfo();
        user.signage = "xxxx";
        user.switcher = true;
        user.items = new ArrayList<PowerInfo.ChildInfo>();

        PowerInfo.ChildInfo item1 = new PowerInfo.ChildInfo();
        item1.switcher = true;
        item1.id = 0;
        item1.hour_on = 22;
        item1.minute_on = 30;
        item1.hour_off = 8;
        item1.minute_off = 5;
        String[] days1 = {"mon", "sat"};
        item1.days_of_week = days1;
        user.items.add(item1);

        PowerInfo.ChildInfo item2 = new PowerInfo.ChildInfo();
        item2.switcher = true;
        item2.id = 1;
        item2.hour_on = 21;
        item2.minute_on = 15;
        item2.hour_off = 8;
        item2.minute_off = 45;
        String[] days2 = {"wed", "fri", "sun"};
        item2.days_of_week = days2;
        user.items.add(item2);

        PowerInfo.ChildInfo item3 = new PowerInfo.ChildInfo();
        item3.switcher = true;
        item3.id = 2;
        item3.hour_on = 14;
        item3.minute_on = 39;
        item3.hour_off = 14;
        item3.minute_off = 40;
        String[] days3 = {"tues", "thur"};
        item3.days_of_week = days3;
        user.items.add(item3);

        return user;
    }

    public static void doPowerAlarm(Context context, PowerInfo timepower) {
        // A null or switched-off schedule returns here without cancelling anything already set.
        if(timepower == null || !timepower.switcher) return;

        Calendar time_off = timepower.getNextPowerOff();
        Calendar time_on = timepower.getNextPowerOn();
        if(time_off == null) doDisablePowerOffAlert(context, POWER_TIMING_OFF_ID);
        else{
            // DAY_OF_WEEK follows Calendar numbering, 1 for Sunday through 7 for Saturday.
            Log.i(">>>>>>>>>>>>>>OFF", time_off.get(Calendar.DAY_OF_WEEK) + " " + time_off.get(Calendar.HOUR_OF_DAY) + ":" + time_off.get(Calendar.MINUTE));
            doPowerOffAlarm(context, POWER_TIMING_OFF_ID, time_off);
        }

        if(time_on == null) doDisablePowerOnAlert(context, POWER_TIMING_ON_ID);
        else{
            Log.i(">>>>>>>>>>>>>>ON", time_on.get(Calendar.DAY_OF_WEEK) + " " + time_on.get(Calendar.HOUR_OF_DAY) + ":" + time_on.get(Calendar.MINUTE));
            doPowerOnAlarm(context, POWER_TIMING_ON_ID, time_on);
        }

    }

    private static void doDisablePowerOnAlert(Context context, int id) {
        AlarmManager alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarmMgr != null) {
            Intent powerOnIntent = new Intent(context, RTCPowerReceiver.class);
            powerOnIntent.setAction("intent.action.ddp.PowerOn");
            // FLAG_CANCEL_CURRENT drops any existing PendingIntent with the same request code and
            // intent before making a new one. cancel then removes any alarm scheduled with a
            // matching PendingIntent.
            PendingIntent poweronAlerm = PendingIntent.getBroadcast(context, id, powerOnIntent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            alarmMgr.cancel(poweronAlerm);
        }
    }

    private static void doDisablePowerOffAlert(Context context, int id) {
        AlarmManager alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarmMgr != null) {
            Intent powerOffIntent = new Intent(context, RTCPowerReceiver.class);
            powerOffIntent.setAction("intent.action.ddp.PowerOff");
            PendingIntent poweroffAlerm = PendingIntent.getBroadcast(context, id, powerOffIntent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            alarmMgr.cancel(poweroffAlerm);
        }
    }

    private static void doPowerOnAlarm(Context context, int id, Calendar time) {
        AlarmManager alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        long alarmTime = time.getTimeInMillis();
        // diff is only logged. An alarm 90 minutes ahead logs 5400000, and a time already past
        // logs a negative number.
        long diff = alarmTime - Calendar.getInstance().getTimeInMillis();
        Log.i(TAG, "power_on: id = " + id + " time = " + alarmTime + " diff= " + diff);

        Intent powerOnIntent = new Intent(context, RTCPowerReceiver.class);
        powerOnIntent.setAction(Constants.ACTION_POWER_TIMING_ON);
        PendingIntent poweronAlerm = PendingIntent.getBroadcast(context, id, powerOnIntent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // RTC_WAKEUP takes wall-clock milliseconds and wakes the device for delivery. Setting
        // again with a matching PendingIntent replaces the earlier alarm.
        alarmMgr.set(AlarmManager.RTC_WAKEUP, alarmTime, poweronAlerm);
    }

    private static void doPowerOffAlarm(Context context, int id, Calendar time) {
        AlarmManager alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        long alarmTime = time.getTimeInMillis();
        long diff = alarmTime - Calendar.getInstance().getTimeInMillis();
        Log.i(TAG, "power_off: id = " + id + " time = " + alarmTime + " diff= " + diff);

        Intent powerOffIntent = new Intent(context, RTCPowerReceiver.class);
        // Same request-code and receiver pattern as the power-on alarm, with the off action.
        powerOffIntent.setAction(Constants.ACTION_POWER_TIMING_OFF);
        PendingIntent poweroffAlerm = PendingIntent.getBroadcast(context, id, powerOffIntent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        alarmMgr.set(AlarmManager.RTC_WAKEUP, alarmTime, poweroffAlerm);
    }

}
