package com.selmedor.communicate.passive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.selmedor.Host;
import com.selmedor.application.config.ConfigBase;
import com.selmedor.bean.config.CfgChangedEnum;
import com.selmedor.communicate.bean.CfgChangedSet;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Job 2: SetConfig writes the values by their key and posts CfgChangedSet. */
@RunWith(RobolectricTestRunner.class)
public class SetConfigTest {

    public static class Changes {
        public final List<CfgChangedSet> seen = new CopyOnWriteArrayList<>();

        @Subscribe
        public void on(CfgChangedSet set) {
            seen.add(set);
        }
    }

    @Test
    public void setConfigWritesByKeyAndPostsTheChange() throws Exception {
        Host host = new Host();
        Changes changes = new Changes();
        EventBus.getDefault().register(changes);
        host.launch();
        assertTrue(host.runUntil(15000, () -> host.server.requests("configinfo").size() >= 1));

        host.server.queueCommand("{\"CommandType\":\"SetConfig\",\"config\":{\"extra\":"
                + "\"{\\\"PicStretch\\\":1,\\\"DDNSTime\\\":30000}\"}}");
        assertTrue(host.runUntil(10000, () -> changes.seen.stream().anyMatch(c -> c.set.contains(CfgChangedEnum.PLAYBACKCFG))));
        assertEquals(true, ConfigBase.getSPValue("PictureStretch"));
        assertEquals(30000, ConfigBase.getSPValue("DDNSInterval"));
        host.close();
    }
}
