package com.selmedor.middle.error;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.selmedor.Host;
import com.selmedor.stubs.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * A command the player doesn't know is recorded (1000), sent with the error report, marked
 * reported from the reply, and removed as reported.
 */
@RunWith(RobolectricTestRunner.class)
public class ErrorRecordTest {

    private static ErrorInfo find(String info) {
        List<ErrorInfo> all = ErrorMgr.getInstance().findAll();
        if (all != null) for (ErrorInfo e : all) if (info.equals(e.getInfo())) return e;
        return null;
    }

    /** The passive service waits its request intervals on the fake clock: move it a second a turn. */
    private static boolean fast(Host host, long ms, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            host.pump(1000);
            Thread.sleep(30);
        }
        return condition.getAsBoolean();
    }

    private static boolean reported(Host host, String text) {
        for (StubServer.Request r : host.server.requests("errors")) if (r.info.contains(text)) return true;
        return false;
    }

    @Test
    public void unknownCommandRecordedReportedRemoved() throws Exception {
        Host host = new Host();
        host.server.setDevice(5, "0005", "tok5");
        host.launch();
        host.server.queueCommand("{\"CommandType\":\"NoSuchCommand\"}");
        assertTrue(fast(host, 15000, () -> find("NoSuchCommand") != null));
        assertEquals(1000, find("NoSuchCommand").getCode());
        assertEquals(0, find("NoSuchCommand").getReportTime());

        assertTrue(fast(host, 15000, () -> reported(host, "NoSuchCommand")));
        assertTrue(fast(host, 5000, () -> find("NoSuchCommand").getReportTime() > 0));
        assertTrue(ErrorMgr.getInstance().removeReportedItems() > 0);
        assertNull(find("NoSuchCommand"));
        host.close();
    }
}
