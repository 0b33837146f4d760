/*
 * Serializable pair of a string key and a long refresh time.
 */
package com.selmedor.bean.window.setting;

import java.io.Serializable;

@SuppressWarnings("unused")
public class H5 implements Serializable {
    public String key;
    public long refresh_time;
}
