package com.selmedor.middle.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.selmedor.Host;
import com.selmedor.stubs.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/** UpdateApp without update info (5117): the program asks the server for it, then downloads and installs. */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {

    @Test
    public void checkQueriesServerThenInstallsWhatItNames() throws Exception {
        Host host = new Host();
        host.server.setDevice(5, "0005", "tok5");
        Host.set("MiscEntry", host.server.entry());
        byte[] apk = new byte[3000];
        String url = host.server.addFile("p3.apk", apk);
        host.server.queueReply("updateconfig", "{\"ret\":0,\"code\":3,\"size\":3000,\"silent\":0,\"times\":1,"
                + "\"url\":\"" + url + "\",\"name\":\"player-3.apk\",\"version\":\"3.0\",\"md5\":\"\"}");
        host.launch();
        host.server.queueCommand("UpdateApp", null, null);

        assertTrue(host.runUntil(20000, () -> !host.external.isEmpty()));
        StubServer.Request query = host.server.requests("updateconfig").get(0);
        assertEquals("5", query.header("Device-Id"));
        Intent install = host.external.get(0);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertTrue(install.getData().toString().endsWith("/selmedor/download/player-3.apk"));
        assertEquals(3000, new File(host.app.getFilesDir(), "selmedor/download/player-3.apk").length());
        host.close();
    }
}
