/*
 * Describes one window's layout. x, y, w and h start relative to per, and
 * WindowsConfig.doCalCoordinate later turns them into pixels and fills exp_width and exp_height.
 * Further fields cover opacity, keyword, type filter, content source, uri, duration, touch and
 * looping. compareTo orders windows by z.
 */
package com.selmedor.bean.window;

import android.os.Parcel;

import java.io.Serializable;

public class WindowInfo implements Comparable<WindowInfo>, Serializable {
	
	public int id = -1;
	public int in_window = -1;
	public int x = 0;
	public int y = 0;
	public int z = 0;
	public int w = 1920;
	public int h = 1080;

	/**
	 * Divisor for x, y, w and h in doCalCoordinate; with the default 10000, a w of 10000 spans the
	 * full display width.
	 */
	public int per = 10000;
	public int exp_width;
	public int exp_height;

	public float transparent = 1.0f;
	public String keyword = "";
	public String[] types = null;
	public int source = 0;///0 from playlist 1from windows，2窗口源本地源
	public String uri = "";
	public int duration = -1;
	public int touchable = -1;
	public int looped = 1;
	
	public WindowInfo() {
		
	}
	
	private WindowInfo(Parcel in) {
		id = in.readInt();
		in_window = in.readInt();
		x = in.readInt();
		y = in.readInt();
		z = in.readInt();
		w = in.readInt();
		h = in.readInt();
		per = in.readInt();
		exp_width = in.readInt();
		exp_height = in.readInt();
		transparent = in.readFloat();
		keyword = in.readString();
		in.readStringArray(types);
		source = in.readInt();
		uri = in.readString();	
		duration = in.readInt();
		touchable = in.readInt();
		looped = in.readInt();
	}

	@Override
	public int compareTo(WindowInfo another) {

		// Sorts in ascending z. For example, z 2 against z 5 returns -3, so the window with z 2
		// comes first.
		return this.z - another.z;
	}

}
