/*
 * Keeps a fixed table of known settings, writes each setting's initial value into the backing
 * store when that key is missing, and translates between storage keys and the two other names each
 * entry carries. Construction runs init before correctDentry, so initial values are written before
 * the server entry is checked and possibly rewritten. After that, getConfigInfo and getSpKey find
 * entries by scanning the same static table in order. getReportValues reads the current stored
 * values of flagged entries, and takeShot copies every stored pair as JSON into the shot store.
 */
package com.selmedor.application.config;

import android.content.ContentValues;
import android.content.Context;

import com.selmedor.application.MyApplication;
import com.selmedor.application.runtime.shot.ShotBase;
import com.selmedor.application.runtime.shot.ShotManager;
import com.selmedor.bean.config.CfgChangedEnum;
import com.selmedor.bean.config.ConfigInfo;
import com.selmedor.bean.config.KVType;
import com.selmedor.player.playlist.Playlist;

import java.util.Map;

import org.json.JSONObject;

/**
 * The storage calls used here come from ConfigBase: containsValue, saveValues, _getStringValue,
 * getAll and getSPValue.
 */
public class ConfigInit extends ConfigBase {

    private final String TAG = this.getClass().getSimpleName();

    /**
     * Volatile, so that under double-checked locking a thread that sees a non-null mInstance also
     * sees a fully built object.
     */
    private static volatile ConfigInit mInstance = null;
    /**
     * The first null check skips locking once the instance exists. The second check, inside the
     * class lock, stops two threads that both saw null from each building one. The constructors
     * are public, so other instances can still be made directly, and each one reruns init and
     * correctDentry.
     */
    public static ConfigInit getInstance(){
        if (mInstance == null) {
            synchronized (ConfigInit.class) {
                if (mInstance == null) {
                    mInstance = new ConfigInit();
                }
            }
        }
        return mInstance;
    }

    /**
     * Takes its context from MyApplication, so that context must already be available when
     * getInstance is first called.
     */
    public ConfigInit() {
        super(MyApplication.getContext());
        init();

        // 矫正dentry
        correctDentry();
    }

    /**
     * Same sequence as the no-argument constructor but with a context supplied by the caller. The
     * order matters because correctDentry reads a value that init may have just written.
     */
    public ConfigInit(Context context) {
        super(context);
        init();
        correctDentry();
    }

    /**
     * Collects only the keys the store lacks and saves them in one batch. Values already stored,
     * including ones changed at runtime or by the server, are never reset to their initial values.
     * Running it again on a store that already has every key adds nothing.
     */
    private void init() {
        ContentValues cv = new ContentValues();
        for (ConfigInfo info : _CONFIG) {
            // If the same spKey appeared twice in the table and was missing, the later entry's
            // initial value would overwrite the earlier one in cv, because ContentValues keeps one
            // value per key.
            if (!containsValue(info.spKey)) {
                cv.put(info.spKey, info.initValue);
            }
        }
        // Called even when cv is empty, which happens whenever no key was missing.
        saveValues(cv);
    }

    /**
     * Forces ServerEntry to one fixed address whenever the stored text differs. A value changed at
     * runtime is therefore replaced the next time this class is constructed. When the stored text
     * already matches, nothing is written.
     */
    private void correctDentry() {
        if (!_getStringValue("ServerEntry").equals("http://dentry2.example/v7/entry/")) {
            ContentValues cv = new ContentValues();
            cv.put("ServerEntry", "http://dentry2.example/v7/entry/");
            saveValues(cv);
        }
    }

