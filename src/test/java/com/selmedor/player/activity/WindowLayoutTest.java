package com.selmedor.player.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.view.View;
import android.webkit.WebView;

import com.selmedor.Host;
import com.selmedor.advertisement.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class WindowLayoutTest {

    /**
     * A layout of three windows side by side: a picture window and an html window each play their own
     * playlist, a live window opens its stream through the live player; each in its place on the screen.
     */
    @Test
    public void windowsOfALayoutPlayTheirOwnContent() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        Host host = Windows.host();
        String stream = host.server.addFile("live.ts", new byte[1024]);
        String page = host.server.addFile("page.html", "<html></html>".getBytes());
        Windows.layout(host, "[" + Windows.window(7, 0, 0, 5000, "", "picture") + ","
                + Windows.window(9, 1, 5000, 2500, "", "html") + ","
                + Windows.window(11, 2, 7500, 2500, stream, "live") + "]");
        Windows.download(host.server, "p1", 11, "picture", "image/png", "p1.png", Windows.png());
        Windows.playlist(host.server, 0, "s0", "picture", "p1");
        host.server.queueCommand("SetPlaylist", "playlist", "{\"in_window\":1,\"signature\":\"s1\",\"type\":\"window\","
                + "\"playlist\":[{\"media_id\":\"h1\",\"type\":\"html\",\"h5\":\"" + page + "\",\"duration\":3000}]}");
        host.launch();

        assertTrue(Windows.runUntil(host, 10000, () -> host.top() instanceof WindowActivity));
        assertTrue(Windows.runUntil(host, 15000, () -> "p1".equals(Windows.shown(Windows.fragment(host.top(), 7, "picture")))
                && lastUrl(host, 9).startsWith(page + "?")));
        Fragment live = Windows.fragment(host.top(), 11, "live");
        // the stream is prepared: the loading indicator is gone, no error shown
        assertTrue(Windows.runUntil(host, 5000, () -> live.getView().findViewById(R.id.probar).getVisibility() == View.GONE));
        assertEquals(View.GONE, live.getView().findViewById(R.id.errorImage).getVisibility());
        // each window in its own place: half, then two quarters of the screen width
        int width = host.top().getResources().getDisplayMetrics().widthPixels;
        View html = (View) Windows.fragment(host.top(), 9, "html").getView().getParent();
        assertEquals(width / 2, ((android.widget.FrameLayout.LayoutParams) html.getLayoutParams()).leftMargin);
        assertEquals(width * 3 / 4, ((android.widget.FrameLayout.LayoutParams) ((View) live.getView().getParent()).getLayoutParams()).leftMargin);
        host.close();
    }

    private static String lastUrl(Host host, int id) {
        Fragment f = Windows.fragment(host.top(), id, "html");
        String url = f == null || f.getView() == null ? null
                : shadowOf((WebView) f.getView().findViewById(R.id.webView)).getLastLoadedUrl();
        return url == null ? "" : url;
    }
}
