/*
 * Serializable holder of a window's base settings, with public fields read and written directly
 * and a nested enum of six content types.
 */
package com.selmedor.bean.window.setting;

import java.io.Serializable;

@SuppressWarnings("unused")
public class Base implements Serializable {
    public String vplayer;
    public String splayer;
    public String[] mtypes;
    public int effect;
    public int text_radio;
    public int speed;

    public enum Type {
        picture,
        video,
        html,
        rstp,
        tv,
        subtitle,
    }
}
