package com.selmedor.broadcast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.selmedor.Host;
import com.selmedor.application.MyApplication;
import com.selmedor.player.activity.BootMapActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Screen off/on as the system broadcasts them to the receiver that MyApplication registers. */
@RunWith(RobolectricTestRunner.class)
public class ScreenBroadcastReceiverTest {

    @Test
    public void screenOnReopensTheAppOrBringsTheCurrentScreenToTheFront() throws Exception {
        Host host = new Host();
        // no screen yet: the app is reopened at its boot screen
        host.app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        host.pump(10); // delivers the broadcast
        host.pump(10); // starts the activity it asked for
        assertTrue(host.top() instanceof BootMapActivity);

        host.app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        host.pump(10);
        assertFalse(MyApplication.SCREEN_ON);

        // a screen is current: it is started again in a new task
        Activity current = MyApplication.getCurrentActivity();
        host.app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(MyApplication.SCREEN_ON);
        Intent started = shadowOf(host.app).getNextStartedActivity();
        assertEquals(current.getClass().getName(), started.getComponent().getClassName());
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        host.close();
    }
}
