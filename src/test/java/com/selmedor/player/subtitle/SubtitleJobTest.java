package com.selmedor.player.subtitle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.selmedor.Host;
import com.selmedor.advertisement.R;
import com.selmedor.communicate.socket.SockService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.lang.reflect.Field;

/** Subtitles from the program's start: a subtitle playlist plays item after item, PlaySubtitle shows its text as given. */
@RunWith(RobolectricTestRunner.class)
public class SubtitleJobTest {

    /** The overlay's text view (RenderWay 0), or null when no overlay is shown. */
    static SubtitleTextView overlay(Host host) {
        ShadowWindowManagerImpl windows = Shadow.extract(host.app.getSystemService(Context.WINDOW_SERVICE));
        for (View view : windows.getViews()) {
            SubtitleTextView text = view.findViewById(R.id.textScroll);
            if (text != null) return text;
        }
        return null;
    }

    /** The text the overlay draws (it paints its own bitmap, so TextView.getText() stays empty). */
    static String shown(Host host) {
        SubtitleTextView view = overlay(host);
        if (view == null) return null;
        try {
            Field text = SubtitleTextView.class.getDeclaredField("mText");
            text.setAccessible(true);
            return (String) text.get(view);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    public void playlistPlaysInTurnAndPlaySubtitleShowsItsText() throws Exception {
        Host host = new Host();
        Host.set("SubtitleMode", "1");
        host.server.setDevice(5, "0005", "tok5");
        host.launch();
        assertTrue(host.runUntil(15000, () -> host.service(SockService.class) != null));

        host.server.queueCommand("SetPlaylist", "playlist", "{\"type\":\"subtitle\",\"signature\":\"s1\",\"subtitles\":["
                + "{\"media_id\":\"a\",\"subtitle\":\"First line\",\"color\":\"#ff0000\"},"
                + "{\"media_id\":\"b\",\"subtitle\":\"Second line\",\"color\":\"#0000ff\"}]}");
        // the subtitle thread looks at the list again 15 s after finding it empty
        assertTrue(host.runUntil(20000, () -> { host.pump(500); return "First line".equals(shown(host)); }));
        // the text scrolls out, the service reports completion, the next one plays
        assertTrue(host.runUntil(10000, () -> { host.pump(200); return "Second line".equals(shown(host)); }));

        host.server.queueCommand("PlaySubtitle", "subtitle", "{\"media_id\":\"s9\",\"subtitle\":\"Hello subtitle\","
                + "\"color\":\"#00ff00\",\"location\":\"top\",\"size\":3,\"speed\":10}");
        assertTrue(host.runUntil(8000, () -> "Hello subtitle".equals(shown(host))));
        SubtitleTextView view = overlay(host);
        WindowManager.LayoutParams place = (WindowManager.LayoutParams) view.getRootView().getLayoutParams();
        assertEquals(Gravity.START | Gravity.TOP, place.gravity);
        assertEquals(60, place.height);          // size 3
        assertEquals(Color.GREEN, view.getPaint().getColor());
        host.close();
    }
}
