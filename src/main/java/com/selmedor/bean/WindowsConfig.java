/*
 * Holds a screen layout, its playlists and an orientation string. doCalCoordinate converts each
 * window's thousandth-based geometry to display pixels and then orders the windows by z.
 */
package com.selmedor.bean;

import com.selmedor.application.AppConfigs;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * WindowsConfig:
 * 1, 多个窗口的基本配置
 * 2, 多个窗口涉及到的媒体类型
 */

public class WindowsConfig {

    public ArrayList<PlaylistInfo> playlist;
    public List<WindowInfo> layout;
    public String landscape;

    /**
     * Rescales in place, so a second call would scale the values again.
     */
    public void doCalCoordinate() {
        int width = AppConfigs.getDisplayWidth();
        int height = AppConfigs.getDisplayHeight();

        for (int i = 0; i < layout.size(); i++) {

            // Multiplying before dividing keeps integer precision. For example, x 500 on a
            // 1920-pixel display becomes 960, and width 250 becomes 480.
            layout.get(i).x = layout.get(i).x * width / 1000;
            layout.get(i).y = layout.get(i).y * height / 1000;

            layout.get(i).width = layout.get(i).width * width / 1000;
            layout.get(i).height = layout.get(i).height * height / 1000;
        }

        // Uses WindowInfo.compareTo, which leaves the windows in ascending z order.
        Collections.sort(layout);
    }
}
