package com.selmedor.communicate.webserver;

import static org.junit.Assert.assertEquals;

import com.selmedor.communicate.bean.common.SimpleValueInfo;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AmServerTest {

    private final List<SimpleValueInfo> posted = new CopyOnWriteArrayList<>();

    @Subscribe
    public void onSimple(SimpleValueInfo info) {
        posted.add(info);
    }

    private static String get(int port, String query, String tokenHeader) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL("http://127.0.0.1:" + port + "/?" + query).openConnection();
        if (tokenHeader != null) conn.setRequestProperty("token", tokenHeader);
        int code = conn.getResponseCode();
        InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
        return code + " " + new String(in.readAllBytes(), StandardCharsets.UTF_8);
    }

    /** HttpdToken guards every request; a request needs a known action; numbers must be numbers. */
    @Test
    public void tokenActionAndParameterRules() throws Exception {
        int port;
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        AmServer server = new AmServer(RuntimeEnvironment.getApplication(), port, "sec");
        server.start();
        EventBus.getDefault().register(this);
        try {
            assertEquals(403, code(get(port, "action=next", null)));
            assertEquals(403, code(get(port, "action=next&token=bad", null)));
            assertEquals("200 {\"ret\":0,\"msg\":\"next\"}", get(port, "action=next&token=sec", null));
            assertEquals(200, code(get(port, "action=setvolume&simple=%7B%22volume%22%3A30%7D", "sec")));
            assertEquals(2, posted.size());
            assertEquals(5101, posted.get(0).action);
            assertEquals(5105, posted.get(1).action);
            assertEquals(30, posted.get(1).volume);

            assertEquals(400, code(get(port, "token=sec", null)));
            assertEquals("200 {\"ret\":1,\"msg\":\"bad remote cmd:dance\"}", get(port, "action=dance&token=sec", null));
            assertEquals(400, code(get(port, "action=next&ret=x&token=sec", null)));
            assertEquals(2, posted.size());
        } finally {
            EventBus.getDefault().unregister(this);
            server.stop();
        }
    }

    private static int code(String reply) {
        return Integer.parseInt(reply.substring(0, 3));
    }
}
