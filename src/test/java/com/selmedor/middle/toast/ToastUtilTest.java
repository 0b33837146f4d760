package com.selmedor.middle.toast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selmedor.Host;
import com.selmedor.communicate.global.encrypt.DES;
import com.selmedor.stubs.StubWsServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ToastUtilTest {

    /** ImHere with an icon: the icon is fetched and shown above the words; without one, the words (or the device number) at SysTextSize. */
    @Test
    public void imHereShowsIconAndWords() throws Exception {
        Host host = new Host();
        Host.set("SysTextSize", "18");
        StubWsServer ws = host.launchWithSocket(6, "0006");

        String icon = host.server.addFile("here.png", new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        int before = ShadowToast.shownToastCount();
        ws.push(new DES().encode("MyNameIsMinadm",
                "{\"action\":\"imhere\",\"imhere\":{\"icon\":\"" + icon + "\",\"words\":\"I am here\"}}"));
        assertTrue(host.runUntil(10000, () -> ShadowToast.shownToastCount() > before));
        ViewGroup view = (ViewGroup) ShadowToast.getLatestToast().getView();
        assertTrue(view.getChildAt(0) instanceof ImageView);
        assertEquals("I am here", ((TextView) view.getChildAt(1)).getText().toString());
        assertEquals(4, new File(android.os.Environment.getExternalStorageDirectory(), "selmedor/icon/here.png").length());
        // the download's thread ends once the toast is handed on
        assertTrue(host.runUntil(5000, () -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t instanceof ToastUtil)));

        float size = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, host.app.getResources().getDisplayMetrics());
        for (String[] words : new String[][]{{"Hello there", "Hello there"}, {"", "Device No.: 0006"}}) {
            int shown = ShadowToast.shownToastCount();
            ws.push(new DES().encode("MyNameIsMinadm", "{\"action\":\"imhere\",\"imhere\":{\"words\":\"" + words[0] + "\"}}"));
            assertTrue(host.runUntil(10000, () -> ShadowToast.shownToastCount() > shown));
            TextView text = (TextView) ((ViewGroup) ShadowToast.getLatestToast().getView()).getChildAt(0);
            assertEquals(words[1], text.getText().toString());
            assertEquals(size, text.getTextSize(), 0.01);
        }
        host.close();
        ws.stop();
    }
}
