package com.selmedor.application.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.selmedor.application.runtime.global.GlobalGet;
import com.selmedor.application.runtime.global.GlobalSave;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ConfigTest {

    @Test
    public void writeConfigStoresByKeyAndReadsBackTyped() throws Exception {
        ConfigInit.getInstance();
        ConfigSet.writeConfig(new JSONObject()
                .put("DeviceID", 7).put("DeviceNum", "0007").put("HideNav", 1).put("NoSuchKey", "x"), false);
        assertEquals(7, ConfigGet.basic.DeviceID());
        assertEquals("0007", ConfigGet.basic.DeviceNum());
        assertTrue(ConfigGet.system.HideNav());
        assertFalse(ConfigBase.containsValue("NoSuchKey"));

        // from the server the short keys (sKey) name the values
        ConfigSet.writeConfig(new JSONObject().put("B1", 9).put("DeviceID", 11), true);
        assertEquals(9, ConfigGet.basic.DeviceID());
    }

    @Test
    public void laterOpensKeepTheInstallTime() {
        // the application's start recorded the first open as the install time
        long installed = GlobalGet.getInstallTime();
        assertTrue(installed > 0);
        GlobalSave.setOpenTime(installed + 100);
        assertEquals(installed, GlobalGet.getInstallTime());
    }
}
