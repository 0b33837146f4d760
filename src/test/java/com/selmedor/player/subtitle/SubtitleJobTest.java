package com.selmedor.player.subtitle;

import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.view.WindowManager;

import com.selmedor.Host;
import com.selmedor.communicate.socket.SockService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.lang.reflect.Field;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SubtitleJobTest {

    static String shown(Host host) {
        WindowManager wm = (WindowManager) host.app.getSystemService(Context.WINDOW_SERVICE);
        ShadowWindowManagerImpl shadow = Shadow.extract(wm);
        for (View v : shadow.getViews()) {
            SubtitleTextView t = v.findViewById(com.selmedor.advertisement.R.id.textScroll);
            if (t != null) {
                try {
                    Field f = SubtitleTextView.class.getDeclaredField("mText");
                    f.setAccessible(true);
                    return (String) f.get(t);
                } catch (Exception e) { throw new RuntimeException(e); }
            }
        }
        return null;
    }

    @Test
    public void playlistAndPlaySubtitle() throws Exception {
        Host host = new Host();
        Host.set("SubtitleMode", "1");
        host.server.setDevice(5, "0005", "tok5");
        host.launch();
        assertTrue(host.runUntil(15000, () -> host.service(SockService.class) != null));
        host.server.queueCommand("SetPlaylist", "playlist",
                "{\"type\":\"subtitle\",\"signature\":\"s1\",\"subtitles\":[{\"media_id\":\"a\",\"subtitle\":\"First line\",\"color\":\"#ff0000\"},{\"media_id\":\"b\",\"subtitle\":\"Second line\",\"color\":\"#0000ff\"}]}");
        host.server.awaitRequest("ddns", 5000);
        long t0 = System.currentTimeMillis();
        for (int i = 0; i < 40; i++) { host.pump(500); Thread.sleep(20); String s = shown(host); System.out.println("T " + (System.currentTimeMillis()-t0) + " " + s); }
        host.server.queueCommand("PlaySubtitle", "subtitle",
                "{\"media_id\":\"s1\",\"subtitle\":\"Hello subtitle\",\"color\":\"#00ff00\",\"location\":\"top\",\"size\":3,\"speed\":10}");
        for (int i = 0; i < 40; i++) { host.pump(300); Thread.sleep(50); String s = shown(host); System.out.println("U " + s); }
        host.close();
    }
}
