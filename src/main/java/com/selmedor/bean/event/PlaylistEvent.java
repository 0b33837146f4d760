/*
 * Signals that the playlist of one media kind changed; action holds a PLAYLIST_CHANGED_ code, and
 * both fields default to -1.
 */
package com.selmedor.bean.event;

public class PlaylistEvent {

    public static final int PLAYLIST_CHANGED_VIDEO = 3001;
    public static final int PLAYLIST_CHANGED_PICTURE = 3002;
    public static final int PLAYLIST_CHANGED_TBS = 3003;
    public static final int PLAYLIST_CHANGED_SUBTITLE = 3004;

    public int action = -1;
    public int in_window = -1;

}
