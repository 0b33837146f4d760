package com.selmedor.player.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.selmedor.Host;
import com.selmedor.Media;
import com.selmedor.stubs.StubNtpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Set;

/**
 * Job: with life time and schedule switched on, items play only inside their window, judged by the
 * NTP-corrected clock (here 12 h ahead of the device's clock).
 */
@RunWith(RobolectricTestRunner.class)
public class LifeScheduleTest {
    private static final long OFFSET = 12 * 3600 * 1000L;

    @Test
    public void onlyItemsInsideTheirWindowByNtpTimePlay() throws Exception {
        Host host = new Host();
        host.server.setDdns(1001);
        StubNtpServer ntp = new StubNtpServer(0);
        ntp.setOffsetMs(OFFSET);
        ntp.start();
        Host.set("NtpServer", "127.0.0.1:" + ntp.getPort());
        Host.set("NtpEnable", "1");
        Host.set("LifeTimeEnable", "1");
        Host.set("SchedulePlayEn", "1");
        long now = System.currentTimeMillis() / 1000, ntpNow = now + OFFSET / 1000;
        byte[] png = Media.picture("png", 64, 48);
        // life windows (seconds): around the NTP time, and around the device's time
        Media.download(host.server, "m1", 11, "picture", "image/png", 1000, "1.png", png,
                ",\"life\":{\"on\":" + (ntpNow - 3600) + ",\"off\":" + (ntpNow + 3600) + "}");
        Media.download(host.server, "m2", 12, "picture", "image/png", 1000, "2.png", png,
                ",\"life\":{\"on\":" + (now - 3600) + ",\"off\":" + (now + 3600) + "}");
        // schedule windows (seconds of the day): around the NTP time of day, and around the device's
        Media.download(host.server, "m3", 13, "picture", "image/png", 1000, "3.png", png, schedule(ntpNow));
        Media.download(host.server, "m4", 14, "picture", "image/png", 1000, "4.png", png, schedule(now));
        Media.playlist(host.server, "s1", "m1:picture", "m2:picture", "m3:picture", "m4:picture");
        host.launch();

        assertTrue(host.runUntil(15000, () -> host.top() instanceof PictureActivity));
        Set<String> played = new HashSet<>();
        host.runUntil(5000, () -> {
            if (host.top() instanceof PictureActivity) played.add(((PictureActivity) host.top()).mCurrMediaInfo.MediaID);
            return false;
        });
        assertEquals(new HashSet<>(Arrays.asList("m1", "m3")), played);
        ntp.stop();
        host.close();
    }

    private static String schedule(long seconds) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(seconds * 1000);
        int day = c.get(Calendar.HOUR_OF_DAY) * 3600 + c.get(Calendar.MINUTE) * 60 + c.get(Calendar.SECOND);
        return ",\"schedule\":\"[{\\\"type\\\":3,\\\"start\\\":" + (day - 1800) + ",\\\"end\\\":" + (day + 1800) + "}]\"";
    }
}
