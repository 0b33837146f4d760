package com.selmedor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.selmedor.advertisement.R;
import com.selmedor.communicate.passive.PassiveService;
import com.selmedor.communicate.socket.SockService;
import com.selmedor.player.activity.BootMapActivity;

import org.junit.Test;

import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void bootScreenShowsDeviceNumberAndSecondTasksRun() throws Exception {
        Host host = new Host();
        host.server.setDevice(5, "0005", "tok5");
        Activity boot = host.launch();
        assertTrue(boot instanceof BootMapActivity);
        assertTrue(host.runUntil(2000, () -> host.service(PassiveService.class) != null));

        assertTrue(host.runUntil(15000, () ->
                "0005".equals(((TextView) boot.findViewById(R.id.DevNumValue)).getText().toString())));
        assertEquals("register", host.server.requests().get(0).action);
        // the second tasks: socket service bound, handler threads running
        assertTrue(host.runUntil(5000, () -> host.service(SockService.class) != null));
        Set<String> threads = new HashSet<>();
        for (Thread thread : Thread.getAllStackTraces().keySet()) threads.add(thread.getName());
        assertTrue(threads.toString(), threads.containsAll(Arrays.asList(
                "ViewHandlerThread", "AudioHandlerThread", "SubtitleHandlerThread", "MainHandlerThread")));
        host.close();
    }
}
