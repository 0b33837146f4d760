package com.selmedor.communicate.socket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.selmedor.Host;
import com.selmedor.communicate.bean.CommunicateEventInfo;
import com.selmedor.communicate.global.encrypt.DES;
import com.selmedor.stubs.StubWsServer;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SockServiceTest {

    static String des(String json) throws Exception {
        return new DES().encode("MyNameIsMinadm", json);
    }

    /** sockconfig → connect → register → keep-alive → a pushed command shown; 2000 reloads. */
    @Test
    public void socketChannelRegistersKeepsAliveAndTurnsPushesIntoPosts() throws Exception {
        Host host = new Host();
        StubWsServer ws = host.launchWithSocket(7, "0007");
        JSONObject register = new JSONObject(ws.messages().get(0));
        assertEquals("0007", register.getString("DeviceNum"));
        assertEquals(7, register.getInt("tunnel"));
        assertEquals("tok7", register.getString("token"));

        // keep-alive: an empty text after 55 s once registered
        host.pump(56000);
        assertTrue(host.runUntil(3000, () -> ws.messages().contains("")));

        ws.push(des("{\"ret\":0,\"action\":\"imhere\",\"imhere\":{\"icon\":\"\",\"words\":\"hello from ws\"}}"));
        assertTrue(host.runUntil(5000, () -> "hello from ws".equals(ShadowToast.getTextOfLatestToast())));

        // the passive side's SockInfo command reloads: sockconfig again and a new register
        int sockconfigs = host.server.requests("sockconfig").size();
        int registers = ws.messages().size();
        CommunicateEventInfo reload = new CommunicateEventInfo();
        reload.dest = "sock.Service";
        reload.action = 2000;
        EventBus.getDefault().post(reload);
        assertTrue(host.runUntil(10000, () -> host.server.requests("sockconfig").size() > sockconfigs
                && ws.messages().size() > registers));
        host.close();
        ws.stop();
    }
}
