/*
 * Root of a window's settings, gathering the base, sync, vod, duration, media, h5, rotation,
 * stretch, touch, playlist and loading holders as public fields.
 */
package com.selmedor.bean.window.setting;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

@SuppressWarnings("unused")
public class WindowSetting implements Serializable {
    public Base base;
    public WinSync win_sync;
    public Vod vod;
    public Duration duration;
    /**
     * Gson reads and writes this field under the JSON key default, because default is a Java
     * keyword and cannot be a field name.
     */
    @SerializedName("default")
    public DefaultMedia defaultMedia;
    public H5 h5;

    public Rotation rotation; //旋转
    public Stretch stretch;
    public Touchable touchable;
    public PlayList playlist;
    public Loading loading;
    public DevSync dev_sync;
}
