/*
 * Serializable int durations for pic, h5 and the deprecated video field.
 */
package com.selmedor.bean.window.setting;

import java.io.Serializable;

@SuppressWarnings("unused")
public class Duration implements Serializable {
    public int pic;
    public int h5;
    @Deprecated
    public int video;
}
