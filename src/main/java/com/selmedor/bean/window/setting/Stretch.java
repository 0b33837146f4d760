/*
 * Serializable video and pic stretch ints, both starting at -1 on construction.
 */
package com.selmedor.bean.window.setting;

import java.io.Serializable;

@SuppressWarnings("unused")
public class Stretch implements Serializable {
    public int video = -1;
    public int pic = -1;

}
