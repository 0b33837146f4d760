package com.selmedor.hardware.power;

import static com.selmedor.hardware.power.TimedPowerTest.TIMING;
import static com.selmedor.hardware.power.TimedPowerTest.alarm;
import static com.selmedor.hardware.power.TimedPowerTest.lastBroadcast;
import static com.selmedor.hardware.power.TimedPowerTest.next;
import static com.selmedor.hardware.power.TimedPowerTest.talentTime;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.selmedor.Host;
import com.selmedor.middle.constant.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TimedPowerAtStartTest {

    /** A saved schedule, with no setting change, is handed on again at the program's start (after a power cycle). */
    @Test
    public void savedTimingIsHandedOnAtStart() throws Exception {
        Host host = new Host();
        Host.set("HWApiName", "talent");
        Host.set("TimedPower", "1");
        Host.set("PowerTiming", TIMING);
        host.launch();
        assertTrue(host.runUntil(15000, () -> alarm(host, Constants.ACTION_POWER_TIMING_ON) != null
                && alarm(host, Constants.ACTION_POWER_TIMING_OFF) != null));
        Intent onoff = lastBroadcast(host, "android.intent.action.tl.settimeonoff");
        assertEquals(talentTime(next(7, 30)), onoff.getStringExtra("timeon"));
        assertEquals(talentTime(next(22, 0)), onoff.getStringExtra("timeoff"));
        assertEquals(next(22, 0).getTimeInMillis(), alarm(host, Constants.ACTION_POWER_TIMING_OFF).getTriggerAtMs());
        assertEquals(next(7, 30).getTimeInMillis(), alarm(host, Constants.ACTION_POWER_TIMING_ON).getTriggerAtMs());
        host.close();
    }
}
