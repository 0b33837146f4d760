package com.selmedor.service.guard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import androidx.test.platform.app.InstrumentationRegistry;

import com.selmedor.Host;
import com.selmedor.application.handler.ServiceManager;
import com.selmedor.player.activity.BootMapActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Collections;

/**
 * With the guard on, a player that leaves the front is brought back: at once when its activity
 * pauses ("Service.Guard"), and by the check every 60 s; while it is in front nothing is started.
 */
@RunWith(RobolectricTestRunner.class)
public class GuardServiceTest {

    private static void importance(Host host, int importance) {
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo();
        info.processName = host.app.getPackageName();
        info.importance = importance;
        shadowOf((ActivityManager) host.app.getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(Collections.singletonList(info));
    }

    @Test
    public void guardBringsPlayerBack() throws Exception {
        Host host = new Host();
        host.server.setDevice(5, "0005", "tok5");
        Host.set("GuardService", "1");
        Host.set("NoExit", "1");
        Activity boot = host.launch();
        assertTrue(host.runUntil(5000, () -> host.service(GuardService.class) != null));

        // in front: the minute's check starts nothing
        importance(host, ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertNull(shadowOf(host.app).getNextStartedActivity());

        // sent to the back: the pause reaches the guard, which starts the player again
        importance(host, ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED);
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(boot);
        shadowOf(Looper.getMainLooper()).idle();
        Intent back = shadowOf(host.app).getNextStartedActivity();
        assertNotNull(back);
        assertEquals(BootMapActivity.class.getName(), back.getComponent().getClassName());
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        // still in the back a minute later: the routine check does it again
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertNotNull(shadowOf(host.app).getNextStartedActivity());

        // once the guard is stopped, a minute in the back brings nothing
        ServiceManager.doStopGuardService(host.app);
        host.pump(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertNull(shadowOf(host.app).getNextStartedActivity());
        host.close();
    }
}
