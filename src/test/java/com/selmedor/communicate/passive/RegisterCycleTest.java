package com.selmedor.communicate.passive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.selmedor.Host;
import com.selmedor.application.config.ConfigGet;
import com.selmedor.bean.config.CfgChangedEnum;
import com.selmedor.communicate.bean.CfgChangedSet;
import com.selmedor.stubs.StubServer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Job 1: register, systeminfo, configinfo, then the ddns/errors cycle. */
@RunWith(RobolectricTestRunner.class)
public class RegisterCycleTest {

    public static class Changes {
        public final List<CfgChangedSet> seen = new CopyOnWriteArrayList<>();

        @Subscribe
        public void on(CfgChangedSet set) {
            seen.add(set);
        }
    }

    @Test
    public void registerReplySavedThenSystemInfoConfigInfoAndDdnsCycle() throws Exception {
        Host host = new Host();
        host.server.setDevice(7, "0007", "tok7");
        Changes changes = new Changes();
        EventBus.getDefault().register(changes);
        host.launch();

        assertTrue(host.runUntil(20000, () -> host.server.requests("ddns").size() >= 2));
        List<String> actions = new ArrayList<>();
        for (StubServer.Request r : host.server.requests()) {
            if (!r.action.equals("sockconfig")) actions.add(r.action);
        }
        assertEquals(List.of("register", "systeminfo", "configinfo", "ddns", "ddns"), actions.subList(0, 5));

        // the register reply's SetConfig: saved, posted as the DEVICENUM change, sent from then on
        assertEquals(7, ConfigGet.basic.DeviceID());
        assertEquals("0007", ConfigGet.basic.DeviceNum());
        assertEquals("tok7", ConfigGet.basic.CommunicateToken());
        assertTrue(changes.seen.stream().anyMatch(c -> c.set.contains(CfgChangedEnum.DEVICENUM)));
        StubServer.Request systeminfo = host.server.requests("systeminfo").get(0);
        assertEquals("7", systeminfo.header("Device-Id"));
        assertEquals("tok7", systeminfo.header("Token"));
        assertEquals(1, systeminfo.json().get("RequestTimes").getAsInt());
        assertTrue(host.server.requests("register").get(0).json().has("Signature"));
        assertTrue(host.server.requests("configinfo").get(0).json().has("COM2"));
        host.close();
    }
}
