/*
 * Background setting of a subtitle window; both strings stay null until set.
 */
package com.selmedor.bean.subtitle.setting;

import java.io.Serializable;

public class Bg implements Serializable {

    public String mode;
    public String color;
}
