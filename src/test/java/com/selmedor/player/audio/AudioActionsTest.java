package com.selmedor.player.audio;

import static org.junit.Assert.assertTrue;

import com.selmedor.Host;
import com.selmedor.communicate.bean.remote.RemoteInfo;
import com.selmedor.communicate.constants.RemoteValues;
import com.selmedor.communicate.socket.RemoteHandlers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The audio actions that remote commands hand to the audio thread: next, previous and stop. */
@RunWith(RobolectricTestRunner.class)
public class AudioActionsTest {

    private static void remote(String action) {
        RemoteInfo info = new RemoteInfo();
        info.action = action;
        RemoteHandlers.doHandler(info, null);
    }

    @Test
    public void nextPreviousAndStop() throws Exception {
        Host host = AudioJobTest.startWithPlaylist("a1", "a2", "a3");
        remote(RemoteValues.NEXTAUDIO);
        assertTrue(host.runUntil(3000, () -> "a2.wav".equals(AudioJobTest.playing())));
        remote(RemoteValues.PREVIOUSAUDIO);
        assertTrue(host.runUntil(3000, () -> "a1.wav".equals(AudioJobTest.playing())));
        remote(RemoteValues.STOPAUDIO);
        assertTrue(host.runUntil(3000, () -> AudioJobTest.playing() == null));
        host.close();
    }
}
