/*
 * Groups the setting blocks of a subtitle window: base, playlist, window sync, device sync and
 * background. All of them start null until filled.
 */
package com.selmedor.bean.subtitle;

import com.selmedor.bean.subtitle.setting.Bg;
import com.selmedor.bean.window.setting.Base;
import com.selmedor.bean.window.setting.DevSync;
import com.selmedor.bean.window.setting.PlayList;
import com.selmedor.bean.window.setting.WinSync;

import java.io.Serializable;

public class SubtitleSetting implements Serializable {

    public Base base;
    public PlayList playlist;
    public WinSync win_sync;
    public DevSync dev_sync;
    public Bg bg;

}
