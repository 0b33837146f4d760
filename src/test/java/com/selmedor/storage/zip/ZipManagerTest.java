package com.selmedor.storage.zip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.selmedor.middle.error.ErrorInfo;
import com.selmedor.middle.error.ErrorMgr;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.xutils.x;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * A downloaded zip is unpacked into its folder under the file id and recorded as FINISHED; one
 * that can't be read is recorded as an error (7300) and stays DOWNLOADED.
 */
@RunWith(RobolectricTestRunner.class)
public class ZipManagerTest {

    private static ZipRow row(String media, String file, File zip) throws Exception {
        ZipRow row = new ZipRow();
        row.setMediaID(media);
        row.setFileID(file);
        row.setZipPath(zip.getPath());
        ZipManager.getInstance().saveMediaRow(row);
        return row;
    }

    @Test
    public void unzipsAndRecords() throws Exception {
        File base = RuntimeEnvironment.getApplication().getFilesDir();
        File zip = new File(base, "h5.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("index.html"));
            out.write("<html>ok</html>".getBytes(StandardCharsets.UTF_8));
            out.putNextEntry(new ZipEntry("img/"));
            out.putNextEntry(new ZipEntry("img/a.txt"));
            out.write("a".getBytes(StandardCharsets.UTF_8));
        }
        ZipManager zips = ZipManager.getInstance();
        row("ZIP_1", "77", zip);
        row("ZIP_2", "78", new File(base, "gone.zip"));
        String to = new File(base, "zip").getPath() + "/";

        zips.doUnzip("ZIP_1", to);
        zips.doUnzip("ZIP_2", to);

        assertEquals("<html>ok</html>", new String(Files.readAllBytes(new File(to + "77/index.html").toPath()), StandardCharsets.UTF_8));
        assertTrue(new File(to + "77/img/a.txt").isFile());
        // what the database holds, read back
        ZipRow done = x.getDb(zips.mDaoConfig).selector(ZipRow.class).where("fileID", "=", "77").findFirst();
        assertEquals(ZipState.FINISHED, done.getStatus());
        assertEquals(to + "77", done.getDir());
        ZipRow failed = x.getDb(zips.mDaoConfig).selector(ZipRow.class).where("fileID", "=", "78").findFirst();
        assertEquals(ZipState.DOWNLOADED, failed.getStatus());
        boolean recorded = false;
        for (ErrorInfo e : ErrorMgr.getInstance().findAll()) recorded |= e.getCode() == 7300 && e.getInfo().contains("gone.zip");
        assertTrue(recorded);

        // a finished zip is not unpacked again
        new File(to + "77/index.html").delete();
        assertEquals(false, zips.doUnzip(zips.getZipRowByFileId("77"), to));
        assertTrue(!new File(to + "77/index.html").exists());
    }
}
