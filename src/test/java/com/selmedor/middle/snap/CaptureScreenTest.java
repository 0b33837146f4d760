package com.selmedor.middle.snap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.selmedor.Host;
import com.selmedor.communicate.global.encrypt.DES;
import com.selmedor.stubs.StubServer;
import com.selmedor.stubs.StubWsServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CaptureScreenTest {

    /** A capture command pushed over the socket reaches the current activity, which uploads the screen. */
    @Test
    public void captureCommandUploadsTheScreen() throws Exception {
        Host host = new Host();
        StubWsServer ws = host.launchWithSocket(8, "0008");
        host.pump(100);

        JSONObject cmd = new JSONObject()
                .put("action", "capturescreen")
                .put("ak", "key1").put("sk", "secret1").put("token", "sts")
                .put("endpoint", "http://127.0.0.1:" + host.server.getPort() + "/upload")
                .put("bucket", "shots").put("name", "0008.png").put("scale", 50).put("callback", "");
        ws.push(new DES().encode("MyNameIsMinadm", cmd.toString()));

        assertTrue(host.runUntil(10000, () -> !host.server.uploads().isEmpty()));
        StubServer.Upload up = host.server.uploads().get(0);
        assertEquals("PUT", up.method);
        assertEquals("/upload/shots/0008.png", up.path);
        assertEquals("image/png", up.headers.get("content-type"));
        assertTrue(up.headers.get("authorization").startsWith("OSS key1:"));
        System.out.println("upload bytes " + up.body.length + " " + new String(up.body, 0, Math.min(16, up.body.length)));
        assertTrue(up.body.length > 8);
        host.close();
        ws.stop();
    }
}
