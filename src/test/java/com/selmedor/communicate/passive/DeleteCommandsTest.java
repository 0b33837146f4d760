package com.selmedor.communicate.passive;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.selmedor.Host;
import com.selmedor.communicate.http.xUtils.download.DownloadState;
import com.selmedor.storage.db.FileManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

/** Job 3, the other half: DeleteFile, DeleteFiles and ClearDir remove files and rows. */
@RunWith(RobolectricTestRunner.class)
public class DeleteCommandsTest {

    @Test
    public void deleteFileDeleteFilesAndClearDirRemoveFilesAndRows() throws Exception {
        Host host = new Host();
        for (int id = 21; id <= 23; id++) {
            String url = host.server.addFile(id + ".mp4", new byte[100 + id]);
            host.server.queueCommand("DownloadFile", "download", DownloadFileTest.download(String.valueOf(id), id, id + ".mp4", url, 100 + id));
        }
        host.launch();
        assertTrue(host.runUntil(20000, () -> {
            for (long id = 21; id <= 23; id++) {
                if (FileManager.getInstance().getRowByFileId(id) == null
                        || FileManager.getInstance().getRowByFileId(id).getState() != DownloadState.FINISHED) return false;
            }
            return true;
        }));
        File media = new File(host.app.getExternalFilesDir(null), "examplevendor/media");
        File[] files = new File[24];
        for (int id = 21; id <= 23; id++) {
            files[id] = new File(media, id + ".mp4");
            assertTrue(files[id].isFile());
        }
        // a file that no row refers to, as left when the table was dropped
        File orphan = new File(media, "orphan.mp4");
        Files.write(orphan.toPath(), new byte[10]);

        host.server.queueCommand("{\"CommandType\":\"DeleteFile\",\"delete\":{\"media_id\":\"21\",\"file_id\":21}}");
        host.server.queueCommand("{\"CommandType\":\"ClearDir\"}");
        // ClearDir asks for configinfo again once it has cleaned
        assertTrue(host.runUntil(15000, () -> host.server.requests("configinfo").size() >= 2));
        assertFalse(orphan.exists());
        assertFalse(files[21].exists());
        assertNull(FileManager.getInstance().getRowByFileId(21));
        // files with a row stay
        assertTrue(files[22].isFile() && files[23].isFile());

        // by file id, then by media id: each item of the list is deleted
        host.server.queueCommand("{\"CommandType\":\"DeleteFiles\",\"deletes\":{\"items\":["
                + "{\"media_id\":\"22\",\"file_id\":22},{\"media_id\":\"23\",\"file_id\":0}]}}");
        assertTrue(host.runUntil(10000, () -> !files[23].exists()));
        assertFalse(files[22].exists());
        assertNull(FileManager.getInstance().getRowByFileId(22));
        assertNull(FileManager.getInstance().getRowByFileId(23));
        host.close();
    }
}
