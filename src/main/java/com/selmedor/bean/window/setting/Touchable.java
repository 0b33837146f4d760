/*
 * Serializable holder of one int enable flag, starting at 0.
 */
package com.selmedor.bean.window.setting;

import java.io.Serializable;

@SuppressWarnings("unused")
public class Touchable implements Serializable {
    public int enable = 0;
}
