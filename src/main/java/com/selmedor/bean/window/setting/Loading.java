/*
 * Serializable pic and video ints, each starting at 1 on construction.
 */
package com.selmedor.bean.window.setting;

import java.io.Serializable;

@SuppressWarnings("unused")
public class Loading implements Serializable {
    public int pic=1;
    public int video=1;
}
