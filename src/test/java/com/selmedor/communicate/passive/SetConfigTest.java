package com.selmedor.communicate.passive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.selmedor.Host;
import com.selmedor.application.config.ConfigBase;
import com.selmedor.bean.config.CfgChangedEnum;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


/** Job 2: SetConfig writes the values by their key and posts CfgChangedSet. */
@RunWith(RobolectricTestRunner.class)
public class SetConfigTest {

    @Test
    public void setConfigWritesByKeyAndPostsTheChange() throws Exception {
        Host host = new Host();
        RegisterCycleTest.Changes changes = new RegisterCycleTest.Changes();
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
