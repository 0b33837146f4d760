package com.selmedor.communicate.passive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.selmedor.Host;
import com.selmedor.stubs.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Job 6: a reply with ret 1234 sends the device back to register. */
@RunWith(RobolectricTestRunner.class)
public class ReRegisterTest {

    @Test
    public void ret1234SendsTheDeviceBackToRegister() throws Exception {
        Host host = new Host();
        host.launch();
        assertTrue(host.runUntil(15000, () -> host.server.requests("ddns").size() >= 1));

        host.server.queueReply("ddns", "{\"ret\":1234}");
        assertTrue(host.runUntil(15000, () -> host.server.requests("configinfo").size() >= 2));
        List<String> actions = new ArrayList<>();
        for (StubServer.Request r : host.server.requests()) {
            if (!r.action.equals("sockconfig")) actions.add(r.action);
        }
        int again = actions.lastIndexOf("register");
        assertTrue(actions.toString(), again > actions.indexOf("ddns"));
        assertEquals(List.of("register", "systeminfo", "configinfo"), actions.subList(again, again + 3));

        // a configinfo refused with 1234 is sent again after the new register
        host.server.queueReply("configinfo", "{\"ret\":1234}");
        host.server.queueReply("ddns", "{\"ret\":1234}");
        assertTrue(host.runUntil(30000, () -> host.server.requests("configinfo").size() >= 4));
        host.close();
    }
}
