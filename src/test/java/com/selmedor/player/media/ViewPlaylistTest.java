package com.selmedor.player.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.TextView;

import com.selmedor.Host;
import com.selmedor.Media;
import com.selmedor.ShadowGifInfoHandle;
import com.selmedor.advertisement.R;
import com.selmedor.application.runtime.global.GlobalSave;
import com.selmedor.middle.error.ErrorInfo;
import com.selmedor.middle.error.ErrorMgr;
import com.selmedor.player.activity.BootMapActivity;
import com.selmedor.player.activity.PictureActivity;
import com.selmedor.player.activity.TbsActivity;
import com.selmedor.player.activity.VideoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

/** Job: SetPlaylist of type view played item by item on the full-screen activities. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowGifInfoHandle.class)
public class ViewPlaylistTest {

    @Test
    public void playlistPlaysEachTypeSkipsMissingAndEmptyListLeadsToBootMap() throws Exception {
        Host host = new Host();
        host.server.setDdns(1001);
        // the X5 engine does not load on the host: once MyApplication has recorded that, record it
        // as loaded, as on a device
        assertTrue(host.runUntil(5000, () -> host.app.getSharedPreferences("com.selmedor.ddp", 0).contains("TBS")));
        GlobalSave.setTBS(true);
        Media.download(host.server, "m1", 11, "picture", "image/png", 1000, "a.png", Media.picture("png", 64, 48), "");
        Media.download(host.server, "m2", 12, "picture", "image/gif", 1000, "b.gif", Media.picture("gif", 30, 20), "");
        Media.download(host.server, "m3", 13, "video", "video/mp4", 1500, "c.mp4", new byte[100], "");
        String page = host.server.addFile("d.html", "<html>d</html>".getBytes());
        host.server.queueCommand("DownloadFile", "download",
                "{\"media_id\":\"m5\",\"file_id\":15,\"type\":\"html\",\"duration\":1000,\"url\":\"" + page + "\"}");
        Media.playlist(host.server, "s1", "m1:picture", "m2:picture", "m3:video", "m9:picture", "m5:html");
        host.launch();

        // picture (png) through the image switcher
        assertTrue(host.runUntil(15000, () -> host.top() instanceof PictureActivity));
        ImageSwitcher switcher = host.top().findViewById(R.id.imageSwicher);
        assertTrue(((ImageView) switcher.getCurrentView()).getDrawable() != null);
        // the gif through GifImageView, on the same screen
        GifImageView gif = host.top().findViewById(R.id.gifImageView);
        assertTrue(host.runUntil(5000, () -> gif.getVisibility() == View.VISIBLE));
        assertEquals(30, ((GifDrawable) gif.getDrawable()).getIntrinsicWidth());
        // the video, to its end
        assertTrue(host.runUntil(5000, () -> host.top() instanceof VideoActivity));
        VideoActivity video = (VideoActivity) host.top();
        String path = shadowOf(video.mVideoView).getVideoPath();
        assertTrue(path, path.endsWith("c.mp4"));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(1500, 0));
        Host.playVideo(video.mVideoView);
        // m9 was never downloaded: skipped, its error recorded; then the page
        assertTrue(host.runUntil(8000, () -> host.top() instanceof TbsActivity));
        List<String> errors = new ArrayList<>();
        for (ErrorInfo e : ErrorMgr.getInstance().findAll()) errors.add(e.getCode() + ":" + e.getMediaID());
        assertTrue(errors.toString(), errors.contains("1002:m9"));
        // and round again
        assertTrue(host.runUntil(5000, () -> host.top() instanceof PictureActivity));

        // an empty playlist: back to the boot screen with its hint
        Media.playlist(host.server, "s2");
        assertTrue(host.runUntil(10000, () -> host.top() instanceof BootMapActivity));
        Activity boot = host.top();
        assertTrue(host.runUntil(3000, () -> "The playlist is empty".equals(
                ((TextView) boot.findViewById(R.id.hintTextView)).getText().toString())));
        host.close();
    }
}
