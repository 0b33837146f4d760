/*
 * Reads the touch screen settings. Media control and flip switching count only when TouchEnable is
 * true, while the flip time and duty-mode values are read regardless.
 */
package com.selmedor.application.config.get;

import com.selmedor.application.config.ConfigBase;

public class ConfigTouch extends ConfigBase {

    // 触屏使能
    public boolean Enable () { return (boolean) getSPValue("TouchEnable"); }
    // 媒体控制
    public boolean MediaControl() { return Enable() && (boolean) getSPValue("MediaControl"); }
    // 触屏翻转
    public boolean FingerSwitch () {
        // The && short-circuits, so FlipSwitch is not read while touch is disabled.
        return Enable() && (boolean) getSPValue("FlipSwitch");
    }
    // 触屏翻转时间
    public int FingerTime () {
        return (int) getSPValue("FlipTime");
    }
    // 触屏值班台模式
    public boolean DutyMode () { return (boolean) getSPValue("DutyMode"); }
    // 触屏值班台媒体ID
    public String DutyMediaID () { return (String) getSPValue("DutyMedia"); }
    // 触屏值班台返回时间
    public int DutyTime () { return (int) getSPValue("DutyTime"); }

}
