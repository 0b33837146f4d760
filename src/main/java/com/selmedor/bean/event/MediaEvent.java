/*
 * Carries a media change notification: action holds one of the MEDIA_ codes, while media_id,
 * file_id and type identify the item; toString lists these four fields for logging.
 */
package com.selmedor.bean.event;

import com.google.common.base.MoreObjects;

public class MediaEvent {

    public static final int MEDIA_DOWNLOADED = 3001;
    public static final int MEDIA_DURATION_CHANGED = 3002;
    public static final int MEDIA_PROPERTY_CHANGED = 3003;
    public static final int MEDIA_DOWNLOAD_BAD_FILE = 3004;

    /**
     * Starts at -1, which matches none of the MEDIA_ codes until a sender sets it.
     */
    public int action = -1;
    public String media_id = "";
    public long file_id = 0;    //for cloud file id
    public String type = "";    // video, picture, video_stream ...

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
                .add("media_id", media_id)
                .add("file_id", file_id)
                .add("action", action)
                .add("type", type)
                .toString();
    }
}
