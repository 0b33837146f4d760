/*
 * Reads the audio settings: the AudioMode switch, the interval and the AudioOnLocal flag.
 */
package com.selmedor.application.config.get;

import com.selmedor.application.config.ConfigBase;

public class ConfigAudio extends ConfigBase {

    // 音频
    public boolean Enable () {
        return (Boolean) getSPValue("AudioMode");
    }
    public int IntervalTime () {
        // Cast to Integer, so a null stored value throws NullPointerException on unboxing.
        return (Integer) getSPValue("AudioInterval");
    }
    public boolean OnLocal () {
        return (boolean) getSPValue("AudioOnLocal");
    }
}
