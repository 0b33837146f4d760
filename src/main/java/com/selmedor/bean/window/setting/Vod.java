/*
 * Serializable holder of one int enable flag, starting at 1.
 */
package com.selmedor.bean.window.setting;

import java.io.Serializable;

@SuppressWarnings("unused")
public class Vod implements Serializable {
    public int enable = 1;
}
