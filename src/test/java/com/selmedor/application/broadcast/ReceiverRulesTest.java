package com.selmedor.application.broadcast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;

import com.selmedor.Host;
import com.selmedor.player.activity.BootMapActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

/** Boot without auto start asks the server; only this app's replacement restarts it; network changes are seen. */
@RunWith(RobolectricTestRunner.class)
public class ReceiverRulesTest {

    @Test
    public void bootAsksServerReplaceChecksPackageNetworkSeen() throws Exception {
        Host host = new Host();
        Host.set("AutoStartup", "0");
        Host.set("InitEntry", host.server.entry());
        host.server.queueReply("launch", "{\"ret\":0,\"auto\":1}");
        host.app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull(shadowOf(host.app).peekNextStartedActivity());
        assertTrue(host.runUntil(10000, () -> host.top() instanceof BootMapActivity));
        assertFalse(host.server.requests("launch").isEmpty());

        // another app replaced: nothing; this app replaced: the launcher starts
        host.app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REPLACED, Uri.parse("package:com.other.app")));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull(shadowOf(host.app).peekNextStartedActivity());
        host.app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REPLACED, Uri.parse("package:" + host.app.getPackageName())));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent restart = shadowOf(host.app).getNextStartedActivity();
        assertEquals(BootMapActivity.class.getName(), restart.getComponent().getClassName());

        PrintStream out = System.out;
        ByteArrayOutputStream seen = new ByteArrayOutputStream();
        System.setOut(new PrintStream(seen, true));
        try {
            host.app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            shadowOf(android.os.Looper.getMainLooper()).idle();
        } finally {
            System.setOut(out);
        }
        assertTrue(seen.toString(), seen.toString().contains("Network is ok"));
        host.close();
    }
}
