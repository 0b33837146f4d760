package com.selmedor.application.handler;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.selmedor.Host;
import com.selmedor.Media;
import com.selmedor.player.activity.HtmlActivity;
import com.selmedor.player.activity.PictureActivity;
import com.selmedor.player.activity.VideoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** Job: PlayItem plays at once and the playlist resumes after it; Next, Previous and Refresh move through the playlist. */
@RunWith(RobolectricTestRunner.class)
public class PlayCommandsTest {

    @Test
    public void playItemThenPlaylistResumesAndNextPreviousRefreshMove() throws Exception {
        Host host = new Host();
        host.server.setDdns(1001);
        // long items, so only the commands move the playlist: a picture, a page and a video
        Media.download(host.server, "m1", 11, "picture", "image/png", 600000, "a.png", Media.picture("png", 64, 48), "");
        String page = host.server.addFile("d.html", "<html>d</html>".getBytes());
        host.server.queueCommand("DownloadFile", "download",
                "{\"media_id\":\"m5\",\"file_id\":15,\"type\":\"html\",\"duration\":600000,\"url\":\"" + page + "\"}");
        Media.download(host.server, "m3", 13, "video", "video/mp4", 1500, "c.mp4", new byte[100], "");
        Media.playlist(host.server, "s1", "m1:picture", "m5:html", "m3:video");
        host.launch();
        assertTrue(host.runUntil(15000, () -> host.top() instanceof PictureActivity));

        host.server.queueCommand("{\"CommandType\":\"PlayItem\",\"item\":{\"media_id\":\"m3\"}}");
        assertTrue(host.runUntil(6000, () -> host.top() instanceof VideoActivity));
        VideoActivity video = (VideoActivity) host.top();
        String path = shadowOf(video.mVideoView).getVideoPath();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(1500, 0));
        Host.playVideo(video.mVideoView);
        // after the item, the playlist goes on after the picture: the page (no X5 engine on the host)
        assertTrue(host.runUntil(8000, () -> host.top() instanceof HtmlActivity));

        host.server.queueCommand("{\"CommandType\":\"Next\"}");
        assertTrue(host.runUntil(6000, () -> host.top() instanceof VideoActivity));
        host.server.queueCommand("{\"CommandType\":\"Previous\"}");
        assertTrue(host.runUntil(6000, () -> host.top() instanceof HtmlActivity));
        host.server.queueCommand("{\"CommandType\":\"Refresh\"}");
        assertTrue(host.runUntil(6000, () -> host.top() instanceof VideoActivity));
        host.close();
    }
}
