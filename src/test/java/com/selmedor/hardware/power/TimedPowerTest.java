package com.selmedor.hardware.power;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.google.gson.JsonObject;
import com.selmedor.Host;
import com.selmedor.middle.constant.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * The server sets timed power: the talent firmware gets the next on/off times by broadcast, the
 * alarms for RTCPowerReceiver are set, and the off alarm shuts the device down.
 */
@RunWith(RobolectricTestRunner.class)
public class TimedPowerTest {

    static Calendar next(int hour, int minute) {
        Calendar c = Calendar.getInstance();
        Calendar at = (Calendar) c.clone();
        at.set(Calendar.HOUR_OF_DAY, hour);
        at.set(Calendar.MINUTE, minute);
        at.set(Calendar.SECOND, 0);
        at.set(Calendar.MILLISECOND, 0);
        if (!at.after(c)) at.add(Calendar.DAY_OF_MONTH, 1);
        return at;
    }

    static String talentTime(Calendar c) {
        return String.format(Locale.ENGLISH, "%d%02d%02d%02d%02d", c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1,
                c.get(Calendar.DATE), c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE));
    }

    static Intent lastBroadcast(Host host, String action) {
        List<Intent> sent = shadowOf(host.app).getBroadcastIntents();
        for (int i = sent.size() - 1; i >= 0; i--) {
            if (action.equals(sent.get(i).getAction())) return sent.get(i);
        }
        return null;
    }

    static final String TIMING = "{\"switcher\":true,\"signage\":\"s\",\"items\":[{\"id\":0,\"switcher\":true,"
            + "\"hour_on\":7,\"minute_on\":30,\"hour_off\":22,\"minute_off\":0,"
            + "\"days_of_week\":[\"sun\",\"mon\",\"tues\",\"wed\",\"thur\",\"fri\",\"sat\"]}]}";

    static ShadowAlarmManager.ScheduledAlarm alarm(Host host, String action) {
        ShadowAlarmManager alarms = shadowOf((AlarmManager) host.app.getSystemService(Context.ALARM_SERVICE));
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            if (action.equals(shadowOf(alarm.operation).getSavedIntent().getAction())) return alarm;
        }
        return null;
    }

    @Test
    public void serverTimingReachesFirmwareAndAlarms() throws Exception {
        Host host = new Host();
        host.server.setDevice(5, "0005", "tok5");
        host.launch();
        assertTrue(host.runUntil(15000, () -> host.server.requests("register").size() > 0));

        JsonObject config = new JsonObject();
        config.addProperty("extra", "{\"HwApiName\":\"talent\",\"TimedPower\":1,\"PowerTiming\":" + TIMING + "}");
        host.server.queueCommand("SetConfig", "config", config);

        assertTrue(host.runUntil(15000, () -> {
            Intent i = lastBroadcast(host, "android.intent.action.tl.settimeonoff");
            return i != null && i.getBooleanExtra("enable", false);
        }));
        Intent onoff = lastBroadcast(host, "android.intent.action.tl.settimeonoff");
        Calendar on = next(7, 30), off = next(22, 0);
        assertEquals(talentTime(on), onoff.getStringExtra("timeon"));
        assertEquals(talentTime(off), onoff.getStringExtra("timeoff"));

        ShadowAlarmManager.ScheduledAlarm offAlarm = alarm(host, Constants.ACTION_POWER_TIMING_OFF);
        ShadowAlarmManager.ScheduledAlarm onAlarm = alarm(host, Constants.ACTION_POWER_TIMING_ON);
        assertNotNull(offAlarm);
        assertNotNull(onAlarm);
        assertEquals(AlarmManager.RTC_WAKEUP, offAlarm.getType());
        // Android 12+ refuses a PendingIntent without a mutability flag (targetSdk 34)
        assertTrue((shadowOf(offAlarm.operation).getFlags() & PendingIntent.FLAG_IMMUTABLE) != 0);
        assertEquals(off.getTimeInMillis(), offAlarm.getTriggerAtMs());
        assertEquals(on.getTimeInMillis(), onAlarm.getTriggerAtMs());

        // the off alarm goes off: RTCPowerReceiver asks the firmware to power off
        shadowOf((AlarmManager) host.app.getSystemService(Context.ALARM_SERVICE)).fireAlarm(offAlarm);
        host.pump(10);
        assertNotNull(lastBroadcast(host, "android.intent.action.tl.poweroff"));
        host.close();
    }
}
