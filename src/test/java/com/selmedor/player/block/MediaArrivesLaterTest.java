package com.selmedor.player.block;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;

import com.selmedor.Host;
import com.selmedor.application.runtime.status.StatusGet;
import com.selmedor.player.activity.WindowActivity;
import com.selmedor.player.activity.Windows;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MediaArrivesLaterTest {

    /**
     * A window whose playlist comes before its file: the block's error flags are kept by the window's
     * in_window (not its id), and the finished download wakes that block (nothing was playable), which
     * then shows the file without waiting for its 30-s retry.
     */
    @Test
    public void windowWaitingForItsFilePlaysItWhenTheDownloadEnds() throws Exception {
        Host host = Windows.host("[" + Windows.window(7, 0, "picture") + "]");
        Windows.playlist(host.server, 0, "s1", "picture", "p1");
        host.launch();

        assertTrue(Windows.runUntil(host, 10000, () -> host.top() instanceof WindowActivity));
        assertTrue(Windows.runUntil(host, 10000, () -> StatusGet.isErrorBlockNoValidMedia(0L)));
        assertEquals("", Windows.shown(Windows.fragment(host.top(), 7, "picture")));

        Windows.download(host.server, "p1", 11, "picture", "image/png", "p1.png", Windows.png());
        long queued = SystemClock.uptimeMillis();
        assertTrue(host.runUntil(12000, () -> "p1".equals(Windows.shown(Windows.fragment(host.top(), 7, "picture")))));
        // woken by the download, well before the block's own 30-s retry
        assertTrue(SystemClock.uptimeMillis() - queued < 15000);
        assertTrue(!StatusGet.isErrorBlockNoValidMedia(0L));
        host.close();
    }
}
