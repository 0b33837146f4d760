package com.selmedor.player.activity;

import android.app.Activity;
import android.app.Fragment;

import com.selmedor.Host;
import com.selmedor.bean.media.MediaInfo;
import com.selmedor.player.fragment.BaseFragment;
import com.selmedor.stubs.StubServer;

import java.lang.reflect.Field;

/**
 * Window mode from the program's start for the tests: the setting on, the layout answered by the
 * stand-in server on the window entry, media and playlists as server commands.
 */
public class Windows {
    /** A small PNG picture. */
    public static byte[] png() {
        try {
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(4, 4, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", out);
            return out.toByteArray();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A host with window mode on and the layout (JSON list of WindowInfo) queued on the stand-in. */
    public static Host host(String layout) throws Exception {
        Host host = new Host();
        host.server.setDdns(300);
        Host.set("WindowsMode", "1");
        Host.set("WindowEntry", host.server.entry() + "windows/");
        host.server.queueReply("windows/layout", "{\"ret\":0,\"layout\":" + layout + ",\"playlist\":[]}");
        return host;
    }

    /** One window at full size. */
    public static String window(int id, int inWindow, String... types) {
        return "{\"id\":" + id + ",\"in_window\":" + inWindow + ",\"x\":0,\"y\":0,\"w\":10000,\"h\":10000,\"source\":2,"
                + "\"types\":[\"" + String.join("\",\"", types) + "\"]}";
    }

    /** DownloadFile of data served by the stand-in. */
    public static void download(StubServer server, String mediaId, int fileId, String type, String mime, String name, byte[] data) {
        String url = server.addFile(name, data);
        server.queueCommand("DownloadFile", "download", "{\"media_id\":\"" + mediaId + "\",\"file_id\":" + fileId
                + ",\"type\":\"" + type + "\",\"mimetype\":\"" + mime + "\",\"duration\":3000,\"filename\":\"" + name
                + "\",\"url\":\"" + url + "\",\"size\":" + data.length + "}");
    }

    /** SetPlaylist of type "window" for one window, items given as media ids. */
    public static void playlist(StubServer server, int inWindow, String signature, String type, String... mediaIds) {
        StringBuilder items = new StringBuilder();
        for (String id : mediaIds) {
            if (items.length() > 0) items.append(',');
            items.append("{\"media_id\":\"").append(id).append("\",\"type\":\"").append(type).append("\",\"duration\":3000}");
        }
        server.queueCommand("SetPlaylist", "playlist", "{\"in_window\":" + inWindow + ",\"signature\":\"" + signature
                + "\",\"type\":\"window\",\"playlist\":[" + items + "]}");
    }

    /** The fragment of window id for type, as WindowBlock tags it. */
    @SuppressWarnings("unchecked")
    public static <T extends Fragment> T fragment(Activity activity, int id, String type) {
        if (!(activity instanceof WindowActivity)) return null;
        return (T) activity.getFragmentManager().findFragmentByTag(id + "." + type);
    }

    /** The media id the fragment shows now ("" when none). */
    public static String shown(Fragment fragment) {
        if (fragment == null) return "";
        try {
            Field field = BaseFragment.class.getDeclaredField("mCurrMediaInfo");
            field.setAccessible(true);
            MediaInfo info = (MediaInfo) field.get(fragment);
            return info == null ? "" : info.MediaID;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
