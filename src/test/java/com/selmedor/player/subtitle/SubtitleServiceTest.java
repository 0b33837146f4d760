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
import android.widget.TextView;

import com.selmedor.Host;
import com.selmedor.advertisement.R;
import com.selmedor.application.config.ConfigInit;
import com.selmedor.application.handler.SubtitleHandlerThread;
import com.selmedor.bean.media.SubtitleInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;

/** The overlay's rules: render way, place, height and background, completion report. */
@RunWith(RobolectricTestRunner.class)
public class SubtitleServiceTest {

    private static SubtitleInfo info(String text, String location, int size, int height) {
        SubtitleInfo info = new SubtitleInfo();
        info.Subtitle = text;
        info.Location = location;
        info.Size = size;
        info.Height = height;
        info.Color = "#0000ff";
        info.Speed = 1;
        return info;
    }

    private static View start(ServiceController<SubtitleService> service, SubtitleInfo info) {
        Application app = RuntimeEnvironment.getApplication();
        service.withIntent(new Intent(app, SubtitleService.class).putExtra("SubtitleInfo", info)).startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        ShadowWindowManagerImpl windows = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        return windows.getViews().get(windows.getViews().size() - 1);
    }

    @Test
    public void placeHeightAndBackgroundFollowTheInfoAndSettings() {
        ConfigInit.getInstance();
        Host.set("SubtitleBGEnable", "1");
        Host.set("SubtitleBGAlpha", "50");
        ServiceController<SubtitleService> service = Robolectric.buildService(SubtitleService.class).create();
        View overlay = start(service, info("a", "center", 0, 50));
        assertEquals(127, overlay.getBackground().getAlpha(), 1);     // 50 % of 255
        WindowManager.LayoutParams p = (WindowManager.LayoutParams) overlay.getLayoutParams();
        assertEquals(Gravity.START | Gravity.CENTER, p.gravity);
        assertEquals(50, p.height);                       // no size: the given height
        p = (WindowManager.LayoutParams) start(service, info("b", "somewhere", 20, 50)).getLayoutParams();
        assertEquals(Gravity.START | Gravity.BOTTOM, p.gravity); // unknown place: bottom
        assertEquals(72, p.height);                       // size out of 1..10
        service.destroy();
    }

    @Test
    public void scrollViewWayShowsTextAndReportsCompletion() {
        ConfigInit.getInstance();
        Host.set("SubtitleWay", "1");
        ServiceController<SubtitleService> service = Robolectric.buildService(SubtitleService.class).create();
        View overlay = start(service, info("Scroll me", "top", 1, -1));
        assertEquals("Scroll me", ((TextView) overlay.findViewById(R.id.textView)).getText().toString());
        // one pass scrolls out; the service reports completion, and with subtitles off the thread stops it
        secondsUntilStopped();
        // an interval holds the report back that long after the pass; what earlier runs left
        // queued is dropped first, so this report alone stops the service
        SubtitleInfo held = info("Scroll me", "top", 1, -1);
        held.Interval = 60000;
        start(service, held);
        SubtitleHandlerThread.getInstance().getHandler().removeCallbacksAndMessages(null);
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService() != null);
        assertTrue(secondsUntilStopped() >= 59);
    }

    private static int secondsUntilStopped() {
        Application app = RuntimeEnvironment.getApplication();
        Intent stopped = null;
        int i = 0;
        for (; i < 200 && stopped == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            shadowOf(SubtitleHandlerThread.getInstance().getLooper()).idle(); // the report is handled in step
            stopped = shadowOf(app).getNextStoppedService();
        }
        assertNotNull(stopped);
        assertEquals(SubtitleService.class.getName(), stopped.getComponent().getClassName());
        return i;
    }
}
