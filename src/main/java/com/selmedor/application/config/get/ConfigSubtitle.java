/*
 * Reads the subtitle settings: on/off and subtitle-only modes, the local source flag, render way,
 * location, size, scroll speed, background colour and alpha, icon and gap. Colour, location, icon
 * ID and gap are kept as strings, and the others are booleans or ints.
 */
package com.selmedor.application.config.get;

import com.selmedor.application.config.ConfigBase;

public class ConfigSubtitle extends ConfigBase {

    // 字幕
    public boolean Enable () {
        return (boolean) getSPValue("SubtitleMode");
    }

    // 仅字幕
    public boolean PureEnable () {
        return (boolean) getSPValue("PureSubtitleMode");
    }

    public boolean OnLocal () {
        return (boolean) getSPValue("SubtitleOnLocal");
    }

    // 字幕渲染方式
    public int RenderWay () {
        // Reads the key "SubtitleWay" and returns the int as stored, with no range check.
        return (int) getSPValue("SubtitleWay");
    }

    // 字幕位置
    public String Location () { return (String) getSPValue("SubtitleLocation"); }

    // 字幕大小
    public int Size () {
        return (int) getSPValue("SubtitleSize");
    }

    // 滚动速度
    public int Speed () {
        return (int) getSPValue("SubtitleSpeed");
    }

    // 字幕条背景
    public boolean BgEnable () {
        return (boolean) getSPValue("SubtitleBGEnable");
    }

    // 字幕背景色颜色
    public String BgColor () {
        // Returned as the stored string, with no parsing.
        return (String) getSPValue("SubtitleBGColor");
    }

    // 字幕条背景透明度
    public int BgAlpha () {
        // The alpha is returned unchecked, so any range rule must be applied by the caller.
        return (int) getSPValue("SubtitleBGAlpha");
    }

    // 字幕条图标
    public boolean IconEnable () {
        return (boolean) getSPValue("SubtitleIconEnable");
    }

    public String IconID () { return (String) getSPValue("SubtitleIconID"); }


    // 字幕间隔
    public String Gap () {
        return (String) getSPValue("SubtitleGap");
    }
}
