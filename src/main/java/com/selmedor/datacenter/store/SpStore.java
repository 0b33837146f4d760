/*
 * Loading the class seeds defaults. The static block collects every key whose stored value reads
 * as the NONE sentinel, forces ServerEntry to the built-in address and writes the batch through
 * setData with eo 0. Afterwards, getData reads one key, and setData stages a batch in the shared
 * editor and commits it. setData either adds and replaces keys freely or, with eo 1, only replaces
 * keys that already exist. Every read and write goes through the one SharedPreferences handle and
 * Editor created at class load.
 */
package com.selmedor.datacenter.store;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;

import com.selmedor.application.MyApplication;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Process-wide settings, all stored as strings in the private preference file "com.selmedor.ddp".
 * Callers parse numbers and flags themselves.
 */
public class SpStore {
    /**
     * getData returns this for a missing key, so a key whose stored value is literally "none"
     * counts as missing, and the static block overwrites it with its default.
     */
    private static String NONE = "none";
    /**
     * Fetched during class initialization, so the first touch of SpStore must come after
     * MyApplication.getInstance() can supply a context; an exception here fails class init, and
     * later uses throw NoClassDefFoundError.
     */
    private static SharedPreferences m_sp = MyApplication.getInstance().getSharedPreferences("com.selmedor.ddp", Context.MODE_PRIVATE);
    /**
     * These fields initialize in textual order before the static block that calls getData and
     * setData through them, so they must stay above it. The single Editor is shared by every
     * setData call, so anything staged but not committed is written by whichever commit comes
     * next.
     */
    private static SharedPreferences.Editor m_editor = m_sp.edit();

