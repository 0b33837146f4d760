package com.selmedor.player.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.selmedor.Host;
import com.selmedor.player.activity.WindowActivity;
import com.selmedor.player.activity.Windows;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FingerSlideTest {

    /**
     * With finger switching on, a slide in one window moves that window's playlist (the block of that
     * window id, direction from the slide), and leaves the other window as it is.
     */
    @Test
    public void slideInAWindowMovesOnlyThatWindow() throws Exception {
        Host host = Windows.host("[" + Windows.window(7, 0, 0, 5000, "", "picture") + ","
                + Windows.window(8, 1, 5000, 5000, "", "picture") + "]");
        Host.set("TouchEnable", "1");
        Host.set("FlipSwitch", "1");
        byte[] png = Windows.png();
        for (int i = 1; i <= 4; i++) Windows.download(host.server, "p" + i, 10 + i, "picture", "image/png", "p" + i + ".png", png);
        Windows.playlist(host.server, 0, "s0", "picture", "p1", "p2");
        Windows.playlist(host.server, 1, "s1", "picture", "p3", "p4");
        host.launch();

        assertTrue(Windows.runUntil(host, 10000, () -> host.top() instanceof WindowActivity));
        PictureFragment[] f = new PictureFragment[2];
        assertTrue(Windows.runUntil(host, 15000, () -> !Windows.shown(f[0] = Windows.fragment(host.top(), 7, "picture")).isEmpty()
                && !Windows.shown(f[1] = Windows.fragment(host.top(), 8, "picture")).isEmpty()));
        String left = Windows.shown(f[0]);
        String right = Windows.shown(f[1]);

        fling(f[1].mView);
        host.pump(10);
        host.pump(10);
        assertEquals(right.equals("p3") ? "p4" : "p3", Windows.shown(f[1]));
        assertEquals(left, Windows.shown(f[0]));
        host.close();
    }

    /** A quick right-to-left slide across the view. */
    private static void fling(View view) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 200, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 150, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 100, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 50, 100, 0));
    }
}
