package com.selmedor.bean.event;

import java.io.Serializable;

/**
 * Touch event sent to a receiver. The from field should hold FROM_FRAGMENT or FROM_ACTIVITY; 0
 * means unset.
 */
public class FingerEvent implements Serializable {

    public static final int FROM_FRAGMENT = 110;  // touch receiver: fragment
    public static final int FROM_ACTIVITY = 120;  // touch receiver: activity

    public static final int MSG_ARG_SLIDE_RIGHT = 1100;
    public static final int MSG_ARG_SLIDE_LEFT = 1101;
    public static final int MSG_ARG_SLIDE_BOTTOM = 1102;
    public static final int MSG_ARG_SLIDE_TOP = 1103;

    public int action = 0;        //0 = down; 1 = up; 2 = single tap; 3 = double tap.
    public int in_window = -1;
    /**
     * Stays 0 until set, and 0 matches none of the MSG_ARG_SLIDE_* values.
     */
    public int direction = 0;
    public int from = 0;  //in activity or fragment receiver

    public FingerEvent(){

    }

}
