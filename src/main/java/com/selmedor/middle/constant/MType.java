/*
 * String tags naming media kinds such as video, audio, live and rtsp, and window kinds such as h5,
 * view, html and empty; WEBPAGE maps to the tag "html".
 */
package com.selmedor.middle.constant;

/**
 * 用于媒体和窗口播放窗口
 */
public final class MType {
    public static final String NONE = "";

    // 媒体类型
    public static final String VIDEO = "video";
    public static final String PICTURE = "picture";
    public static final String AUDIO = "audio";
    public static final String SUBTITLE = "subtitle";
    public static final String ALILIVE = "live";
    public static final String TV = "tv";
    public static final String RTSP = "rtsp";
    // 窗口类型
    public static final String H5 = "h5";
    public static final String VIEW = "view";
    public static final String WEBPAGE = "html";
    public static final String EMPTY = "empty";
}
