package com.selmedor.player.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ImageView;

import com.selmedor.Host;
import com.selmedor.bean.media.MediaInfo;
import com.selmedor.player.activity.WindowActivity;
import com.selmedor.player.activity.Windows;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PictureWindowTest {

    /** A picture window plays its playlist: the first picture, then after its time the next one. */
    @Test
    public void pictureWindowShowsItsPlaylistInTurn() throws Exception {
        Host host = Windows.host("[" + Windows.window(7, 0, "picture") + "]");
        Windows.download(host.server, "p1", 11, "picture", "image/png", "p1.png", Windows.png());
        Windows.download(host.server, "p2", 12, "picture", "image/png", "p2.png", Windows.png());
        Windows.playlist(host.server, 0, "s1", "picture", "p1", "p2");
        host.launch();

        assertTrue(Windows.runUntil(host, 10000, () -> host.top() instanceof WindowActivity));
        PictureFragment[] f = new PictureFragment[1];
        assertTrue(Windows.runUntil(host, 15000, () -> "p1".equals(Windows.shown(f[0] = Windows.fragment(host.top(), 7, "picture")))));
        MediaInfo first = f[0].mCurrMediaInfo;
        // the picture is in the switcher (Robolectric's ViewAnimator shadow keeps its own current child)
        assertTrue(((ImageView) f[0].mImageSwitcher.getChildAt(0)).getDrawable() != null
                || ((ImageView) f[0].mImageSwitcher.getChildAt(1)).getDrawable() != null);
        // after its time (3 s, the block's timer) the fragment reports the end and the block sends the next one
        assertTrue(Windows.runUntil(host, 10000, () -> "p2".equals(Windows.shown(f[0]))));
        // of two items queued one after the other, the newer one is shown
        f[0].getHandler().obtainMessage(BaseFragment.MSG_MEDIA_READY, f[0].mCurrMediaInfo).sendToTarget();
        f[0].getHandler().obtainMessage(BaseFragment.MSG_MEDIA_READY, first).sendToTarget();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("p1", Windows.shown(f[0]));
        host.close();
    }
}
