package com.selmedor.player.tts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.selmedor.Host;
import com.selmedor.communicate.socket.SockService;
import com.selmedor.player.audio.AudioPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.lang.reflect.Field;

/** Speech from the program's start: each PlayTTS is synthesized into the WAV file and played. */
@RunWith(RobolectricTestRunner.class)
public class TtsJobTest {

    /** The file the program's AudioPlayer plays now, or null. */
    static String playing() {
        try {
            Field f = AudioPlayer.class.getDeclaredField("mCurrentPath");
            f.setAccessible(true);
            return AudioPlayer.getInstance().isAudioPlaying() ? (String) f.get(AudioPlayer.getInstance()) : null;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Bytes of the stand-in's WAV for words: 44-byte header, 16-bit samples, (450 - 3 * speed) ms per character at 16 kHz. */
    static long wavLength(String words, int speed) {
        return 44 + words.length() * (16000 * (450 - 3 * speed) / 1000) * 2L;
    }

    @Test
    public void everyPlayTtsIsSynthesizedAndPlayed() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // the device's shared storage, which the host reports as empty unless told its size
        File storage = Environment.getExternalStorageDirectory();
        ShadowStatFs.registerStats(storage, 1 << 20, 1 << 19, 1 << 19);
        Host host = new Host();
        host.server.setDevice(5, "0005", "tok5");
        host.launch();
        assertTrue(host.runUntil(15000, () -> host.service(SockService.class) != null));

        for (String words : new String[]{"hello", "good morning"}) {
            host.server.queueCommand("PlayTTS", "tts", "{\"words\":\"" + words + "\",\"speed\":50}");
            assertTrue(words, host.runUntil(10000, () -> playing() != null && playing().endsWith(".wav")));
            assertTrue(playing().startsWith(storage.getAbsolutePath() + "/selmedor/tts/"));
            assertEquals(wavLength(words, 50), new File(playing()).length());
            host.pump(1000); // the speech ends
            assertTrue(host.runUntil(2000, () -> playing() == null));
        }
        host.close();
    }
}
