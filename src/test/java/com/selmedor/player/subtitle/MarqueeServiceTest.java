package com.selmedor.player.subtitle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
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
}
