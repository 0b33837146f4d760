package com.selmedor.player.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.selmedor.Host;
import com.selmedor.player.activity.AliliveActivity;
import com.selmedor.player.activity.TvActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * Jobs: items that the server's playlist gives online (PlaylistOnLocal off): a "live" stream on
 * AliliveActivity (the Aliyun player stand-in) until it ends, then a "tv" channel on TvActivity
 * with its source asked from the server.
 */
@RunWith(RobolectricTestRunner.class)
public class OnlineItemsTest {

    @Test
    public void liveStreamPlaysToItsEndThenTvPlaysItsQueriedSource() throws Exception {
        Host host = new Host();
        Host.set("PlaylistOnLocal", "0");
        Host.set("PlaylistEntry", host.server.entry() + "playlist/");
        String live = "http://127.0.0.1:" + host.server.getPort() + "/files/live.m3u8";
        String tv = "http://127.0.0.1:" + host.server.getPort() + "/files/tv.ts";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(live), new ShadowMediaPlayer.MediaInfo(2000, 0));
        host.server.queueReply("playlist/next", "{\"ret\":0,\"media_id\":\"L1\",\"type\":\"live\",\"online\":1,\"url\":\"" + live + "\"}");
        host.server.queueReply("playlist/next", "{\"ret\":0,\"media_id\":\"T1\",\"type\":\"tv\",\"online\":1}");
        host.server.queueReply("", "{\"ret\":0,\"tv_id\":-1,\"url\":\"" + tv + "\"}");
        host.launch();

        assertTrue(host.runUntil(10000, () -> host.top() instanceof AliliveActivity));
        // the stream's end asks for the next item: the channel, whose source comes from the server
        assertTrue(host.runUntil(10000, () -> host.top() instanceof TvActivity));
        TvActivity channel = (TvActivity) host.top();
        assertTrue(host.runUntil(5000, () -> tv.equals(shadowOf(channel.mVideoView).getVideoPath())));
        assertEquals(1, host.server.requests("").size());
        host.close();
    }
}
