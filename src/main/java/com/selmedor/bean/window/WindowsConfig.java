/*
 * Holds a layout configuration: return code, background media id and color, landscape flag, window
 * layouts and playlists. doCalCoordinate converts every window's per-relative values into display
 * pixels, then sorts the windows by z.
 */
package com.selmedor.bean.window;

import com.selmedor.application.config.ConfigGet;
import com.selmedor.communicate.bean.passive.SetPlaylistInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class WindowsConfig {
	public int ret = 0;
	public String bg_media_id = "";
	public int bg_color = 0;
	public int landscape; ///1 是旋转180度
	public List<WindowInfo> layout;
	public ArrayList<SetPlaylistInfo> playlist;

	///计算百分比后才调用
	public void doCalCoordinate(){
		int display_width = ConfigGet.basic.DisplayWidth();
		int display_height = ConfigGet.basic.DisplayHeight();

		for (int i = 0; i< layout.size();i++){
			// exp_width is taken from w before w is rescaled, so afterwards both hold the same
			// pixel value. For example, a 1920 display with w 5000 and per 10000 gives 960;
			// integer division truncates.
			layout.get(i).exp_width = display_width * layout.get(i).w/layout.get(i).per;
			layout.get(i).exp_height = display_height * layout.get(i).h/layout.get(i).per;

			// Each call rescales in place, so a second call would scale values that are already
			// pixels. A per of zero throws ArithmeticException.
			layout.get(i).x = display_width *layout.get(i).x/layout.get(i).per;
			layout.get(i).y = display_height *layout.get(i).y/layout.get(i).per;
			layout.get(i).w = display_width *layout.get(i).w/layout.get(i).per;
			layout.get(i).h = display_height *layout.get(i).h/layout.get(i).per;

		}

		//窗口排序
		Collections.sort(layout);
	}
}
