package com.selmedor.player.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.widget.VideoView;

import com.selmedor.Host;
import com.selmedor.advertisement.R;
import com.selmedor.player.activity.WindowActivity;
import com.selmedor.player.activity.Windows;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowVideoView;

@RunWith(RobolectricTestRunner.class)
public class TvWindowTest {

    /** A tv window asks the server for its programme's source (TvInfo) and plays that stream. */
    @Test
    public void tvWindowPlaysTheStreamTheServerNames() throws Exception {
        Host host = Windows.host("[" + Windows.window(10, 0, "tv") + "]");
        String stream = host.server.addFile("tv1.ts", new byte[1024]);
        host.server.queueReply("", "{\"ret\":0,\"tv_id\":3,\"url\":\"" + stream + "\"}");
        host.launch();

        assertTrue(Windows.runUntil(host, 10000, () -> host.top() instanceof WindowActivity));
        assertTrue(Windows.runUntil(host, 10000, () -> !host.server.requests("").isEmpty()));
        assertTrue(Windows.runUntil(host, 10000, () -> {
            TVFragment f = Windows.fragment(host.top(), 10, "tv");
            return f != null && shadowOf((VideoView) f.getView().findViewById(R.id.videoView)).getVideoURIString() != null;
        }));
        TVFragment f = Windows.fragment(host.top(), 10, "tv");
        assertEquals(ShadowVideoView.START, shadowOf((VideoView) f.getView().findViewById(R.id.videoView)).getCurrentVideoState());
        assertEquals(stream, shadowOf((VideoView) f.getView().findViewById(R.id.videoView)).getVideoURIString());
        host.close();
    }
}
