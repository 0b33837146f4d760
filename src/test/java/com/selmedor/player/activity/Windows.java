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
        Host host = host();
        layout(host, layout);
        return host;
    }

    /** A host with window mode on, the window entry on the stand-in. */
    public static Host host() throws Exception {
        Host host = new Host();
        Host.set("WindowsMode", "1");
        Host.set("WindowEntry", host.server.entry() + "windows/");
        return host;
    }

    /** The stand-in's answer to the layout query. */
    public static void layout(Host host, String layout) {
        host.server.queueReply("windows/layout", "{\"ret\":0,\"layout\":" + layout + ",\"playlist\":[]}");
    }

    /** One window at full size. */
    public static String window(int id, int inWindow, String... types) {
        return window(id, inWindow, 0, 10000, "", types);
    }

    /** One window of the given width (per 10000 of the screen) from x, with its uri. */
    public static String window(int id, int inWindow, int x, int w, String uri, String... types) {
        return "{\"id\":" + id + ",\"in_window\":" + inWindow + ",\"x\":" + x + ",\"y\":0,\"w\":" + w + ",\"h\":10000,"
                + "\"source\":2,\"uri\":\"" + uri + "\",\"types\":[\"" + String.join("\",\"", types) + "\"]}";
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

    /**
     * Runs the program until the condition holds, for at most ms of real time, moving the fake clock
     * 200 ms a turn (the server polls every 1.5 s of it).
     */
    public static boolean runUntil(Host host, long ms, java.util.function.BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            host.pump(200);
            if (condition.getAsBoolean()) return true;
            Thread.sleep(30);
        }
        return condition.getAsBoolean();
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
