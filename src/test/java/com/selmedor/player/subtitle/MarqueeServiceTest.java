package com.selmedor.player.subtitle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.selmedor.advertisement.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.lang.reflect.Field;
import java.time.Duration;

/** The marquee overlay, started as its manifest entry allows: shown at the given place and height, stopped when it has no duration. */
@RunWith(RobolectricTestRunner.class)
public class MarqueeServiceTest {

    @Test
    public void showsTextAtPlaceAndStopsWithoutDuration() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent("Marquee.Service").setPackage(app.getPackageName())
                .putExtra("text", "Marquee text").putExtra("duration", 5000)
                .putExtra("location", "top").putExtra("size", 2).putExtra("color", "00FF00");
        assertNotNull(app.getPackageManager().resolveService(intent, 0));
        Robolectric.buildService(MarqueeService.class, intent).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        ShadowWindowManagerImpl windows = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        View overlay = windows.getViews().get(0);
        assertNotNull(overlay.findViewById(R.id.tvScroll));
        WindowManager.LayoutParams p = (WindowManager.LayoutParams) overlay.getLayoutParams();
        assertEquals(Gravity.LEFT | Gravity.TOP, p.gravity);
        assertEquals(48, p.height);

        Robolectric.buildService(MarqueeService.class, intent.putExtra("duration", 0)).create().startCommand(0, 2);
        Intent stopped = shadowOf(app).getNextStoppedService();
        assertEquals(MarqueeService.class.getName(), stopped.getComponent().getClassName());
    }

    /** Without an icon, a pass of a text longer than the screen runs until the whole text has left it. */
    @Test
    public void passWithoutIconRunsUntilTheWholeTextHasLeft() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StringBuilder text = new StringBuilder();
        while (text.length() < 2000) text.append("A long marquee text. ");
        Intent intent = new Intent("Marquee.Service").setPackage(app.getPackageName())
                .putExtra("text", text.toString()).putExtra("duration", 60).putExtra("speed", 10)
                .putExtra("location", "center").putExtra("size", 3);
        Robolectric.buildService(MarqueeService.class, intent).create().startCommand(0, 1);
        ShadowWindowManagerImpl windows = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        MarqueeTextView view = windows.getViews().get(0).findViewById(R.id.tvScroll);
        float textWidth = view.getPaint().measureText(text.toString());
        int screenWidth = app.getResources().getDisplayMetrics().widthPixels;
        assertTrue(textWidth > screenWidth);

        Field x = MarqueeTextView.class.getDeclaredField("mCoordinateX");
        x.setAccessible(true);
        float last = x.getFloat(view), lowest = last;
        // tick by tick until the pass starts again at the right edge
        for (int i = 0; i < 100000 && x.getFloat(view) <= last; i++) {
            last = x.getFloat(view);
            lowest = Math.min(lowest, last);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(33));
        }
        assertTrue(x.getFloat(view) >= screenWidth);
        assertTrue("the pass ended at x=" + lowest, lowest < -textWidth);
    }
}
