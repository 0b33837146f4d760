/*
 * Serializable pair of an enable flag and a long base time.
 */
package com.selmedor.bean.window.setting;

import java.io.Serializable;

@SuppressWarnings("unused")
public class DevSync implements Serializable {
    public int     enable;
    public long base_time;
}
