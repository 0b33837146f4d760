package com.selmedor.bean.event;

import java.io.Serializable;

/**
 * Key event. The MSG_ARG_KEY_* constants (1201-1204) are a separate range from key_code's 0 to 5.
 */
public class KeyCodeEvent implements Serializable {

    public static final int MSG_ARG_KEY_UP = 1201;
    public static final int MSG_ARG_KEY_DOWN = 1202;
    public static final int MSG_ARG_KEY_LEFT = 1203;
    public static final int MSG_ARG_KEY_RIGHT = 1204;

    public int key_code = 0; // arrow key: direction 0~3; confirm key: 4; other keys: 5.
    public int from = 0;  //in activity or fragment receiver

    public KeyCodeEvent(){

    }

}
