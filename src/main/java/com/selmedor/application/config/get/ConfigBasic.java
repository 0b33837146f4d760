/*
 * Exposes device identity, the token, rotation and screen size. The sizes come from the app's
 * display metrics unless LED mode supplies stored values, and each stored value is cast directly,
 * so a null or mismatched value throws.
 */
package com.selmedor.application.config.get;

import com.selmedor.application.MyApplication;
import com.selmedor.application.config.ConfigBase;
import com.selmedor.util.Helpers;

public class ConfigBasic extends ConfigBase {

    // 基本信息
    public int DeviceID()  { return (Integer) getSPValue("DeviceID"); }
    public String DeviceNum()  { return (String) getSPValue("DeviceNum"); }
    /**
     * A DeviceID of 0 or below counts as unregistered, e.g. 0 gives false and 15 gives true.
     */
    public boolean isDeviceRegistered() { return (Integer)getSPValue("DeviceID") > 0; }

    public String CommunicateToken () { return (String) getSPValue("Token"); }

    public String AppVersion() {
        return Helpers.getAppVersion();
    }

    public int AppVersionCode() {
        return Helpers.getAppVersionCode();
    }

    public int Angle() {
        return (int) getSPValue("Angle");
    }
    public int FakePortrait() {
        return (int) getSPValue("FakePortrait");
    }

    public int MaxWidth () { return MyApplication.getContext().getResources().getDisplayMetrics().widthPixels;}
    public int MaxHeight () { return MyApplication.getContext().getResources().getDisplayMetrics().heightPixels;}
    public int DisplayWidth() {
        // With LedMode true, the stored LedWidth is returned even if it exceeds MaxWidth;
        // otherwise the current display width in pixels is used. DisplayHeight follows the same
        // rule with LedHeight.
        if ((boolean) getSPValue("LedMode")) { return (Integer) getSPValue("LedWidth"); } else { return MaxWidth(); }
    }
    public int DisplayHeight() {
        if ((boolean) getSPValue("LedMode")) { return (Integer) getSPValue("LedHeight"); } else { return MaxHeight(); }
    }
}
