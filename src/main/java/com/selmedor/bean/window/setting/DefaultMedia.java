/*
 * Holds three int settings, one per failure case: empty or missing file, playback error, or load
 * timeout.
 */
package com.selmedor.bean.window.setting;

import java.io.Serializable;

@SuppressWarnings("unused")
public class DefaultMedia implements Serializable {
    public int on_empty_media;  //0kb或者文件不存在
    public int on_err_media;    //文件播放失败
    public int on_load_media;   //文件播放超时
}
