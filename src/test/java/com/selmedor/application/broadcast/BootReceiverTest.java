package com.selmedor.application.broadcast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.selmedor.Host;
import com.selmedor.application.runtime.global.GlobalGet;
import com.selmedor.player.activity.BootMapActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Android's BOOT_COMPLETED starts the player, which registers and reports that it started itself. */
@RunWith(RobolectricTestRunner.class)
public class BootReceiverTest {

    @Test
    public void bootCompletedStartsPlayer() throws Exception {
        Host host = new Host();
        host.server.setDevice(5, "0005", "tok5");
        host.app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        host.pump(10);
        host.pump(10);
        assertTrue(host.top() instanceof BootMapActivity);
        assertTrue(host.runUntil(15000, () -> !host.server.requests("register").isEmpty()));
        assertEquals(Integer.valueOf(1), GlobalGet.getReportValues(false).getAsInteger("SelfBoot"));
        host.close();
    }
}
