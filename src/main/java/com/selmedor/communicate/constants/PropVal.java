/*
 * Gives each labelled property a two-element array of names covering device, storage, media,
 * playlist, app, screen and debug values. getIndex picks the slot: 0 when isService is true and 1
 * otherwise, and slot 1 holds the readable name. No other logic exists; every constant is read by
 * indexing with that result.
 */
package com.selmedor.communicate.constants;

public class PropVal {
    /**
     * Each array holds exactly two entries, so either index from getIndex is in range. A new
     * constant needs both slots, or a lookup with index 1 throws ArrayIndexOutOfBoundsException.
     */
    public static final String[] UPID = {"", "UPID"};
    public static final String[] SIGNATURE = {"", "Signature"};
    public static final String[] TIMESTAMP = {"", "Timestamp"};
    public static final String[] VENDOR = {"", "Vendor"};
    public static final String[] SERVERENTRY = {"", "ServerEntry"};
    public static final String[] MANUFACTURER = {"", "Manufacturer"};
    public static final String[] MODEL = {"", "Model"};
    public static final String[] BOARD = {"", "Board"};
    public static final String[] BOOTLOADER = {"", "BootLoader"};
    public static final String[] BRAND = {"", "Brand"};
    public static final String[] PRODUCT = {"", "Product"};
    public static final String[] HARDWARE = {"", "Hardware"};
    public static final String[] DEVICE = {"", "Device"};
    public static final String[] DISPLAY = {"", "Display"};
    /**
     * The text can differ from the field name: OSRELEASE is "Release" and SDKINT is "SDK_INT".
     * Look names up by field rather than guessing the text.
     */
    public static final String[] OSRELEASE = {"", "Release"};
    public static final String[] SDKINT = {"", "SDK_INT"};
    public static final String[] OSCODE = {"", "OSCode"};
    public static final String[] FINGERPRINT = {"", "FingerPrint"};
    public static final String[] CPUABI = {"", "CPUABI"};
    public static final String[] CPUABI2 = {"", "CPUABI2"};
    public static final String[] OEMCODE = {"", "OEMCode"};
    public static final String[] OEMINFO = {"", "OEMInfo"};
    public static final String[] DEVICETYPE = {"", "DeviceType"};
    public static final String[] HWSER = {"", "HWSer"};
    public static final String[] CPU = {"", "CPU"};
    public static final String[] CPUCLOCK = {"", "CPUClock"};
    public static final String[] CPUSERIAL = {"", "CPUSerial"};
    public static final String[] RAMSIZE = {"", "RamSize"};
    public static final String[] MAC = {"", "MAC"};
    public static final String[] ETHERNETMAC = {"", "EthernetMAC"};
    public static final String[] BTMAC = {"", "BTMAC"};
    public static final String[] RESOLUTIONX = {"", "ResolutionX"};
    public static final String[] RESOLUTIONY = {"", "ResolutionY"};
    public static final String[] DENSITY = {"", "Density"};
    public static final String[] DENSITYDPI = {"", "DensityDpi"};
    public static final String[] ANDROIDID = {"", "AndroidID"};
    public static final String[] LANGUAGE = {"", "Language"};
    public static final String[] CONNECTIVITY = {"", "Connectivity"};
    public static final String[] APPVERS = {"", "AppVers"};
    /**
     * APPCODE's text is "AppVersCode", not "AppCode".
     */
    public static final String[] APPCODE = {"", "AppVersCode"};
    public static final String[] SOCKVERS = {"", "SockVers"};
    /**
     * Storage names are short and lowercase ("name", "total", "left", "rw", "removable", "uuid"),
     * unlike the title-case device names above.
     */
    public static final String[] STOREAGENAME = {"", "name"};
    public static final String[] STORAGESIZE = {"", "total"};
    public static final String[] STORAGELEFTSIZE = {"", "left"};
    public static final String[] READWRITE = {"", "rw"};
    public static final String[] REMOVABLE = {"", "removable"};
    public static final String[] UUID = {"", "uuid"};
    public static final String[] STORAGELIST = {"", "StorageList"};

    /**
     * SOCK_VERS is "version", while SOCKVERS is "SockVers"; the two field names differ only by the
     * underscore.
     */
    public static final String[] SOCK_VERS = {"", "version"};

    // 媒体
    public static final String[] MIME_TYPE = {"", "MimeType"};
    /**
     * FILE_SIZE's text is "Size", the same word as PassiveValues.UPLOAD_SIZE apart from case.
     */
    public static final String[] FILE_SIZE = {"", "Size"};

    // 播放列表
    public static final String[] SOURCE = {"", "Source"};
    /**
     * The three signature names keep one pattern, "PL" plus the list kind plus "Sign".
     */
    public static final String[] PL_VIEW_SIGN = {"", "PLViewSign"};
    public static final String[] PL_AUDIO_SIGN = {"", "PLAudioSign"};
    public static final String[] PL_SUBTITLE_SIGN = {"", "PLSubtitleSign"};

    // 应用
    public static final String[] APPID = {"", "AppID"};
    public static final String[] ACTIVATED = {"", "Activated"};
    public static final String[] OPEN_TIME = {"", "OpenTime"};
    public static final String[] REQUEST_TIMES = {"", "RequestTimes"};

    // 其他
    public static final String[] ID = {"", "ID"};
    /**
     * These use short codes whose text differs from the field name, e.g. ERRORCODE is "ECode",
     * MEDIAID is "MID" and INWINDOW is "InWin".
     */
    public static final String[] ERRORCODE = {"", "ECode"};
    public static final String[] MEDIAID = {"", "MID"};
    public static final String[] FILEID = {"", "FID"};
    public static final String[] PLAYLISTID = {"", "PID"};
    public static final String[] INWINDOW = {"", "InWin"};
    public static final String[] ERRORINFO = {"", "EInfo"};
    public static final String[] SIGN = {"", "Sign"};
    public static final String[] ITEMS = {"", "Items"};
    public static final String[] SUB_IP = {"", "SubnetIP"};
    public static final String[] VOLUME = {"", "Volume"};

    // 屏幕
    public static final String[] ORIENTATION = {"", "Orientation"};


    public static final String[] DOWNLOAD_PROGRESS = {"", "Progress"};


    /**
     * Each DEBUG_ text equals an EXTRA_ value in PassiveValues, e.g. "FileList". Renaming one side
     * breaks that equality.
     */
    public static final String[] DEBUG_SPDATA = {"", "SPData"};
    public static final String[] DEBUG_FILELIST = {"", "FileList"};
    public static final String[] DEBUG_MEDIADB = {"", "MediaDbData"};
    public static final String[] DEBUG_ERRORDB = {"", "ErrorDbData"};
    public static final String[] DEBUG_SELFTEST = {"", "SelfTest"};
    public static final String[] DEBUG_RUNSTATUS = {"", "RuntimeStatus"};
    public static final String[] DEBUG_STORAGESTAT = {"", "StorageStat"};
    public static final String[] DEBUG_STORAGEINFO = {"", "StorageInfo"};
    public static final String[] DEBUG_PLAYBACKCFG = {"", "PlaybackCfg"};

    public static final String[] DEBUG_PLAYLISTCFG = {"", "PlaylistCfg"};
    public static final String[] DEBUG_DOWNLOADLIST = {"", "DownloadList"};

    /**
     * For example, MODEL[getIndex(false)] is MODEL[1], which is "Model", while getIndex(true)
     * selects element 0 of the same array.
     */
    public static int getIndex(boolean isService) {
        return isService ? 0 : 1;
    }
}
