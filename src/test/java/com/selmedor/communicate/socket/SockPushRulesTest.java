package com.selmedor.communicate.socket;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.selmedor.Host;
import com.selmedor.communicate.global.encrypt.DES;
import com.selmedor.stubs.StubServer;
import com.selmedor.stubs.StubWsServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SockPushRulesTest {

    private static boolean errorReported(Host host, int code) {
        for (StubServer.Request r : host.server.requests("errors")) {
            if (r.info.contains("\"ECode\":" + code)) return true;
        }
        return false;
    }

    /** A repeated push is dropped; a push that is not JSON and an unknown action are reported as errors. */
    @Test
    public void duplicatesDroppedBadPushesReported() throws Exception {
        Host host = new Host();
        StubWsServer ws = host.launchWithSocket(2, "0002");

        String hello = new DES().encode("MyNameIsMinadm", "{\"action\":\"imhere\",\"imhere\":{\"words\":\"once\"}}");
        ws.push(hello);
        ws.push(hello);
        assertTrue(host.runUntil(5000, () -> ShadowToast.showedToast("once")));
        ShadowToast.reset();
        host.runUntil(1500, () -> false);
        assertFalse(ShadowToast.showedToast("once"));

        ws.push(new DES().encode("MyNameIsMinadm", "{not json"));
        ws.push(new DES().encode("MyNameIsMinadm", "{\"action\":\"dance\"}"));
        assertTrue(host.runUntil(15000, () -> errorReported(host, 5001) && errorReported(host, 3005)));
        host.close();
        ws.stop();
    }
}
