package com.selmedor;

import com.selmedor.stubs.StubServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;

import javax.imageio.ImageIO;

/** Media files made for the tests and the start, and the server commands that hand them to the player. */
public class Media {

    /** A picture of w x h pixels in the format ("png", "gif"). */
    public static byte[] picture(String format, int w, int h) throws Exception {
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < w; x++) for (int y = 0; y < h; y++) image.setRGB(x, y, x < w / 2 ? 0xff0000 : 0x0000ff);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, format, out);
        return out.toByteArray();
    }

    /** Serves the file and queues DownloadFile for it (extra: more JSON fields, e.g. ,"life":{...}). */
    public static void download(StubServer server, String mediaId, int fileId, String type, String mime,
                                int duration, String name, byte[] data, String extra) {
        String url = server.addFile(name, data);
        server.queueCommand("DownloadFile", "download", "{\"media_id\":\"" + mediaId + "\",\"file_id\":" + fileId
                + ",\"type\":\"" + type + "\",\"mimetype\":\"" + mime + "\",\"duration\":" + duration
                + ",\"filename\":\"" + name + "\",\"url\":\"" + url + "\",\"size\":" + data.length + extra + "}");
    }

    /** Queues SetPlaylist of type view with these media ids (each "id:type"). */
    public static void playlist(StubServer server, String signature, String... items) {
        StringBuilder list = new StringBuilder();
        for (String item : items) {
            String[] p = item.split(":");
            if (list.length() > 0) list.append(',');
            list.append("{\"media_id\":\"").append(p[0]).append("\",\"type\":\"").append(p[1]).append("\"}");
        }
        server.queueCommand("SetPlaylist", "playlist",
                "{\"type\":\"view\",\"signature\":\"" + signature + "\",\"playlist\":[" + list + "]}");
    }
}