    static {
        // Every *Entry default is this base plus a path suffix, e.g. PlaylistEntry becomes
        // baseEntry + "playlist/"; changing the base affects only keys not yet stored, apart from
        // ServerEntry.
        String baseEntry = "http://entry-server.example/v6/";
        // Kept in a variable so the final check compares the stored ServerEntry with exactly this
        // string.
        String serverEntry = baseEntry + "entry/";

        // Collects only missing keys; a later put for the same key replaces the earlier value,
        // which the ServerEntry reset near the end relies on.
        ContentValues cv = new ContentValues();
        // Each line below repeats one test: a default is added only when getData reports NONE, so
        // values already stored are kept, and a fresh install gets all defaults in one commit.
        if(getData("Init").equals(NONE)) cv.put("Init", "");
        if(getData("DeviceID").equals(NONE)) cv.put("DeviceID", "0");
        if(getData("DeviceNum").equals(NONE)) cv.put("DeviceNum", "0");
        if(getData("Token").equals(NONE)) cv.put("Token", "");
        if(getData("AppID").equals(NONE)) cv.put("AppID", "0");
        if(getData("Activated").equals(NONE)) cv.put("Activated", "0");

        if(getData("BaseEntry").equals(NONE)) cv.put("BaseEntry", baseEntry);
        // Same string as serverEntry, so on a fresh install the forced reset at the end leaves
        // this value unchanged.
        if(getData("ServerEntry").equals(NONE)) cv.put("ServerEntry", baseEntry + "entry/");
        if(getData("PlaylistEntry").equals(NONE)) cv.put("PlaylistEntry", baseEntry + "playlist/");
        if(getData("DualEntry").equals(NONE)) cv.put("DualEntry", baseEntry + "dual/");
        if(getData("MusicEntry").equals(NONE)) cv.put("MusicEntry", baseEntry + "audio/");
        if(getData("SubtitleEntry").equals(NONE)) cv.put("SubtitleEntry", baseEntry + "subtitle/");
        if(getData("TVEntry").equals(NONE)) cv.put("TVEntry", baseEntry + "tv/");
        if(getData("WindowsEntry").equals(NONE)) cv.put("WindowsEntry", baseEntry + "windows/");
        if(getData("UpdateEntry").equals(NONE)) cv.put("UpdateEntry", baseEntry + "update/");
        if(getData("InitEntry").equals(NONE)) cv.put("InitEntry", baseEntry + "init/");
        if(getData("StoreEntry").equals(NONE)) cv.put("StoreEntry", baseEntry + "store/");
        if(getData("CmdEntry").equals(NONE)) cv.put("CmdEntry", baseEntry + "cmd/");
        if(getData("SockInfoEntry").equals(NONE)) cv.put("SockInfoEntry", baseEntry + "sockinfo/");
        if(getData("TimedEntry").equals(NONE)) cv.put("TimedEntry", baseEntry + "timed/");

        // Switches here and below use the strings "0" and "1"; setData stores whatever string it
        // is given, without validation.
        if(getData("SockService").equals(NONE)) cv.put("SockService", "1");
        if(getData("SocketServMode").equals(NONE)) cv.put("SocketServMode", "1");
        if(getData("GuardService").equals(NONE)) cv.put("GuardService", "1");

        if(getData("WebServer").equals(NONE)) cv.put("WebServer", "0");
        if(getData("WebServerPort").equals(NONE)) cv.put("WebServerPort", "9000");

        // Numeric settings are decimal text that callers must parse; the store records no unit and
        // no range.
        if(getData("DDNSInterval").equals(NONE)) cv.put("DDNSInterval", "45000");
        if(getData("MinQueryInterval").equals(NONE)) cv.put("MinQueryInterval", "2000");
        if(getData("StorageInfoReport").equals(NONE)) cv.put("StorageInfoReport", "0");

        if(getData("DefaultVolume").equals(NONE)) cv.put("DefaultVolume", "100");
        if(getData("DefaultBrightness").equals(NONE)) cv.put("DefaultBrightness", "100");
        if(getData("PlayWatcher").equals(NONE)) cv.put("PlayWatcher", "1");
        if(getData("MediaTimeout").equals(NONE)) cv.put("MediaTimeout", "300000");

        if(getData("PlaylistOnLocal").equals(NONE)) cv.put("PlaylistOnLocal", "0");
        if(getData("AudioOnLocal").equals(NONE)) cv.put("AudioOnLocal", "0");
        if(getData("SubtitleOnLocal").equals(NONE)) cv.put("SubtitleOnLocal", "0");
        if(getData("DualOnLocal").equals(NONE)) cv.put("DualOnLocal", "0");

        // Playlist slots start as "", which differs from NONE, so a seeded but unset slot is not
        // reseeded on later loads.
        if(getData("PlaylistView").equals(NONE)) cv.put("PlaylistView", "");
        if(getData("PlaylistAudio").equals(NONE)) cv.put("PlaylistAudio", "");
        if(getData("PlaylistSubtitle").equals(NONE)) cv.put("PlaylistSubtitle", "");
        if(getData("PlaylistDualMain").equals(NONE)) cv.put("PlaylistDualMain", "");
        if(getData("PlaylistDualVice").equals(NONE)) cv.put("PlaylistDualVice", "");
        if(getData("PlaylistWindows").equals(NONE)) cv.put("PlaylistWindows", "");
        if(getData("PlaylistDummy").equals(NONE)) cv.put("PlaylistDummy", "");

        // Stored as the bare fragment given; no base directory is joined to it here.
        if(getData("DownloadDir").equals(NONE)) cv.put("DownloadDir", "/selmedor/media/");

        if(getData("DualMode").equals(NONE)) cv.put("DualMode", "0");
        if(getData("DualSubtitle").equals(NONE)) cv.put("DualSubtitle", "0");
        if(getData("DualPicTime").equals(NONE)) cv.put("DualPicTime", "20000");
        if(getData("DualPicEffect").equals(NONE)) cv.put("DualPicEffect", "1");
        if(getData("DualPicStretch").equals(NONE)) cv.put("DualPicStretch", "1");
        if(getData("DualVideoStretch").equals(NONE)) cv.put("DualVideoStretch", "1");

        if(getData("DefaultPictureTime").equals(NONE)) cv.put("DefaultPictureTime", "30000");
        if(getData("DefaultHTMLTime").equals(NONE)) cv.put("DefaultHTMLTime", "40000");
        if(getData("PictureEffection").equals(NONE)) cv.put("PictureEffection", "1");
        if(getData("VideoTop").equals(NONE)) cv.put("VideoTop", "1");
        if(getData("VideoStretch").equals(NONE)) cv.put("VideoStretch", "0");
        if(getData("PictureStretch").equals(NONE)) cv.put("PictureStretch", "1");
        if(getData("VideoLoading").equals(NONE)) cv.put("VideoLoading", "1");
        if(getData("PicLoading").equals(NONE)) cv.put("PicLoading", "1");

        if(getData("MusicMode").equals(NONE)) cv.put("MusicMode", "0");
        if(getData("AudioInterval").equals(NONE)) cv.put("AudioInterval", "0");

        if(getData("SubtitleMode").equals(NONE)) cv.put("SubtitleMode", "0");
        if(getData("SubtitleInterval").equals(NONE)) cv.put("SubtitleInterval", "0");
        if(getData("SubtitleWay").equals(NONE)) cv.put("SubtitleWay", "0");
        if(getData("SubtitleLocation").equals(NONE)) cv.put("SubtitleLocation", "bottom");
        if(getData("SubtitleSpeed").equals(NONE)) cv.put("SubtitleSpeed", "5");
        if(getData("SubtitleSize").equals(NONE)) cv.put("SubtitleSize", "5");
        if(getData("Subtitles").equals(NONE)) cv.put("Subtitles", "");

        if(getData("TextSize").equals(NONE)) cv.put("TextSize", "normal");
        if(getData("FontSize").equals(NONE)) cv.put("FontSize", "16");
        if(getData("TVBlockTime").equals(NONE)) cv.put("TVBlockTime", "30000");
        if(getData("TVStretch").equals(NONE)) cv.put("TVStretch", "0");
        if(getData("WindowsMode").equals(NONE)) cv.put("WindowsMode", "0");
        if(getData("WinPicStretch").equals(NONE)) cv.put("WinPicStretch", "1");
        if(getData("WinVideoStretch").equals(NONE)) cv.put("WinVideoStretch", "1");
        if(getData("WinTvStretch").equals(NONE)) cv.put("WinTvStretch", "1");
        if(getData("WinPicTime").equals(NONE)) cv.put("WinPicTime", "10000");
        if(getData("WinPicEffect").equals(NONE)) cv.put("WinPicEffect", "1");
        if(getData("AutoInWindow").equals(NONE)) cv.put("AutoInWindow", "0");
        // Seeded as the two-character text "{}", not as an empty string like the playlist slots.
        if(getData("WinConf").equals(NONE)) cv.put("WinConf", "{}");

        if(getData("TouchEnable").equals(NONE)) cv.put("TouchEnable", "0");

        //媒体详控
        if(getData("MediaControl").equals(NONE)) cv.put("MediaControl", "0");

        //滚动播放
        if(getData("FlipSwitch").equals(NONE)) cv.put("FlipSwitch", "0");
        if(getData("FlipTime").equals(NONE)) cv.put("FlipTime", "60000");

        //轮班播放
        if(getData("DutyMode").equals(NONE)) cv.put("DutyMode", "0");
        if(getData("DutyMedia").equals(NONE)) cv.put("DutyMedia", "0");
        if(getData("DutyTime").equals(NONE)) cv.put("DutyTime", "180000");

        //屏幕角度
        if(getData("Angle").equals(NONE)) cv.put("Angle", "0");

        if(getData("AutoStartup").equals(NONE)) cv.put("AutoStartup", "1");

        if(getData("HideNav").equals(NONE)) cv.put("HideNav", "0");

        if(getData("SilentInstall").equals(NONE)) cv.put("SilentInstall", "0");

        if(getData("OfflineAllow").equals(NONE)) cv.put("OfflineAllow", "1");

        if(getData("NoExit").equals(NONE)) cv.put("NoExit", "0");

        if(getData("ResetLevel").equals(NONE)) cv.put("ResetLevel", "10");

        if(getData("ResetTime").equals(NONE)) cv.put("ResetTime", "30000");

        if(getData("SysTextSize").equals(NONE)) cv.put("SysTextSize", "0");

        if(getData("SelfBoot").equals(NONE)) cv.put("SelfBoot", "0");

        if(getData("TBS").equals(NONE)) cv.put("TBS", "0");

        //是否Root过
        if(getData("HasRoot").equals(NONE)) cv.put("HasRoot", "-1");

        //存储状态
        if(getData("StorageStat").equals(NONE)) cv.put("StorageStat", "0");

        //是否要叠加
        if(getData("CanOverlay").equals(NONE)) cv.put("CanOverlay", "0");

        //讯飞语音ID
        if(getData("XunFeiID").equals(NONE)) cv.put("XunFeiID", "YOUR_XUNFEI_APP_ID");

        if(getData("OxmID").equals(NONE)) cv.put("OxmID", "1");

        //http服务
        if(getData("Httpd").equals(NONE)) cv.put("Httpd", "0");
        if(getData("HttpdPort").equals(NONE)) cv.put("HttpdPort", "9090");
        if(getData("HttpdToken").equals(NONE)) cv.put("HttpdToken", "0000000000");

        if(getData("SyncPlay").equals(NONE)) cv.put("SyncPlay", "0");
        // SyncRole and SyncMethod hold words, not flags; only these defaults are set here, and
        // later writes are not checked.
        if(getData("SyncRole").equals(NONE)) cv.put("SyncRole", "master");
        if(getData("SyncMethod").equals(NONE)) cv.put("SyncMethod", "socket");
        if(getData("SyncToken").equals(NONE)) cv.put("SyncToken", "00000000");
        if(getData("SyncPort").equals(NONE)) cv.put("SyncPort", "59876");

        if(getData("LedMode").equals(NONE)) cv.put("LedMode", "0");
        if(getData("LedVendor").equals(NONE)) cv.put("LedVendor", "selmedor");
        if(getData("LedWidth").equals(NONE)) cv.put("LedWidth", "1920");
        if(getData("LedHeight").equals(NONE)) cv.put("LedHeight", "1080");
        if(getData("DisplayWidth").equals(NONE)) cv.put("DisplayWidth", "1920");
        if(getData("DisplayHeight").equals(NONE)) cv.put("DisplayHeight", "1080");

        if(getData("XXRoutine").equals(NONE)) cv.put("XXRoutine", "1");

        if(getData("OnstoreMode").equals(NONE)) cv.put("OnstoreMode", "0");
        if(getData("OnStoreType").equals(NONE)) cv.put("OnStoreType", "");
        // NoScanDir /selmedor/ contains the default DownloadDir /selmedor/media/, while ScanDir
        // starts empty.
        if(getData("NoScanDir").equals(NONE)) cv.put("NoScanDir", "/selmedor/");
        if(getData("ScanDir").equals(NONE)) cv.put("ScanDir", "");

        if(getData("ScanStore").equals(NONE)) cv.put("ScanStore", "1");

        //定时开关机
        if(getData("TimedPower").equals(NONE)) cv.put("TimedPower", "0");
        if(getData("PowerTiming").equals(NONE)) cv.put("PowerTiming", "");

        //硬件接口
        if(getData("HWApiName").equals(NONE)) cv.put("HWApiName", "");

        // always reset the server entry to the built-in one
        if(!getData("ServerEntry").equals(serverEntry)) cv.put("ServerEntry", serverEntry);

        // One call writes all collected defaults with eo 0, so new keys are added. When every key
        // exists and ServerEntry already matches, cv is empty and the call only commits.
        setData(cv, 0);
    }

