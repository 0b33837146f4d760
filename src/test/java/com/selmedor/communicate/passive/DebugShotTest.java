package com.selmedor.communicate.passive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.selmedor.Host;
import com.selmedor.stubs.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 4: Debug asks for a shot, which the next ddns sends. */
@RunWith(RobolectricTestRunner.class)
public class DebugShotTest {

    static StubServer.Request ddnsWith(StubServer server, String key) {
        for (StubServer.Request r : server.requests("ddns")) {
            if (r.json().has(key)) return r;
        }
        return null;
    }

    @Test
    public void shotAskedForIsSentWithTheNextDdns() throws Exception {
        Host host = new Host();
        host.server.setDevice(3, "0003", "tok3");
        host.launch();
        assertTrue(host.runUntil(15000, () -> host.server.requests("ddns").size() >= 1));

        host.server.queueCommand("Debug", "debug", "{\"type\":\"SPData\"}");
        assertTrue(host.runUntil(10000, () -> ddnsWith(host.server, "SPData") != null));
        JsonObject sp = JsonParser.parseString(ddnsWith(host.server, "SPData").json().get("SPData").getAsString()).getAsJsonObject();
        assertEquals("0003", sp.get("DeviceNum").getAsString());
        host.close();
    }
}
