/*
 * Schedules wake-up alarms that broadcast power-on and power-off actions to RTCPowerReceiver at
 * the next times PowerInfo reports, or cancels them when there is no next time. Each kind uses a
 * fixed request code and action, so scheduling and cancelling always refer to one alarm per kind.
 * genData builds a sample PowerInfo with three enabled schedules.
 */
package com.selmedor.power;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.selmedor.bean.PowerInfo;
import com.selmedor.broadcast.RTCPowerReceiver;
import com.selmedor.util.Log;

import java.util.ArrayList;
import java.util.Calendar;

public class TimedPower {
	private static final String TAG = ">>>>>>>>>TimedPower:";
	/**
	 * Request codes for the PendingIntents; together with the action they identify the single on
	 * alarm and the single off alarm.
	 */
	public static final int POWER_TIMING_ON_ID = 100;
	public static final int POWER_TIMING_OFF_ID = 101;

	public static PowerInfo genData() {
		//generate fake data
		PowerInfo pi = new PowerInfo();
		pi.signage = "xxxx";
		pi.switcher = true;
		pi.items = new ArrayList<>();

		PowerInfo.ChildInfo ci = new PowerInfo.ChildInfo();
		ci.switcher = true;
		ci.id = 0;
		ci.hour_on = 22;
		ci.minute_on = 30;
		ci.hour_off = 8;
		ci.minute_off = 5;
		ci.days_of_week = new String[]{"mon", "sat"};
		pi.items.add(ci);

		ci = new PowerInfo.ChildInfo();
		ci.switcher = true;
		ci.id = 1;
		ci.hour_on = 21;
		ci.minute_on = 15;
		ci.hour_off = 8;
		ci.minute_off = 45;
		ci.days_of_week = new String[]{"wed", "fri", "sun"};
		pi.items.add(ci);

		ci = new PowerInfo.ChildInfo();
		ci.switcher = true;
		ci.id = 2;
		ci.hour_on = 14;
		ci.minute_on = 39;
		ci.hour_off = 14;
		ci.minute_off = 40;
		ci.days_of_week = new String[]{"tues", "thur"};
		pi.items.add(ci);

		return pi;
	}

	public static void doPowerAlarm(Context context, PowerInfo pi) {
		//1. check switch
		if (pi == null)
			return;
		// A null or switched-off PowerInfo returns before touching the alarms, so alarms scheduled
		// earlier stay in place.
		if (!pi.switcher) {
			return;
		}

		Calendar poff = pi.getNextPowerOff();
		Calendar pon = pi.getNextPowerOn();

		if (poff == null) {
			doDisablePowerOffAlert(context, POWER_TIMING_OFF_ID);
		} else {
			// DAY_OF_WEEK counts from 1 for Sunday and minutes are not padded, so Monday 22:05
			// logs as "2 22:5".
			Log.i(">>>>>>>>>>>>>>OFF", poff.get(Calendar.DAY_OF_WEEK) + " " + poff.get(Calendar.HOUR_OF_DAY) + ":" + poff.get(Calendar.MINUTE));

			doPowerOffAlarm(context, POWER_TIMING_OFF_ID, poff);
		}

		if (pon == null) {
			doDisablePowerOnAlert(context, POWER_TIMING_ON_ID);
		} else {
			Log.i(">>>>>>>>>>>>>>ON", pon.get(Calendar.DAY_OF_WEEK) + " " + pon.get(Calendar.HOUR_OF_DAY) + ":" + pon.get(Calendar.MINUTE));

			doPowerOnAlarm(context, POWER_TIMING_ON_ID, pon);
		}
	}

	private static void doDisablePowerOnAlert(Context context, int id) {
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		if (am != null) {
			Intent mIntent = new Intent(context, RTCPowerReceiver.class);
			mIntent.setAction("intent.action.ddp.PowerOn");
			// Built with the same component, action and request code as in doPowerOnAlarm, so it
			// matches the alarm set there.
			PendingIntent mPendingIntent = PendingIntent.getBroadcast(context, id, mIntent, PendingIntent.FLAG_CANCEL_CURRENT);
			am.cancel(mPendingIntent);
		}
	}

	private static void doDisablePowerOffAlert(Context context, int id) {
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		if (am != null) {
			Intent mIntent = new Intent(context, RTCPowerReceiver.class);
			mIntent.setAction("intent.action.ddp.PowerOff");
			PendingIntent mPendingIntent = PendingIntent.getBroadcast(context, id, mIntent, PendingIntent.FLAG_CANCEL_CURRENT);
			am.cancel(mPendingIntent);
		}
	}

	private static void doPowerOnAlarm(Context context, int presentID, Calendar c) {
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		long t = c.getTimeInMillis();
		// diff is the milliseconds from now until the alarm, e.g. 300000 for five minutes ahead,
		// and is negative if the time has passed.
		Log.i(TAG, "power_on: id = " + presentID + " time = " + t + " diff= " + (t - Calendar.getInstance().getTimeInMillis()));
		Intent intent = new Intent(context, RTCPowerReceiver.class);
		intent.setAction("intent.action.ddp.PowerOn");
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, presentID, intent, PendingIntent.FLAG_CANCEL_CURRENT);
		// AlarmManager.set cancels any earlier alarm for a matching intent, so calling
		// doPowerAlarm again moves the alarm instead of adding a second one; RTC_WAKEUP wakes the
		// device when it fires.
		am.set(AlarmManager.RTC_WAKEUP, t, pendingIntent);
	}

	private static void doPowerOffAlarm(Context context, int presentID, Calendar c) {
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		long t = c.getTimeInMillis();
		Log.i(TAG, "power_off: id = " + presentID + " time = " + t + " diff= " + (t - Calendar.getInstance().getTimeInMillis()));
		Intent intent = new Intent(context, RTCPowerReceiver.class);
		intent.setAction("intent.action.ddp.PowerOff");
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, presentID, intent, PendingIntent.FLAG_CANCEL_CURRENT);
		am.set(AlarmManager.RTC_WAKEUP, t, pendingIntent);
	}
}
