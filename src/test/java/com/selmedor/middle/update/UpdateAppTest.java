package com.selmedor.middle.update;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.ProgressBar;

import com.selmedor.Host;
import com.selmedor.advertisement.R;
import com.selmedor.communicate.bean.passive.UpdateAppInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

/** The server's UpdateApp command: the apk is downloaded with its progress dialog and handed to the installer. */
@RunWith(RobolectricTestRunner.class)
public class UpdateAppTest {

    @Test
    public void updateCommandDownloadsApkAndOpensInstaller() throws Exception {
        Host host = new Host();
        host.server.setDevice(5, "0005", "tok5");
        byte[] apk = new byte[20000];
        for (int i = 0; i < apk.length; i++) apk[i] = (byte) i;
        UpdateAppInfo info = new UpdateAppInfo();
        info.url = host.server.addFile("player-2.apk", apk);
        info.size = apk.length;
        info.code = 2;
        host.launch();
        host.server.queueCommand("UpdateApp", "update", info);

        assertTrue(host.runUntil(15000, () -> !host.external.isEmpty()));
        Intent install = host.external.get(0);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("content://com.selmedor.advertisement.fileProvider/files/selmedor/download/player-2.apk",
                install.getData().toString());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        File saved = new File(host.app.getFilesDir(), "selmedor/download/player-2.apk");
        assertArrayEquals(apk, Files.readAllBytes(saved.toPath()));

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        ProgressBar progress = dialog.findViewById(R.id.update_progress);
        assertEquals(100, progress.getProgress());
        host.close();
    }
}
