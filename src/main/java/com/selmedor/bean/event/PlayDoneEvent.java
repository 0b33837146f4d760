/*
 * Signals that playback of one media kind finished; action holds a PLAY_DONE_ code, and both
 * fields default to -1.
 */
package com.selmedor.bean.event;

import java.io.Serializable;

public class PlayDoneEvent implements Serializable {

    public static final int PLAY_DONE_VIDEO = 3001;
    public static final int PLAY_DONE_PICTURE = 3002;
    public static final int PLAY_DONE_TBS = 3003;
    public static final int PLAY_DONE_SUBTITLE = 3004;

    public int action = -1;
    public int in_window = -1;

}
