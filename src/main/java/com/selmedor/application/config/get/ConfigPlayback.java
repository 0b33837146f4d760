/*
 * Reads playback settings: the local playlist flag, default picture and HTML times, transition
 * effect, stretch and top options, TV channel timing, loading indicators, the play watcher and
 * player choice, lifetime and schedule switches, and the default media ID. Each getter is a single
 * cast of a stored value, and a primitive cast throws NullPointerException when that value is
 * null.
 */
package com.selmedor.application.config.get;

import com.selmedor.application.config.ConfigBase;

/**
 * Some keys differ from the getter names: PictureLoading reads "PicLoading", LifeTimeEn reads
 * "LifeTimeEnable" and DefaultViewMediaID reads "DefaultMediaID".
 */
public class ConfigPlayback extends ConfigBase {
    // 在播列表
    public boolean OnLocal () {
        return (boolean) getSPValue("PlaylistOnLocal");
    }
    // 默认图片停留时间
    public int DefaultPictureTime() {
        // An int cast on the Object result unboxes an Integer, so a stored Long or String throws
        // ClassCastException.
        return (int) getSPValue("DefaultPictureTime");
    }
    // 默认HTML停留时间
    public int DefaultHTMLTime() {
        return (int) getSPValue("DefaultHTMLTime");
    }
    // 图片过渡效果
    public int AnimationEffect () {
        return (int) getSPValue("AnimationEffect");
    }

    // 视频置顶
    public boolean VideoTop () {
        return (boolean) getSPValue("VideoTop");
    }
    // 视频拉升
    public boolean VideoStretch () {
        return (boolean) getSPValue("VideoStretch");
    }
    // 图片拉升
    public boolean PictureStretch () {
        return (boolean) getSPValue("PictureStretch");
    }
    // TV拉升
    public boolean TVStretch () {
        return (boolean) getSPValue("TVStretch");
    }
    // TV频道切换时间
    public int TVBlockTime() {
        return (int) getSPValue("TVBlockTime");
    }

    // 图片缓冲
    public boolean PictureLoading () { return (boolean) getSPValue("PicLoading"); }
    // 视频缓冲
    public boolean VideoLoading () { return (boolean) getSPValue("VideoLoading"); }

    // 播放监视器
    public boolean PlayWatcher () { return (boolean) getSPValue("PlayWatcher"); }
    // 播放类型
    public String VPlayer () { return (String) getSPValue("VPlayer"); }
    // LifeTimeEn
    public boolean LifeTimeEn () { return (boolean) getSPValue("LifeTimeEnable"); }
    // 定时播放
    public boolean SchedulePlayEn () { return (boolean) getSPValue("SchedulePlayEn"); }
    // 默认媒体ID
    public String DefaultViewMediaID() { return (String) getSPValue("DefaultMediaID"); }
}
