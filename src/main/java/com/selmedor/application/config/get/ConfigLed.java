/*
 * Reads the LED mode and its width and height from the keys "DisplayWidth" and "DisplayHeight".
 * These differ from the "LedWidth" and "LedHeight" keys that ConfigBasic uses.
 */
package com.selmedor.application.config.get;

import com.selmedor.application.config.ConfigBase;

public class ConfigLed extends ConfigBase {
    // 电子屏模式
    public boolean Enable () {
        return (boolean) getSPValue("LedMode");
    }

    // 电子屏宽度
    public int DisplayWidth () {
        return (int) getSPValue("DisplayWidth");
    }

    // 电子屏高度
    public int DisplayHeight () {
        return (int) getSPValue("DisplayHeight");
    }

}
