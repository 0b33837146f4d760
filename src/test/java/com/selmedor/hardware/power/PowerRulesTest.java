package com.selmedor.hardware.power;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.selmedor.Host;
import com.selmedor.application.config.ConfigInit;
import com.selmedor.bean.others.PowerInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/** The vendor choice, the enable switch, the earliest of several schedules, and cancelling. */
@RunWith(RobolectricTestRunner.class)
public class PowerRulesTest {

    private static final String[] DAY = {"", "sun", "mon", "tues", "wed", "thur", "fri", "sat"};

    private static PowerInfo.ChildInfo item(int onHour, int offHour, String... days) {
        PowerInfo.ChildInfo item = new PowerInfo.ChildInfo();
        item.hour_on = onHour;
        item.hour_off = offHour;
        item.days_of_week = days;
        return item;
    }

    private static List<Intent> broadcasts(Application app, String action) {
        List<Intent> found = new ArrayList<>();
        for (Intent i : shadowOf(app).getBroadcastIntents()) if (action.equals(i.getAction())) found.add(i);
        return found;
    }

    @Test
    public void vendorEnableEarliestAndCancel() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ConfigInit.getInstance();
        String timing = "{\"switcher\":true,\"items\":[{\"switcher\":true,\"hour_on\":6,\"minute_on\":0,"
                + "\"hour_off\":23,\"minute_off\":59,\"days_of_week\":[\"sun\",\"mon\",\"tues\",\"wed\",\"thur\",\"fri\",\"sat\"]}]}";
        Host.set("PowerTiming", timing);

        // the vendor name is matched without case; mstar takes int arrays
        Host.set("HWApiName", "MStar");
        Host.set("TimedPower", "1");
        SetPower.doSetPower(app);
        List<Intent> mstar = broadcasts(app, "android.intent.action.setpoweronoff");
        assertEquals(2, mstar.size());
        assertFalse(mstar.get(0).getBooleanExtra("enable", true));
        Calendar off = TimedPowerTest.next(23, 59);
        assertArrayEquals(new int[]{off.get(Calendar.YEAR), off.get(Calendar.MONTH) + 1, off.get(Calendar.DATE), 23, 59},
                mstar.get(1).getIntArrayExtra("timeoff"));

        // timed power off: the firmware setting is only cleared
        Host.set("HWApiName", "talent");
        Host.set("TimedPower", "0");
        SetPower.doSetPower(app);
        List<Intent> talent = broadcasts(app, "android.intent.action.tl.settimeonoff");
        assertEquals(1, talent.size());
        assertFalse(talent.get(0).getBooleanExtra("enable", true));

        // timed power on with no schedule, or one that gives no time: only cleared, no crash
        Host.set("TimedPower", "1");
        for (String none : new String[]{"", "{\"switcher\":true,\"items\":[]}"}) {
            Host.set("PowerTiming", none);
            SetPower.doSetPower(app);
        }
        assertEquals(3, broadcasts(app, "android.intent.action.tl.settimeonoff").size());

        // no known vendor: nothing is sent
        int before = shadowOf(app).getBroadcastIntents().size();
        Host.set("HWApiName", "");
        SetPower.doShutDown(app);
        SetPower.doSetPower(app);
        assertEquals(before, shadowOf(app).getBroadcastIntents().size());

        // of several schedules the earliest next time wins: tomorrow's 05:00 item beats the day-after's 01:00 one
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        Calendar later = Calendar.getInstance();
        later.add(Calendar.DAY_OF_MONTH, 2);
        PowerInfo info = new PowerInfo();
        info.switcher = true;
        info.items = new ArrayList<>();
        info.items.add(item(1, 2, DAY[later.get(Calendar.DAY_OF_WEEK)]));
        info.items.add(item(5, 20, DAY[tomorrow.get(Calendar.DAY_OF_WEEK)]));
        TimedPower.doPowerAlarm(app, info);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        assertEquals(2, alarms.getScheduledAlarms().size());
        long on = Long.MAX_VALUE;
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) on = Math.min(on, alarm.getTriggerAtMs());
        Calendar expected = (Calendar) tomorrow.clone();
        expected.set(Calendar.HOUR_OF_DAY, 5);
        expected.set(Calendar.MINUTE, 0);
        expected.set(Calendar.SECOND, 0);
        expected.set(Calendar.MILLISECOND, 0);
        assertEquals(expected.getTimeInMillis(), on);

        // a schedule with no items left cancels both alarms
        info.items.clear();
        TimedPower.doPowerAlarm(app, info);
        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }
}
