package com.selmedor.communicate.passive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.selmedor.Host;
import com.selmedor.middle.error.ErrorMgr;
import com.selmedor.stubs.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** Job 5: an ErrorMgr entry is sent in an "errors" request and marked reported. */
@RunWith(RobolectricTestRunner.class)
public class ErrorsReportTest {

    @Test
    public void errorEntryIsSentThenMarkedReported() throws Exception {
        Host host = new Host();
        host.launch();
        assertTrue(host.runUntil(15000, () -> host.server.requests("ddns").size() >= 1));

        // an unknown command is recorded as error 1000 with its type
        host.server.queueCommand("{\"CommandType\":\"Bogus\"}");
        assertTrue(host.runUntil(10000, () -> host.server.requests("errors").size() >= 1));
        List<StubServer.Request> errors = host.server.requests("errors");
        JsonObject item = errors.get(0).json().getAsJsonArray("Items").get(0).getAsJsonObject();
        assertEquals(1000, item.get("ECode").getAsInt());
        assertEquals("Bogus", item.get("EInfo").getAsString());

        // reported: the next request is a ddns again, and nothing is left to report
        int ddns = host.server.requests("ddns").size();
        assertTrue(host.runUntil(10000, () -> host.server.requests("ddns").size() > ddns));
        assertEquals(1, host.server.requests("errors").size());
        assertEquals(0, ErrorMgr.getInstance().getUnReportedCount());
        host.close();
    }
}