    /**
     * Reads committed values only, so anything staged in m_editor but not committed is invisible
     * here; a non-String value stored under the key makes getString throw ClassCastException.
     */
    public static String getData(String key){
        return m_sp.getString(key, NONE);
    }

    // eo == 1: only overwrite existing keys; returns 1 (without committing) on the first unknown key
    public static int setData(ContentValues cv, int eo){
        // ContentValues promises no iteration order. With eo 1, every key is checked before any
        // is staged, so an unknown key stages nothing.
        if(1==eo){
            // Example: with FontSize stored and Foo never written, cv {FontSize:"18", Foo:"x"}
            // returns 1 here, and FontSize keeps its old value.
            for(String k : cv.keySet()) if(getData(k).equals(NONE)) return 1;
        }
        // Any eo other than 1 (0, 2, -1) takes the plain branch and adds or replaces every key in
        // cv.
        Set<java.util.Map.Entry<String, Object>> s=cv.valueSet();
        Iterator<java.util.Map.Entry<String, Object>> entries = s.iterator();
        while(entries.hasNext()){
            Map.Entry<String, Object> entry = entries.next();
            String key=entry.getKey();
            // Values must be Strings: cv.put("FontSize", 18) makes the putString cast below throw
            // ClassCastException, and keys staged earlier in this loop stay in the shared editor
            // uncommitted.
            Object val=entry.getValue();

            // Unknown keys were rejected above, before anything was put into the shared editor.
            if(1==eo){
                String oval=getData(key);
                if(!oval.equals(NONE)) m_editor.putString(key, (String)val);
                else return 1;
            }
            else  m_editor.putString(key, (String)val);
        }
        // commit writes synchronously on the calling thread and also flushes anything else staged
        // in m_editor; the method returns 0 whatever boolean commit reports.
        m_editor.commit();
        return 0;
    }

}
