package com.selmedor.bean.subtitle;

import com.selmedor.bean.window.WindowInfo;

import java.io.Serializable;
import java.util.List;

/**
 * One subtitle window: its id (default 0), title, ordered SubtitleMedia playlist, WindowInfo
 * layout and settings.
 */
public class SubtitleWindow implements Serializable {

    public int id = 0;
    public String title;
    public List<SubtitleMedia> playlist;
    public WindowInfo layout;
    public SubtitleSetting setting;

}
