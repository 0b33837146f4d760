package com.selmedor.middle.snap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.selmedor.stubs.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class CaptureScreenRulesTest {

    /** A name not ending in .png gives a JPEG, scale sizes the picture, no ak means no signature, the callback rides along. */
    @Test
    public void formatScaleSignatureAndCallback() throws Exception {
        StubServer server = new StubServer(0);
        server.start();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View root = activity.getWindow().getDecorView().getRootView();
        int w = root.getWidth(), h = root.getHeight();
        assertTrue(w > 0 && h > 0);

        new CaptureScreen("", "", "", "127.0.0.1:" + server.getPort() + "/upload/", "b", "s.jpg")
                .doCapture(activity, root, 50, "cb=1");
        StubServer.Upload up = server.awaitUpload(10000);
        server.stop();

        assertEquals("/upload/b/s.jpg", up.path);
        assertEquals("image/jpeg", up.headers.get("content-type"));
        assertNull(up.headers.get("authorization"));
        assertEquals("cb=1", new String(Base64.getDecoder().decode(up.headers.get("x-oss-callback")), StandardCharsets.UTF_8));
        BufferedImage image = ImageIO.read(new ByteArrayInputStream(up.body));
        assertEquals(w / 2, image.getWidth());
        assertEquals(h / 2, image.getHeight());
    }
}
