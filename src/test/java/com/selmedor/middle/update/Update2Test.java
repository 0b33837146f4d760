package com.selmedor.middle.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.selmedor.communicate.bean.passive.UpdateAppInfo;
import com.selmedor.middle.error.ErrorInfo;
import com.selmedor.middle.error.ErrorMgr;
import com.selmedor.stubs.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

/** Update2's checks before the installer: a name outside the download folder, a failed download, an apk already there, its md5. */
@RunWith(RobolectricTestRunner.class)
public class Update2Test {

    private static UpdateAppInfo info(String url, String name, int size) {
        UpdateAppInfo info = new UpdateAppInfo();
        info.url = url;
        info.filename = name;
        info.size = size;
        return info;
    }

    private static boolean hasError(int code, String text) {
        for (ErrorInfo e : ErrorMgr.getInstance().findAll()) {
            if (e.getCode() == code && e.getInfo() != null && e.getInfo().contains(text)) return true;
        }
        return false;
    }

    private static void runFor(long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void badNameFailedDownloadAndExistingApk() throws Exception {
        StubServer server = new StubServer(0);
        server.start();
        Activity activity = Robolectric.setupActivity(Activity.class);
        String url = server.addFile("p.apk", new byte[10]);

        // a name that leaves the download folder is refused before any download
        new Update2(activity).goUpdate(info(url, "../../evil.apk", 10));
        runFor(300);
        assertTrue(hasError(7010, "Invalid APK file name"));

        // a download the server can't serve is recorded, nothing is installed
        new Update2(activity).goUpdate(info(server.addFile("x", new byte[1]).replace("/x", "/missing.apk"), "", 10));
        runFor(1000);
        assertTrue(hasError(7010, "Failed to download APK"));
        assertEquals(null, shadowOf(activity.getApplication()).getNextStartedActivity());

        // an apk of the announced size already there goes to the installer without a download
        File dir = new File(activity.getFilesDir(), "selmedor/download");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, "ready.apk"))) {
            out.write(new byte[77]);
        }
        UpdateAppInfo ready = info("http://127.0.0.1:1/none/ready.apk", "", 77);
        ready.md5 = "2B62A30906A2B8BF3B68ABD2EF9D105B"; // md5 of the 77 zero bytes, in upper case
        new Update2(activity).goUpdate(ready);
        runFor(300);
        Intent install = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertTrue(install.getData().toString().endsWith("/ready.apk"));
        assertFalse(hasError(7010, "ready.apk"));

        // a file whose md5 differs from the server's goes to no installer and is not kept
        ready.md5 = "00000000000000000000000000000000";
        new Update2(activity).goUpdate(ready);
        runFor(300);
        assertEquals(null, shadowOf(activity.getApplication()).getNextStartedActivity());
        assertFalse(new File(dir, "ready.apk").exists());
        server.stop();
    }
}
