/*
 * Defines named string constants, each holding a fixed key word such as "CPU", "Brightness" or
 * "StorageSize", loosely grouped by subject in blocks separated by blank lines. The class has no
 * methods and no state; every member is a public static final String set from a literal, so each
 * is a compile-time constant. Java copies such constants into any class that uses them when that
 * class is compiled. A changed value therefore reaches other classes only after they are
 * recompiled as well.
 */
package com.selmedor.constants;

/**
 * Not declared final and with no constructor, so Java supplies a public no-argument one; the
 * constants are reached statically and need no instance.
 */
public class PropVal {

    /**
     * Each value is a plain literal, and Java string equality is case-sensitive, so "VersCode" and
     * "verscode" are different strings; spelling and case must be kept exactly when a value is
     * changed or compared.
     */
    public static final String PV_VERSCODE = "VersCode";
    public static final String PV_CPU = "CPU";
    public static final String PV_CPUCLOCK = "CPUClock";
    public static final String PV_CPUSERIAL = "CPUSerial";
    public static final String PV_HARDWARE = "Hardware";
    public static final String PV_ERRORCODE = "ErrorCode";
    public static final String PV_ERRORINFO = "ErrorInfo";
    /**
     * PV_DEFVOLUME and PV_VOLUME further down both hold "Volume", so equals() between them is true
     * and a map keyed by one finds entries stored under the other; giving either a new value would
     * turn them into two separate keys.
     */
    public static final String PV_DEFVOLUME = "Volume";
    public static final String PV_DEFBRIGHTNESS = "Brightness";
    public static final String PV_OEMCODE = "OEMCode";
    public static final String PV_OEMINFO = "OEMInfo";
    public static final String PV_FONTSIZE = "FontSize";
    public static final String PV_VOLUME = "Volume";
    public static final String PV_SCANDIR = "ScanDir";
    public static final String PV_NOSCANDIR = "NoScanDir";
    public static final String PV_INITENTRY = "InitEntry";
    public static final String PV_BRAND = "Brand";
    public static final String PV_MODEL = "Model";
    public static final String PV_DEVICETYPE = "DeviceType";
    /**
     * Values do not always follow the field names: PV_OSRELEASE is "Release", while PV_PICLOADING
     * and PV_VDOLOADING are "PLoading" and "VLoading". When tracing a key, search by its string
     * value as well as its field name.
     */
    public static final String PV_OSRELEASE = "Release";
    /**
     * "SDK_INT" is the only value in this class that contains an underscore; every other value is
     * made of letters and digits only.
     */
    public static final String PV_SDKINT = "SDK_INT";
    public static final String PV_WINTVSTRETCH = "WinTvStretch";
    public static final String PV_PICLOADING = "PLoading";
    public static final String PV_VDOLOADING = "VLoading";

    public static final String PV_CPUABI = "CPUABI";
    public static final String PV_CPUABI2 = "CPUABI2";
    public static final String PV_FINGERPRINT = "FingerPrint";

    public static final String PV_MAC = "MAC";
    public static final String PV_ETHERNETMAC = "EthernetMAC";
    public static final String PV_BTMAC = "BTMAC";
    public static final String PV_SELFBOOT = "SelfBoot";
    public static final String PV_MUSICMODE = "MusicMode";
    public static final String PV_LANGUAGE = "Language";
    public static final String PV_WINDOWSMODE = "WindowsMode";
    public static final String PV_DUALSUBTITLE = "DualSubtitle";
    public static final String PV_AUTOSTARTUP = "AutoStartup";
    public static final String PV_TOUCHENABLE = "TouchEnable";
    public static final String PV_POWERMTIME = "PowerMTime";
    public static final String PV_ONOFFTIMING = "OnOffTiming";
    public static final String PV_ONSTOREMODE = "OnstoreMode";
    public static final String PV_ONSTORETYPE = "OnstoreType";
    public static final String PV_CMDETNRY = "CmdEntry";
    public static final String PV_CONNECTIVITY = "Connectivity";
    public static final String PV_AUTOPOWER = "AutoPower";
    public static final String PV_ITEMS = "Items";

    public static final String PV_STORAGESIZE = "StorageSize";
    public static final String PV_STORAGELEFTSIZE = "StorageLeftSize";
    public static final String PV_INNERSTORAGESIZE = "InnerStorageSize";
    public static final String PV_INNERSTORAGELEFTSIZE = "InnerStorageLeftSize";
    public static final String PV_RAMSIZE = "RamSize";

    public static final String PV_STORAGESTAT = "StorageStat";
    public static final String PV_APPCODE = "AppVersCode";
    public static final String PV_APPVERS = "AppVers";
    public static final String PV_ACTIVATED = "Activated";

    /**
     * PV_EFFECTION holds the shorter word "Effect", so the string and the field name differ.
     */
    public static final String PV_EFFECTION = "Effect";
    public static final String PV_ANGLE = "Angle";
    public static final String PV_LEDMODE = "LedMode";
    public static final String PV_LEDHEIGHT = "LedHeight";
    public static final String PV_LEDWIDTH = "LedWidth";
    public static final String PV_LEDVENDOR = "LedVendor";


    public static final String PV_MEDIAID = "MediaID";
    public static final String PV_PLAYLISTID = "PlaylistID";

