/*
 * Describes one on-screen window: its position, size, stacking depth z, what it shows, and
 * optional playback overrides. It is Serializable, so a window can travel in a Bundle to its
 * fragment. compareTo orders windows by z for sorting.
 */
package com.selmedor.bean;

import android.os.Parcel;

import java.io.Serializable;

/**
 * a WindowInfo describes the Windows && types as well as the layout
 */

public class WindowInfo implements java.lang.Comparable<WindowInfo>, Serializable {
    public int id = -1;

    public int x = 0;
    public int y = 0;
    public int z = 0;

    /**
     * Defaults describe a full 1920x1080 area. WindowsConfig.doCalCoordinate later treats x, y,
     * width and height as thousandths of the display and rescales them in place.
     */
    public int width = 1920;
    public int height = 1080;

    public float transparent = 1.0f;

    public String keyword = "";// 关键字

    public String types = "";
    public String weburl = "";
    public String uri = "";

    public String def_media_id = "0";// 默认媒体ID

    // overriding params
    //特效
    public int effect = -1;
    //动画播放间隔时间 单位ms
    public int duration = -1;
    //图片拉伸 1：拉伸填充整个窗口 0：按照原比例缩放至适应窗口
    public int pic_stretch = -1;
    //视频拉伸 1：拉伸填充整个窗口 0：按照原比例缩放至适应窗口
    public int video_stretch = -1;
    //触摸屏方式 1：点击方式 2：滑动方式
    public int touchable = -1;
    //是否循环播放媒体  1：是   0：否
    public int looped = 1;


    /**
     * Fields are read in declaration order, from id through looped.
     */
    private WindowInfo(Parcel source) {
        id = source.readInt();

        x = source.readInt();
        y = source.readInt();
        z = source.readInt();

        width = source.readInt();
        height = source.readInt();

        transparent = source.readFloat();

        keyword = source.readString();
        types = source.readString();
        weburl = source.readString();
        uri = source.readString();

        def_media_id = source.readString();

        effect = source.readInt();
        duration = source.readInt();
        pic_stretch = source.readInt();
        video_stretch = source.readInt();
        touchable = source.readInt();
        looped = source.readInt();
    }

    public WindowInfo() {
    }

    @Override
    public int compareTo(WindowInfo another) {
        // Sorts by ascending z, so lower layers come first. For example, z 2 against z 5 gives -3,
        // which places the z-2 window earlier.
        return this.z - another.z;
    }
}
