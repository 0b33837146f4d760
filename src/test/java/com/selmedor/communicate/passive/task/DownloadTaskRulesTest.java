package com.selmedor.communicate.passive.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.selmedor.bean.event.MediaEvent;
import com.selmedor.communicate.bean.passive.DownloadFileInfo;
import com.selmedor.communicate.http.xUtils.download.DownloadState;
import com.selmedor.middle.error.ErrorInfo;
import com.selmedor.middle.error.ErrorMgr;
import com.selmedor.storage.db.FileManager;
import com.selmedor.stubs.StubServer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/** The branches of DownloadFile: refused names, html, a file already there, override. */
@RunWith(RobolectricTestRunner.class)
public class DownloadTaskRulesTest {

    public static class Events {
        public final List<Integer> seen = new CopyOnWriteArrayList<>();

        @Subscribe
        public void on(MediaEvent event) {
            seen.add(event.action);
        }
    }

    static DownloadFileInfo info(int fileId, String type, String name, String url, int size, int override) {
        DownloadFileInfo info = new DownloadFileInfo();
        info.media_id = "m" + fileId;
        info.file_id = fileId;
        info.type = type;
        info.filename = name;
        info.url = url;
        info.size = size;
        info.override = override;
        return info;
    }

    static boolean until(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        return condition.getAsBoolean();
    }

    static boolean recorded(int code) {
        for (ErrorInfo e : ErrorMgr.getInstance().findAll()) if (e.getCode() == code) return true;
        return false;
    }

    @Test
    public void refusedNamesHtmlAlreadyThereAndOverride() throws Exception {
        StubServer server = new StubServer(0);
        server.start();
        Events events = new Events();
        EventBus.getDefault().register(events);
        String url = server.addFile("a.mp4", new byte[300]);
        File media = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "examplevendor/media");

        // a name that leaves the download dir is refused
        DownloadTask.doDownloadTask(info(31, "video", "../../a.mp4", url, 300, 0));
        assertNull(FileManager.getInstance().getRowByFileId(31));
        assertTrue(recorded(1010));

        // html needs no download: its row is finished at once
        DownloadTask.doDownloadTask(info(32, "html", "", "http://127.0.0.1:1/page.html", 0, 0));
        DownloadTask.doDownloadTask(info(33, "video", "a.mp4", url, 300, 0));
        assertTrue(until(() -> events.seen.contains(3001)));
        // sent again while the file is there: no new download, 3003
        DownloadTask.doDownloadTask(info(33, "video", "a.mp4", url, 300, 0));
        assertEquals(List.of(3001, 3003), events.seen);
        // override: fetched again
        DownloadTask.doDownloadTask(info(33, "video", "a.mp4", url, 300, 1));
        assertTrue(until(() -> events.seen.size() == 3));
        assertEquals(List.of(3001, 3003, 3001), events.seen);
        assertEquals(300, new File(media, "a.mp4").length());
        // a file that went missing is fetched again too
        assertTrue(new File(media, "a.mp4").delete());
        DownloadTask.doDownloadTask(info(33, "video", "a.mp4", url, 300, 0));
        assertTrue(until(() -> events.seen.size() == 4));
        assertEquals(300, new File(media, "a.mp4").length());
        assertFalse(recorded(6001));
        server.stop();
    }
}
