package com.selmedor.communicate.passive;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.selmedor.Host;
import com.selmedor.bean.event.MediaEvent;
import com.selmedor.communicate.http.xUtils.download.DownloadInfo;
import com.selmedor.communicate.http.xUtils.download.DownloadManager;
import com.selmedor.communicate.http.xUtils.download.DownloadState;
import com.selmedor.stubs.StubServer;
import com.selmedor.storage.db.FileManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Job 3: DownloadFile fetched from the stand-in into the storage dir; size mismatch; AbortDownload. */
@RunWith(RobolectricTestRunner.class)
public class DownloadFileTest {

    public static class Events {
        public final List<MediaEvent> seen = new CopyOnWriteArrayList<>();

        @Subscribe
        public void on(MediaEvent event) {
            seen.add(event);
        }
    }

    static String download(String mediaId, int fileId, String name, String url, int size) throws Exception {
        return new JSONObject().put("media_id", mediaId).put("file_id", fileId).put("type", "video")
                .put("mimetype", "video/mp4").put("duration", 10).put("filename", name).put("url", url)
                .put("size", size).put("md5", "").put("override", 0).put("schedule", "")
                .put("life", new JSONObject().put("on", 0).put("off", 0)).toString();
    }

    static DownloadInfo row(long fileId) {
        return FileManager.getInstance().getRowByFileId(fileId);
    }

    /** Sends a long body slowly, until the client hangs up. */
    static class SlowServer extends Thread {
        final ServerSocket socket = new ServerSocket(0);
        volatile boolean hungUp;

        SlowServer() throws Exception {
            setDaemon(true);
            start();
        }

        String url() {
            return "http://127.0.0.1:" + socket.getLocalPort() + "/c.mp4";
        }

        @Override
        public void run() {
            try (Socket s = socket.accept()) {
                InputStream in = s.getInputStream();
                byte[] buf = new byte[4096];
                in.read(buf);
                OutputStream out = s.getOutputStream();
                out.write(("HTTP/1.1 200 OK\r\nContent-Type: application/octet-stream\r\n"
                        + "Content-Length: 1000000\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
                while (true) {
                    // a slow download: a little every 100 ms until the client hangs up
                    out.write(new byte[1000]);
                    out.flush();
                    Thread.sleep(100);
                }
            } catch (Exception e) {
                hungUp = true;
            }
        }
    }

    @Test
    public void fileSavedAndFinishedBadSizeReportedAbortStopsDownload() throws Exception {
        Host host = new Host();
        Events events = new Events();
        EventBus.getDefault().register(events);
        byte[] data = new byte[5000];
        for (int i = 0; i < data.length; i++) data[i] = (byte) i;
        SlowServer slow = new SlowServer();
        host.server.queueCommand("DownloadFile", "download",
                download("m1", 11, "a.mp4", host.server.addFile("a.mp4", data), data.length));
        host.server.queueCommand("DownloadFile", "download",
                download("m2", 12, "b.mp4", host.server.addFile("b.mp4", new byte[3000]), 3001));
        host.server.queueCommand("DownloadFile", "download", download("m3", 13, "c.mp4", slow.url(), 1000000));
        host.launch();

        assertTrue(host.runUntil(15000, () -> row(11) != null && row(11).getState() == DownloadState.FINISHED
                && row(13) != null && row(13).getState() == DownloadState.STARTED));
        File saved = new File(host.app.getExternalFilesDir(null), "examplevendor/media/a.mp4");
        assertEquals(saved.getAbsolutePath(), row(11).getFilePath());
        assertArrayEquals(data, Files.readAllBytes(saved.toPath()));
        assertTrue(DownloadManager.getInstance().isFileDownloading(13));

        // size mismatch: event 3004 and error 1100, which goes to the server in an "errors" request
        assertTrue(host.runUntil(5000, () -> events.seen.stream().anyMatch(e -> e.file_id == 12 && e.action == 3004)));
        assertTrue(events.seen.stream().anyMatch(e -> e.file_id == 11 && e.action == 3001));
        assertTrue(host.runUntil(10000, () -> errorSent(host.server, 1100, "size:3000:3001")));

        host.server.queueCommand("{\"CommandType\":\"AbortDownload\"}");
        assertTrue(host.runUntil(10000, () -> slow.hungUp && row(13).getState() == DownloadState.STOPPED));
        assertFalse(DownloadManager.getInstance().isFileDownloading(13));
        host.close();
    }

    static boolean errorSent(StubServer server, int code, String info) {
        for (StubServer.Request r : server.requests("errors")) {
            for (JsonElement item : r.json().getAsJsonArray("Items")) {
                JsonObject o = item.getAsJsonObject();
                if (o.get("ECode").getAsInt() == code && o.has("EInfo") && info.equals(o.get("EInfo").getAsString())) return true;
            }
        }
        return false;
    }
}