    /**
     * spKey is each entry's storage key. The two other names are the ones getReportValues and
     * getSpKey choose between with their server flag, and the report field decides whether
     * getReportValues includes the entry. The seven entries under the untagged comment carry empty
     * strings in both name positions. Lookups scan in this order and stop at the first match, so
     * names need to be unique; a duplicate would make the later entry unreachable by that name.
     * Adding an entry here also makes init write its initial value on the next construction.
     */
    private static final ConfigInfo[] _CONFIG = new ConfigInfo[]{
            // 激活设置
            new ConfigInfo(1, "Activated", KVType.BOOLEAN, "0", "Activated", "B0"),
            // 激活设备编号
            new ConfigInfo(0, "DeviceID", KVType.NUMBER, "0", "DeviceID", "B1", CfgChangedEnum.DEVICENUM),
            // 激活设备码
            new ConfigInfo(0, "DeviceNum", KVType.STRING, "", "DeviceNum", "B2", CfgChangedEnum.DEVICENUM),
            // 访问数据Token
            new ConfigInfo(0, "Token", KVType.STRING, "", "Token", "B3"),
            // 应用ID
            new ConfigInfo(0, "AppID", KVType.STRING, "", "AppID", "B4"),
            // 服务器入口
            new ConfigInfo(0, "BaseEntry", KVType.STRING, "http://dentry2.example/v7/", "BaseEntry", "ET0"),
            // 服务器入口
            new ConfigInfo(0, "ServerEntry", KVType.STRING, "http://dentry2.example/v7/entry/", "ServerEntry", "ET1"),
            // 播表URL
            new ConfigInfo(0, "PlaylistEntry", KVType.STRING, "", "PlaylistEntry", "ET2"),
            // 音频URL
            new ConfigInfo(0, "AudioEntry", KVType.STRING, "", "AudioEntry", "ET3"),
            // 字幕URL
            new ConfigInfo(0, "SubtitleEntry", KVType.STRING, "", "SubtitleEntry", "ET4"),
            // 特殊信号URL
            new ConfigInfo(0, "TVEntry", KVType.STRING, "", "TvEntry", "ET5"),
            // 窗口列表URL
            new ConfigInfo(0, "WindowEntry", KVType.STRING, "", "WindowEntry", "ET6"),
            // 程序更新URL
            new ConfigInfo(0, "UpdateEntry", KVType.STRING, "", "UpdateEntry", "ET7"),
            // 服务配置Url
            new ConfigInfo(0, "MiscEntry", KVType.STRING, "", "MiscEntry", "ET8"),
            // 初始信息上报 url
            new ConfigInfo(0, "InitEntry", KVType.STRING, "", "InitEntry", "ET9"),
            // 存储URL
            new ConfigInfo(0, "StoreEntry", KVType.STRING, "", "StoreEntry", "ET10"),

            // 设置默认音量
            new ConfigInfo(0, "DefaultVolume", KVType.NUMBER, "50", "Volume", "PB0"),
            // 设置默认亮度
            new ConfigInfo(0, "DefaultBrightness", KVType.NUMBER, "50", "Brightness", "PB1"),
            // 播放监视
            new ConfigInfo(1, "PlayWatcher", KVType.BOOLEAN, "0", "PlayWatcher", "PB2", CfgChangedEnum.PLAYBACKCFG),
            // 视频播放器选择
            new ConfigInfo(1, "VPlayer", KVType.NUMBER, "0", "VPlayer", "PB3", CfgChangedEnum.PLAYBACKCFG),

            // 播表默认本地
            new ConfigInfo(1, "PlaylistOnLocal", KVType.BOOLEAN, "1", "PlaylistOnLocal", "V0", CfgChangedEnum.PLAYBACKCFG),
            // 设置播发时间
            new ConfigInfo(1, "DefaultPictureTime", KVType.NUMBER, "10000", "PictureTime", "V1", CfgChangedEnum.PLAYBACKCFG),
            // 设置HTML播发时间
            new ConfigInfo(1, "DefaultHTMLTime", KVType.NUMBER, "60000", "HTMLTime", "V2", CfgChangedEnum.PLAYBACKCFG),
            // 图片动画效果
            new ConfigInfo(1, "AnimationEffect", KVType.NUMBER, "1", "PicEffect", "V3"),
            // 视频盖上面
            new ConfigInfo(1, "VideoTop", KVType.BOOLEAN, "1", "VideoTop", "V4"),
            // 视频拉伸
            new ConfigInfo(1, "VideoStretch", KVType.BOOLEAN, "0", "VideoStretch", "V5", CfgChangedEnum.PLAYBACKCFG),
            // 图片拉伸
            new ConfigInfo(1, "PictureStretch", KVType.BOOLEAN, "0", "PicStretch", "V6", CfgChangedEnum.PLAYBACKCFG),
            // 图片加载框
            new ConfigInfo(1, "PicLoading", KVType.BOOLEAN, "1", "PLoading", "V7"),
            // 视频加载框
            new ConfigInfo(1, "VideoLoading", KVType.BOOLEAN, "1", "VLoading", "V8"),
            // 假竖屏
            new ConfigInfo(1, "FakePortrait", KVType.NUMBER, "0", "FakePortrait", "V9", CfgChangedEnum.PLAYBACKCFG),
            // 默认开机视频
            new ConfigInfo(1, "DefaultMediaID", KVType.STRING, "0", "DefaultMediaID", "V10"),

            // 音频模式
            new ConfigInfo(1, "AudioMode", KVType.BOOLEAN, "0", "AudioMode", "AU0", CfgChangedEnum.AUDIOMODE),
            // 音频默认本地
            new ConfigInfo(1, "AudioOnLocal", KVType.BOOLEAN, "1", "AudioOnLocal", "AU1", CfgChangedEnum.AUDIOCFG),
            // 音频间隔
            new ConfigInfo(1, "AudioInterval", KVType.NUMBER, "0", "AudioInterval", "AU2", CfgChangedEnum.AUDIOCFG),

            // 字幕模式
            new ConfigInfo(1, "SubtitleMode", KVType.BOOLEAN, "0", "SbtMode", "SBT0", CfgChangedEnum.SUBTITLEMODE),
            // 字幕默认本地
            new ConfigInfo(1, "SubtitleOnLocal", KVType.BOOLEAN, "1", "SbtOnLocal", "SBT1", CfgChangedEnum.SUBTITLECFG),
            // 底部字幕模式（纯字幕）
            new ConfigInfo(0, "PureSubtitleMode", KVType.BOOLEAN, "0", "PureSbtMode", "SBT2", CfgChangedEnum.SUBTITLECFG),
            // 字幕出入方式
            new ConfigInfo(0, "SubtitleWay", KVType.NUMBER, "0", "SbtWay", "SBT3", CfgChangedEnum.SUBTITLECFG),
            // 字幕滚动速度
            new ConfigInfo(1, "SubtitleSpeed", KVType.NUMBER, "5", "SbtSpeed", "SBT4", CfgChangedEnum.SUBTITLECFG),
            // 底部字幕位置
            new ConfigInfo(1, "SubtitleLocation", KVType.STRING, "", "SbtLocation", "SBT5", CfgChangedEnum.SUBTITLECFG),
            // 字幕字体大小
            new ConfigInfo(1, "SubtitleSize", KVType.NUMBER, "5", "SbtSize", "SBT6", CfgChangedEnum.SUBTITLECFG),
            // 单条字幕图标开关
            new ConfigInfo(0, "SubtitleIconEnable", KVType.BOOLEAN, "", "SbtIconEn", "SBT7", CfgChangedEnum.SUBTITLECFG),
            // 单条字幕图标
            new ConfigInfo(0, "SubtitleIconID", KVType.STRING, "", "SbtIconID", "SBT8", CfgChangedEnum.SUBTITLECFG),
            // 单条字幕间隔
            new ConfigInfo(0, "SubtitleGap", KVType.STRING, "0", "SbtGap", "SBT9", CfgChangedEnum.SUBTITLECFG),
            // 字幕背景层开关
            new ConfigInfo(1, "SubtitleBGEnable", KVType.BOOLEAN, "0", "SbtBgEn", "SBT10", CfgChangedEnum.SUBTITLECFG),
            // 字幕背景颜色
            new ConfigInfo(1, "SubtitleBGColor", KVType.STRING, "", "SbtBgColor", "SBT11", CfgChangedEnum.SUBTITLECFG),
            // 字幕背景透视值
            new ConfigInfo(1, "SubtitleBGAlpha", KVType.NUMBER, "0", "SbtBgAlpha", "SBT12", CfgChangedEnum.SUBTITLECFG),

            // 底部字幕字体大小
            new ConfigInfo(1, "FontSize", KVType.NUMBER, "24", "FontSize", "TBS0"),
            // 字幕文字大小
            new ConfigInfo(1, "TextSize", KVType.STRING, "normal", "TextSize", "TBS1"),

            // TV拉伸
            new ConfigInfo(0, "TVStretch", KVType.BOOLEAN, "0", "TVStretch", "TV0"),
            // TV屏蔽时间
            new ConfigInfo(0, "TVBlockTime", KVType.NUMBER, "30000", "TVBlockTime", "TV1"),

            // 窗口模式
            new ConfigInfo(1, "WindowsMode", KVType.BOOLEAN, "0", "WindowsMode", "W0", CfgChangedEnum.WINDOWSMODE),
            // 窗口视频拉伸
            new ConfigInfo(1, "WinVideoStretch", KVType.BOOLEAN, "0", "WinVStretch", "W1", CfgChangedEnum.WINDOWCFG),
            // 窗口图片拉伸
            new ConfigInfo(1, "WinPicStretch", KVType.BOOLEAN, "0", "WinPStretch", "W2", CfgChangedEnum.WINDOWCFG),
            // 窗口图片播放时间
            new ConfigInfo(1, "WinPicTime", KVType.NUMBER, "10000", "WinPicTime", "W3", CfgChangedEnum.WINDOWCFG),
            // 窗口图片动画效果
            new ConfigInfo(1, "WinPicEffect", KVType.NUMBER, "1", "WinPicEffect", "W4", CfgChangedEnum.WINDOWCFG),
            // 窗口模式默认开机
            new ConfigInfo(0, "AutoInWindow", KVType.BOOLEAN, "0", "AutoInWindow", "W5"),
            // 默认窗口布局
            new ConfigInfo(0, "WinConf", KVType.STRING, "", "WindowsConfig", "W6"),

            // 运行模式
            new ConfigInfo(0, "RunMode", KVType.STRING, "", "RunMode", "RT0"),
            // 播发时段
            new ConfigInfo(1, "LifeTimeEnable", KVType.BOOLEAN, "0", "LifeTimeEn", "RT1", CfgChangedEnum.PLAYLIST, CfgChangedEnum.WINDOWLIST),
            // 播放模式
            new ConfigInfo(0, "PlaybackMode", KVType.STRING, "", "PlaybackMode", "RT2"),
            // 错误不上报（错误日志不上报服务器）
            new ConfigInfo(1, "DenyErrorReport", KVType.BOOLEAN, "0", "DenyErrReport", "RT3"),
            // 定时播发
            new ConfigInfo(1, "SchedulePlayEn", KVType.BOOLEAN, "0", "SchedulePlayEn", "RT4", CfgChangedEnum.PLAYLIST, CfgChangedEnum.WINDOWLIST),

            // 触屏开关
            new ConfigInfo(1, "TouchEnable", KVType.BOOLEAN, "0", "TouchEn", "TC0", CfgChangedEnum.GESTURE),
            // 媒体控制
            new ConfigInfo(1, "MediaControl", KVType.BOOLEAN, "0", "MediaControl", "TC1", CfgChangedEnum.GESTURE),
            // 手势媒体切换开关
            new ConfigInfo(1, "FlipSwitch", KVType.BOOLEAN, "0", "FingerSwitch", "TC2", CfgChangedEnum.GESTURE),
            // 手势媒体切换有(无)效时间
            new ConfigInfo(1, "FlipTime", KVType.NUMBER, "20000", "FingerTime", "TC3", CfgChangedEnum.GESTURE),
            // 值守模式
            new ConfigInfo(1, "DutyMode", KVType.BOOLEAN, "0", "DutyMode", "TC4"),
            // 值守时播放内容
            new ConfigInfo(1, "DutyMedia", KVType.STRING, "0", "DutyMedia", "TC5"),
            // 值守时长
            new ConfigInfo(1, "DutyTime", KVType.NUMBER, "60000", "DutyTime", "TC6"),

            // 设置角度
            new ConfigInfo(1, "Angle", KVType.NUMBER, "0", "Angle", "SYS0", CfgChangedEnum.ANGLE),
            // 自动启动
            new ConfigInfo(1, "AutoStartup", KVType.BOOLEAN, "1", "AutoStartup", "SYS1"),
            // 隐藏导航条（屏幕操作栏）
            new ConfigInfo(1, "HideNav", KVType.BOOLEAN, "0", "HideNav", "SYS2", CfgChangedEnum.PLAYBACKCFG),
            // 静默安装
            new ConfigInfo(1, "SilentInstall", KVType.BOOLEAN, "0", "SilentInstall", "SYS3"),
            // 允许离线
            new ConfigInfo(1, "OfflineAllow", KVType.BOOLEAN, "0", "OfflineAllow", "SYS4"),
            // 禁止退出（禁止退出APP）
            new ConfigInfo(1, "NoExit", KVType.BOOLEAN, "0", "NoExit", "SYS5"),
            // 重置级别
            new ConfigInfo(1, "ResetLevel", KVType.NUMBER, "0", "ResetLevel", "SYS6"),
            // 重置时间
            new ConfigInfo(0, "ResetTime", KVType.NUMBER, "10000", "ResetTime", "SYS7"),
            // 开机延迟
            new ConfigInfo(1, "BootDelay", KVType.NUMBER, "0", "BootDelay", "SYS8"),
            // 自动清除内存
            new ConfigInfo(1, "AutoCleanUp", KVType.BOOLEAN, "1", "AutoCleanUp", "SYS9"),
            // 系统字体大小
            new ConfigInfo(1, "SysTextSize", KVType.NUMBER, "0", "SysTextSize", "SYS10"),
            // 定制硬件API（mstar/talent）
            new ConfigInfo(1, "HWApiName", KVType.STRING, "", "HwApiName", "SYS11"),
            // 定时开关机
            new ConfigInfo(1, "TimedPower", KVType.BOOLEAN, "0", "TimedPower", "SYS12", CfgChangedEnum.POWERTIMING),
            // 定时开关机时间（PowerInfo JSON）
            new ConfigInfo(0, "PowerTiming", KVType.STRING, "", "PowerTiming", "SYS13", CfgChangedEnum.POWERTIMING),

            // HTTPD开关
            new ConfigInfo(0, "Httpd", KVType.BOOLEAN, "0", "Httpd", "HTP0"),
            // HTTPD端口
            new ConfigInfo(0, "HttpdPort", KVType.NUMBER, "0", "HttpdPort", "HTP1"),
            // HTTPD鉴权
            new ConfigInfo(0, "HttpdToken", KVType.STRING, "", "HttpdToken", "HTP2"),

            // NTP同步
            new ConfigInfo(1, "NtpEnable", KVType.BOOLEAN, "0", "NtpEn", "NTP0", CfgChangedEnum.NTPMODE),
            // NTP服务器
            new ConfigInfo(0, "NtpServer", KVType.STRING, "", "NtpServer", "NTP1", CfgChangedEnum.NTPMODE),
            // NTP查询间隔
            new ConfigInfo(1, "NtpPeriod", KVType.NUMBER, "60000", "NtpPeriod", "NTP2"),
            // NTP基准时间
            new ConfigInfo(1, "NtpBaseTime", KVType.LONG, String.valueOf(Playlist.DEF_BASE_TIME), "NtpBaseTime", "NTP3"),
            // NTP校正时间
            new ConfigInfo(0, "NtpTimeOffset", KVType.NUMBER, "0", "NtpTimeOffset", "NTP4"),
            // 校正时间间隔
            new ConfigInfo(1, "SyncTimeGap", KVType.NUMBER, "300", "SyncTimeGap", "NTP5"),

            // LED屏开关
            new ConfigInfo(0, "LedMode", KVType.BOOLEAN, "0", "LedMode", "LED0", CfgChangedEnum.LEDMODE),
            // LED宽度
            new ConfigInfo(0, "LedWidth", KVType.NUMBER, "0", "LedWidth", "LED1", CfgChangedEnum.LEDMODE),
            // LED高度
            new ConfigInfo(0, "LedHeight", KVType.NUMBER, "0", "LedHeight", "LED2", CfgChangedEnum.LEDMODE),
            // 显示宽度
            new ConfigInfo(0, "DisplayWidth", KVType.NUMBER, "0", "DisplayWidth", "LED3"),
            // 显示高度
            new ConfigInfo(0, "DisplayHeight", KVType.NUMBER, "0", "DisplayHeight", "LED4"),

            // DDNS同步时间
            new ConfigInfo(1, "DDNSInterval", KVType.NUMBER, "60000", "DDNSTime", "COM0"),
            // 设备通信时间间隔最小值
            new ConfigInfo(1, "MinQueryInterval", KVType.NUMBER, "5000", "QueryInterval", "COM1"),
            // 简化模式
            new ConfigInfo(1, "Simplified", KVType.BOOLEAN, "1", "Simplified", "COM2"),
            // 接口日志上报（接口日志上传至服务器）
            new ConfigInfo(1, "DentryLog", KVType.BOOLEAN, "0", "DentryLog", "COM3"),
            // mcrypt加密
            new ConfigInfo(1, "McryptEn", KVType.BOOLEAN, "1", "McryptEn", "COM4"),
            // 错误日志上报次数上限
            new ConfigInfo(1, "ErrReportLimit", KVType.NUMBER, "10", "ErrReportLimit", "COM5"),

            // 下载进度
            new ConfigInfo(1, "DownloadProgress", KVType.BOOLEAN, "1", "DlRpt", "DL0"),
            // 下载文件写入设置
            new ConfigInfo(0, "WriteFileWay", KVType.NUMBER, "0", "WriteWay", "DL1"),
            // 下载目录
            new ConfigInfo(0, "DownloadDirs", KVType.STRING, "", "Dirs", "DL2"),
            // 下载文件检测
            new ConfigInfo(0, "CheckDownloadFile", KVType.BOOLEAN, "0", "CheckDlFile", "DL3"),

            // 以下变量没有tag标签，不参与按标签查找

            // 仓库模式
            new ConfigInfo(0, "OnstoreMode", KVType.BOOLEAN, "0", "", ""),
            // 不扫描的文件夹
            new ConfigInfo(0, "NoScanDir", KVType.STRING, "0", "", ""),
            // 扫描的文件夹
            new ConfigInfo(0, "ScanDir", KVType.STRING, "0", "", ""),
            // 扫描的仓库
            new ConfigInfo(0, "ScanStore", KVType.STRING, "0", "", ""),
            // 仓库类型
            new ConfigInfo(0, "OnStoreType", KVType.STRING, "0", "", ""),
            // 讯飞ID
            new ConfigInfo(0, "XunFeiID", KVType.STRING, "0", "", ""),
            // OXM ID
            new ConfigInfo(0, "OxmID", KVType.STRING, "0", "", ""),

            // WEBSOCKET
            new ConfigInfo(1, "SockService", KVType.BOOLEAN, "1", "SockService", "OT0", CfgChangedEnum.WEBSOCKET),
            // 进程守护
            new ConfigInfo(1, "GuardService", KVType.BOOLEAN, "0", "GuardService", "OT1"),
            // Web服务
            new ConfigInfo(0, "WebServerService", KVType.BOOLEAN, "0", "WsService", "OT2")
    };

