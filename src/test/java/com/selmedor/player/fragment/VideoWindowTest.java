package com.selmedor.player.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.widget.VideoView;

import com.selmedor.Host;
import com.selmedor.advertisement.R;
import com.selmedor.player.activity.WindowActivity;
import com.selmedor.player.activity.Windows;
import com.selmedor.stubs.StubNtpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowVideoView;

@RunWith(RobolectricTestRunner.class)
public class VideoWindowTest {

    /** A video window plays its file through the MediaPlayer; at the end of its time (on the NTP clock) the next video follows. */
    @Test
    public void videoWindowPlaysItsVideosInTurn() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        Host host = Windows.host("[" + Windows.window(8, 0, "video") + "]");
        StubNtpServer ntp = new StubNtpServer(0);
        ntp.setOffsetMs(3_600_000L);
        ntp.start();
        Host.set("NtpEnable", "1");
        Host.set("NtpServer", "127.0.0.1:" + ntp.getPort());
        Windows.download(host.server, "v1", 21, "video", "video/mp4", "v1.mp4", new byte[2048]);
        Windows.download(host.server, "v2", 22, "video", "video/mp4", "v2.mp4", new byte[4096]);
        Windows.playlist(host.server, 0, "s1", "video", "v1", "v2");
        host.launch();

        assertTrue(Windows.runUntil(host, 10000, () -> host.top() instanceof WindowActivity));
        VideoFragment[] f = new VideoFragment[1];
        assertTrue(Windows.runUntil(host, 15000, () -> "v1".equals(Windows.shown(f[0] = Windows.fragment(host.top(), 8, "video")))));
        VideoView view = (VideoView) f[0].getView().findViewById(R.id.videoView);
        assertTrue(shadowOf(view).getVideoURIString().endsWith("v1.mp4"));
        assertEquals(ShadowVideoView.START, shadowOf(view).getCurrentVideoState());
        // the file ends (Robolectric's VideoView has no player: the test ends it); it plays again
        // until its 3 s are over, then the fragment reports the end and the block sends the next one
        MediaPlayer player = new MediaPlayer();
        player.setDataSource(shadowOf(view).getVideoURIString());
        player.prepare();
        assertTrue(Windows.runUntil(host, 15000, () -> {
            shadowOf(view).getOnCompletionListener().onCompletion(player);
            return "v2".equals(Windows.shown(f[0]));
        }));
        assertTrue(shadowOf(view).getVideoURIString().endsWith("v2.mp4"));
        host.close();
        ntp.stop();
    }
}
