package com.selmedor.service.ntp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.selmedor.Host;
import com.selmedor.application.runtime.status.StatusGet;
import com.selmedor.stubs.StubNtpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NtpRoutineTest {

    /** With NTP on, the start syncs against the NtpServer setting and standard time carries the offset. */
    @Test
    public void startSetsOffsetFromNtpServer() throws Exception {
        Host host = new Host();
        StubNtpServer ntp = new StubNtpServer(0);
        ntp.setOffsetMs(3_600_000L);
        ntp.start();
        Host.set("NtpEnable", "1");
        Host.set("NtpServer", "127.0.0.1:" + ntp.getPort());
        host.server.setDevice(4, "0004", "tok4");
        host.launch();

        assertTrue(host.runUntil(20000, () -> StatusGet.getNtpOffsetTime() != 0));
        long offset = NtpRoutine.getInstance().getStandardTime() - System.currentTimeMillis();
        assertEquals(3_600_000L, offset, 200);
        assertEquals(3_600_000L, StatusGet.getNtpOffsetTime(), 200);
        assertTrue(ntp.getRequestCount() >= 1);
        host.close();
        ntp.stop();
    }
}
