/*
 * Process-wide static values held only in memory, so each process start resets them to empty.
 */
package com.selmedor.datacenter.store;

import java.util.Map;
import java.util.Vector;

public class MemStore {
    public static String Orientation = "";  //横竖屏
    public static String Volume = ""; //音量
    public static Vector<Map<String, String>> Errors = new Vector<>(); //播放错误
}
