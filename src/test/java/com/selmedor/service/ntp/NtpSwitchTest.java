package com.selmedor.service.ntp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.selmedor.Host;
import com.selmedor.application.config.ConfigInit;
import com.selmedor.application.runtime.status.StatusGet;
import com.selmedor.stubs.StubNtpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NtpSwitchTest {

    private static long offset() {
        return NtpRoutine.getInstance().getStandardTime() - System.currentTimeMillis();
    }

    /** Switching NTP off drops the offset at once: standard time is local time again. */
    @Test
    public void disablingNtpDropsTheOffset() throws Exception {
        StubNtpServer ntp = new StubNtpServer(0);
        ntp.setOffsetMs(-90_000L);
        ntp.start();
        ConfigInit.getInstance();
        Host.set("NtpEnable", "1");
        Host.set("NtpServer", "127.0.0.1:" + ntp.getPort());
        NtpRoutine.getInstance().doStart();
        long end = System.currentTimeMillis() + 10000;
        while (Math.abs(offset() + 90_000L) > 200 && System.currentTimeMillis() < end) Thread.sleep(50);
        assertEquals(-90_000L, offset(), 200);

        Host.set("NtpEnable", "0");
        NtpRoutine.getInstance().doStart();
        assertEquals(0, offset(), 50);
        assertEquals(0, StatusGet.getNtpOffsetTime());
        ntp.stop();
    }
}
