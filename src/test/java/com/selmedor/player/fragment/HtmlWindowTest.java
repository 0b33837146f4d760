package com.selmedor.player.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.selmedor.Host;
import com.selmedor.advertisement.R;
import com.selmedor.player.activity.WindowActivity;
import com.selmedor.player.activity.Windows;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HtmlWindowTest {

    /**
     * An "h5" window without the X5 engine gets the plain WebView (HtmlFragment) under the type "html",
     * and loads the page of the window's playlist with the device number and window id.
     */
    @Test
    public void h5WindowLoadsItsPageInThePlainWebView() throws Exception {
        Host host = Windows.host("[" + Windows.window(9, 0, "h5") + "]");
        host.server.setDevice(5, "0005", "tok5");
        String page = host.server.addFile("page.html", "<html><body>w</body></html>".getBytes());
        host.server.queueCommand("SetPlaylist", "playlist", "{\"in_window\":0,\"signature\":\"s1\",\"type\":\"window\","
                + "\"playlist\":[{\"media_id\":\"h1\",\"type\":\"html\",\"h5\":\"" + page + "\",\"duration\":3000}]}");
        host.launch();

        assertTrue(Windows.runUntil(host, 10000, () -> host.top() instanceof WindowActivity));
        HtmlFragment[] f = new HtmlFragment[1];
        assertTrue(Windows.runUntil(host, 15000, () -> (f[0] = Windows.fragment(host.top(), 9, "html")) != null
                && shadowOf((WebView) f[0].getView().findViewById(R.id.webView)).getLastLoadedUrl() != null));
        assertEquals(page + "?devicenum=0005&inwindow=9",
                shadowOf((WebView) f[0].getView().findViewById(R.id.webView)).getLastLoadedUrl());
        host.close();
    }
}