    /**
     * Returns the static array itself rather than a copy, so a caller that writes into it changes
     * the table that every lookup in this class uses.
     */
    public static ConfigInfo[] getConfigList(){
        return _CONFIG;
    }

    /**
     * Scans the table in order by storage key and returns the first match. An unknown key returns
     * null instead of throwing, so callers must check the result before using it.
     */
    public ConfigInfo getConfigInfo(String _sp_key) {
        for (ConfigInfo info : _CONFIG) {
            if (info.spKey.equals(_sp_key)) {
                return info;
            }
        }
        return null;
    }

    /**
     * Copies every stored pair into a new JSON object, including stored keys that have no entry in
     * the table.
     */
    private JSONObject getRawData() {
        Map<String, ?> all = getAll();
        JSONObject rawData = new JSONObject();
        for (String key : all.keySet()) {
            // If a single put fails (JSONObject rejects NaN or infinite doubles, for example),
            // only that key is dropped and the loop goes on with the rest.
            try {
                rawData.put(key, all.get(key));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return rawData;
    }

    /**
     * The snapshot is the store as it stands at this moment. Later changes appear in the SP_DATA
     * shot only after takeShot runs again.
     */
    public void takeShot() {
        JSONObject data = getRawData();
        ShotManager.set(ShotBase.KeyEnum.SP_DATA, data.toString());
    }

    /**
     * Builds the report from the live stored values, not the initial values. It adds one pair for
     * each table entry whose report field is non-zero, keyed by whichever name the server flag
     * selects. For example, a stored true goes out as "1", a stored number 50 goes out as "50",
     * and a null stored value becomes the text "null" through String.valueOf.
     */
    public ContentValues getReportValues(boolean server) {
        ContentValues cv = new ContentValues();
        for (ConfigInfo info : _CONFIG) {
            // Only zero excludes an entry; any other report value, not just 1, includes it.
            if (info.report == 0) {
                continue;
            }
            // The value is read twice. val keeps its original type for the Boolean test, while
            // value holds the text form used for every other type.
            Object val = getSPValue(info.spKey);
            String value = String.valueOf(getSPValue(info.spKey));
            // 布尔值以 "1"/"0" 上报
            if (val instanceof Boolean) {
                value = ((Boolean) val) ? "1" : "0";
            }
            // If the same server flag is later passed to getSpKey, each key in this result maps
            // back to its storage key.
            cv.put(server ? info.sKey : info.key, value);
        }
        return cv;
    }

    /**
     * Reverses the naming used by getReportValues: scans for the first entry whose selected name
     * equals key and returns its storage key, or null if none matches. key must not be null,
     * because key.equals is called on it directly.
     */
    public String getSpKey(String key, boolean server) {
        for (ConfigInfo info : _CONFIG) {
            if (key.equals(server ? info.sKey : info.key)) {
                return info.spKey;
            }
        }
        return null;
    }

}
