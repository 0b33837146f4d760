package com.selmedor.player.audio;

import static org.junit.Assert.assertTrue;

import com.selmedor.Host;
import com.selmedor.communicate.socket.SockService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;

/** Background audio from the program's start: an audio playlist plays in turn, an audio PlayItem plays at once. */
@RunWith(RobolectricTestRunner.class)
public class AudioJobTest {

    /** The file the program's AudioPlayer opened last (the shadow player keys data sources by descriptor, not path). */
    static String playing() {
        try {
            Field f = AudioPlayer.class.getDeclaredField("mCurrentPath");
            f.setAccessible(true);
            String path = (String) f.get(AudioPlayer.getInstance());
            return path == null || !AudioPlayer.getInstance().isAudioPlaying() ? null : path.substring(path.lastIndexOf('/') + 1);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A DownloadFile payload for an audio file served by the stand-in server. */
    static String download(Host host, String mediaId, int fileId) {
        String url = host.server.addFile(mediaId + ".wav", new byte[]{'R', 'I', 'F', 'F', 0, 0, 0, 0});
        return "{\"media_id\":\"" + mediaId + "\",\"file_id\":" + fileId + ",\"type\":\"audio\",\"mimetype\":\"audio/wav\","
                + "\"duration\":3000,\"filename\":\"" + mediaId + ".wav\",\"url\":\"" + url + "\",\"size\":8}";
    }

    /** Starts the program with audio on, downloads a1..a3, sets the audio playlist of the given ids and waits for a1. */
    static Host startWithPlaylist(String... ids) throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        Host host = new Host();
        Host.set("AudioMode", "1");
        host.server.setDevice(5, "0005", "tok5");
        host.launch();
        assertTrue(host.runUntil(15000, () -> host.service(SockService.class) != null));
        for (int i = 1; i <= 3; i++) host.server.queueCommand("DownloadFile", "download", download(host, "a" + i, 10 + i));
        StringBuilder list = new StringBuilder();
        for (String id : ids) list.append(list.length() == 0 ? "" : ",").append("{\"media_id\":\"").append(id).append("\",\"type\":\"audio\"}");
        host.server.queueCommand("SetPlaylist", "playlist", "{\"type\":\"audio\",\"signature\":\"au1\",\"playlist\":[" + list + "]}");
        assertTrue(host.runUntil(20000, () -> "a1.wav".equals(playing())));
        return host;
    }

    @Test
    public void playlistPlaysInTurnAndPlayItemPlaysAtOnce() throws Exception {
        Host host = startWithPlaylist("a1", "a2");
        host.pump(3000); // a1 ends
        assertTrue(host.runUntil(3000, () -> "a2.wav".equals(playing())));
        host.server.queueCommand("PlayItem", "item", "{\"media_id\":\"a3\",\"type\":\"audio\"}");
        assertTrue(host.runUntil(8000, () -> "a3.wav".equals(playing())));
        host.close();
    }
}
