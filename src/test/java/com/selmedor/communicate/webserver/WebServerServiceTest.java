package com.selmedor.communicate.webserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.selmedor.Host;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class WebServerServiceTest {

    static int port;

    static String get(String query) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL("http://127.0.0.1:" + port + "/?" + query).openConnection();
        int code = conn.getResponseCode();
        InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
        String body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        return code + " " + body;
    }

    /** The local web server on HttpdPort turns an action request into the same posts and answers it. */
    @Test
    public void actionRequestIsPostedAndAnswered() throws Exception {
        Host host = new Host();
        try (java.net.ServerSocket s = new java.net.ServerSocket(0)) {
            port = s.getLocalPort();
        }
        Host.set("WebServerService", "1");
        Host.set("Httpd", "1");
        Host.set("HttpdPort", String.valueOf(port));
        host.server.setDevice(3, "0003", "tok3");
        host.launch();
        assertTrue(host.runUntil(20000, () -> host.service(WebServerService.class) != null));

        String imhere = URLEncoder.encode("{\"icon\":\"\",\"words\":\"hello from httpd\"}", "UTF-8");
        String reply = get("action=imhere&imhere=" + imhere);
        assertTrue(reply, reply.startsWith("200 "));
        assertEquals(0, new JSONObject(reply.substring(4)).getInt("ret"));
        assertTrue(host.runUntil(5000, () -> "hello from httpd".equals(ShadowToast.getTextOfLatestToast())));
        host.close();
    }
}