    public static final String PV_WINPICTIME = "WinPicTime";
    public static final String PV_PICTURESTRETCH = "PicStretch";
    public static final String PV_WINPICSTRETCH = "WinPicStretch";
    public static final String PV_WINPICEFFECT = "WinPicEffect";
    public static final String PV_WINVIDEOSTRETCH = "WinVideoStretch";
    public static final String PV_HIDENAV = "HideNav";
    public static final String PV_VIDEOSTRETCH = "VideoStretch";
    public static final String PV_VIDEOTOP = "VideoTop";
    public static final String PV_HTMLTIME = "HTMLTime";
    public static final String PV_TVSTRETCH = "TVStretch";
    public static final String PV_TVBLOCKTIME = "TVBlockTime";

    /**
     * "upid" here, "vendor" below, and later "signature" and "timestamp" are the four
     * all-lowercase values in this class, unlike the capitalised form of the rest; because
     * comparison is case-sensitive, this casing has to be kept as it is.
     */
    public static final String PV_UPID = "upid";
    public static final String PV_VENDOR = "vendor";
    public static final String PV_OSCODE = "OSCode";
    public static final String PV_UPDATEENTRY = "UpdateEntry";
    public static final String PV_NOEXIT = "NoExit";
    public static final String PV_HASROOT = "HasRoot";
    public static final String PV_TBS = "TBS";
    public static final String PV_SOCKSERVICE = "SockService";
    public static final String PV_SOCKVERS = "SockVers";
    public static final String PV_MEDIACONTROL = "MediaControl";
    public static final String PV_PLAYWATCHER = "PlayWatcher";
    public static final String PV_HWSER = "HWSer";
    public static final String PV_HWAPINAME = "HwApiName";
    public static final String PV_PLAYLISTONLOCAL = "PlaylistOnLocal";
    public static final String PV_SERVERENTRY = "ServerEntry";
    public static final String PV_PRODUCT = "Product";
    public static final String PV_DISPLAY = "Display";
    public static final String PV_BOARD = "Board";
    public static final String PV_BOOTLOADER = "BootLoader";
    public static final String PV_SIGNATURE = "signature";
    public static final String PV_APPID = "AppID";
    public static final String PV_TIMESTAMP = "timestamp";
    public static final String PV_SCANSTORE = "ScanStore";
    
    /**
     * The field is spelled PV_STOREAGENAME, while its value is "StorageName"; code has to use the
     * field spelling, and the string is what other code sees.
     */
    public static final String PV_STOREAGENAME = "StorageName";
    public static final String PV_TIMEDPOWER = "TimedPower";
    public static final String PV_DUALMODE = "DualMode";

    public static final String PV_DENSITY = "Density";
    public static final String PV_DISPLAYHEIGHT = "DisplayHeight";
    public static final String PV_DISPLAYWIDTH = "DisplayWidth";

    public static final String PV_ANDROIDID = "AndroidID";
    public static final String PV_DUTYMEDIA = "DutyMedia";
    public static final String PV_DUTYTIME ="DutyTime";
    public static final String PV_DUTYMODE = "DutyMode";
    public static final String PV_FINGERTIME = "FingerTime";
    public static final String PV_FINGERSWITCH = "FingerSwitch";

    public static final String PV_SYSTEXTSIZE = "SysTextSize";
    public static final String PV_TEXTSIZE = "TextSize";
    public static final String PV_AUTOINWINDOW = "AutoInWindow";

    public static final String PV_SUBTITLEENTRY = "SubtitleEntry";
    public static final String PV_PLAYLISTENTRY = "PlaylistEntry";
    public static final String PV_WINDOWSENTRY = "WindowsEntry";
    public static final String PV_MUSICENTRY = "MusicEntry";
    public static final String PV_TVENTRY = "TVEntry";

    public static final String PV_DEVICE = "Device";
    public static final String PV_SUBTITLEMODE = "SubtitleMode";
    public static final String PV_PURESUBTITLEMODE = "PureSubtitleMode";
    /**
     * The location, size and speed values use the short prefix "Sbt" ("SbtLocation", "SbtSize",
     * "SbtSpeed"), while the error-code value below spells out "SubErrorCode".
     */
    public static final String PV_SUBTITLELOCATION = "SbtLocation";
    public static final String PV_SUBTITLESIZE = "SbtSize";
    public static final String PV_SUBTITLESPEED = "SbtSpeed";
    public static final String PV_SUBERRCODE = "SubErrorCode";

    public static final String PV_QUERYINTERVAL = "QueryInterval";
    public static final String PV_PICTURETIME = "PictureTime";
    public static final String PV_OVERLAY = "Overlay";
    /**
     * PV_INTERVAL holds "DDNSTime", a value with no "Interval" in it, unlike PV_QUERYINTERVAL
     * above; any string comparison sees only "DDNSTime".
     */
    public static final String PV_INTERVAL = "DDNSTime";

    public static final String PV_OFFLINEALLOW = "OfflineAllow";
    public static final String PV_RESETTIME = "ResetTime";
    public static final String PV_SUBTITLEWAY = "SubtitleWay";
    public static final String PV_POWERTIMING = "PowerTiming";

    public static final String PV_MANUFACTURER="Manufacturer";
    public static final String PV_SUBNETIP = "SubnetIP";


    /**
     * "ResolutionX" and "ResolutionY" are separate strings from "DisplayWidth" and "DisplayHeight"
     * above, so the two pairs are distinct keys.
     */
    public static final String PV_RESOLUTIONX="ResolutionX";
    public static final String PV_RESOLUTIONY="ResolutionY";

    public static final String PV_ORIENTATION="Orientation";

}
