/*
 * Serializable int rotation settings, one each for video, h5 and pic.
 */
package com.selmedor.bean.window.setting;

import java.io.Serializable;

@SuppressWarnings("unused")
public class Rotation implements Serializable {
    public int video;
    public int h5;
    public int pic;
}
