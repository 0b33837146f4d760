package com.selmedor.player.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.media.AudioManager;
import android.provider.Settings;
import android.view.KeyEvent;

import com.selmedor.Host;
import com.selmedor.communicate.global.encrypt.DES;
import com.selmedor.stubs.StubServer;
import com.selmedor.stubs.StubWsServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VolumeBrightnessTest {

    private static int lastVolume(Host host) {
        List<StubServer.Request> ddns = host.server.requests("ddns");
        for (int i = ddns.size() - 1; i >= 0; i--) {
            if (ddns.get(i).json().has("Volume")) return ddns.get(i).json().get("Volume").getAsInt();
        }
        return -1;
    }

    /** Volume and brightness commands (socket) and a volume key change the device; ddns reports the volume. */
    @Test
    public void volumeAndBrightnessFromCommandsAndKeysAreReported() throws Exception {
        Host host = new Host();
        StubWsServer ws = host.launchWithSocket(9, "0009");
        AudioManager am = (AudioManager) host.app.getSystemService(Context.AUDIO_SERVICE);
        int max = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

        ws.push(new DES().encode("MyNameIsMinadm", "{\"action\":\"setvolume\",\"simple\":{\"volume\":40}}"));
        assertTrue(host.runUntil(5000, () -> am.getStreamVolume(AudioManager.STREAM_MUSIC) == max * 40 / 100));
        assertTrue(host.runUntil(10000, () -> lastVolume(host) == 40));

        ws.push(new DES().encode("MyNameIsMinadm", "{\"action\":\"setbrightness\",\"simple\":{\"brightness\":20}}"));
        assertTrue(host.runUntil(5000, () -> Settings.System.getInt(host.app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, -1) == 51));
        assertEquals(0.2f, host.top().getWindow().getAttributes().screenBrightness, 0.001f);

        // a volume key: one step up, reported with the next ddns
        host.key(KeyEvent.KEYCODE_VOLUME_UP);
        assertEquals(max * 40 / 100 + 1, am.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertTrue(host.runUntil(10000, () -> lastVolume(host) == (max * 40 / 100 + 1) * 100 / max));
        host.close();
        ws.stop();
    }
}
