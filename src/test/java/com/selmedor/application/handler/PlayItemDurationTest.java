package com.selmedor.application.handler;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.selmedor.Host;
import com.selmedor.Media;
import com.selmedor.bean.media.MediaInfo;
import com.selmedor.player.activity.BaseActivity;
import com.selmedor.player.activity.HtmlActivity;
import com.selmedor.player.activity.PictureActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class PlayItemDurationTest {

    private static String playing(Host host) {
        try {
            Field field = BaseActivity.class.getDeclaredField("mCurrMediaInfo");
            field.setAccessible(true);
            return ((MediaInfo) field.get(host.top())).MediaID;
        } catch (Exception e) {
            return "";
        }
    }

    /** A PlayItem stays for its own duration, not until the timer of the item it interrupted; then the playlist goes on. */
    @Test
    public void playItemKeepsItsOwnDuration() throws Exception {
        Host host = new Host();
        host.server.setDdns(1001);
        Media.download(host.server, "m1", 11, "picture", "image/png", 4000, "a.png", Media.picture("png", 64, 48), "");
        Media.download(host.server, "m2", 12, "picture", "image/png", 4000, "b.png", Media.picture("png", 48, 64), "");
        String page = host.server.addFile("d.html", "<html>d</html>".getBytes());
        host.server.queueCommand("DownloadFile", "download",
                "{\"media_id\":\"m5\",\"file_id\":15,\"type\":\"html\",\"duration\":600000,\"url\":\"" + page + "\"}");
        Media.playlist(host.server, "s2", "m1:picture", "m2:picture");
        host.launch();
        assertTrue(host.runUntil(15000, () -> host.top() instanceof PictureActivity));

        host.server.queueCommand("{\"CommandType\":\"PlayItem\",\"item\":{\"media_id\":\"m5\",\"duration\":10000}}");
        assertTrue(host.runUntil(6000, () -> host.top() instanceof HtmlActivity));
        // the picture it interrupted was due within 4 s; the page stays for its 10 s
        assertFalse(host.runUntil(7000, () -> !(host.top() instanceof HtmlActivity)));
        assertTrue(host.runUntil(8000, () -> host.top() instanceof PictureActivity));

        // a PlayItem for window 0, which full screen drops, leaves the playlist going on: two more switches
        String[] shown = {playing(host)};
        int[] switches = {0};
        host.server.queueCommand("{\"CommandType\":\"PlayItem\",\"item\":{\"media_id\":\"m1\",\"in_window\":0}}");
        assertTrue(host.runUntil(12000, () -> {
            if (!shown[0].equals(playing(host))) {
                shown[0] = playing(host);
                switches[0]++;
            }
            return switches[0] >= 2;
        }));
        host.close();
    }
}
