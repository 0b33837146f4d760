/*
 * Groups fixed values used across the program: service names, a socket version, schedule kinds,
 * download folder names, cipher settings, an error code and the lowercase action names exchanged
 * with a server.
 */
package com.selmedor.communicate.constants;

public final class ConstantValues {
    /**
     * An instance field rather than static, so it is reachable only through an instance. Because
     * the class is final, getClass always returns ConstantValues here.
     */
    public final String TAG = this.getClass().getSimpleName();

    // sock.Service, 远程连接服务
    public static final String SERVICE_SOCK = "sock.Service";
    // passive.Service，通过网络与平台连接
    public static final String SERVICE_PASSIVE = "passive.Service";
    // default.Service，系统默认服务
    public static final String SERVICE_DEFAULT = "default.Service";

    // Socket 版本号
    public static final String SOCKET_VERSION = "v4";

    // 定时任务相关
    public static final int SCHEDULE_TYPE_NONE = -1;
    /**
     * Schedule kinds run from -1 for none through 0 for day, 1 for week and 2 for month.
     */
    public static final int SCHEDULE_TYPE_DAY = 0;
    public static final int SCHEDULE_TYPE_WEEK = 1;
    public static final int SCHEDULE_TYPE_MONTH = 2;

    // 下载目录名
    public static String getDownloadDirName() {
        // Both folder names start and end with a slash, so they sit between a storage root and a
        // file name. For example, "/sdcard" + getDownloadDirName() + "a.mp4" gives
        // "/sdcard/examplevendor/media/a.mp4".
        return "/examplevendor/media/";
    }

    // Zip 下载目录
    public static String getZipDirName() {
        return "/examplevendor/zip/";
    }

    // Socket 传输标识
    public static final String sACTION = "action";

    // 注册验证错误返回值
    public static final int ERR_UN_REGISTERED = 1234;

    // DES 密钥
    public static final String DES_ENCRYPT_KEY = "DES_KEY_PLACEHOLDER";
    // AES 密钥
    public static final String AES_ENCRYPT_KEY = "AES_KEY_PLACEHOLDER";
    // 加密向量值
    public static final String ENCRYPT_INITIALIZATION_VECTOR = "IV_PLACEHOLDER";

    // 服务器上传或返回的数据标识
    public static final String ACTION_REGISTER = "register";        // 注册信息
    /**
     * Action values are lowercase and String.equals is case-sensitive, so "sockinfo" here never
     * equals PassiveValues.CMD_SOCKINFO, "SockInfo".
     */
    public static final String ACTION_SYSTEMINFO = "systeminfo";    // 同步信息
    public static final String ACTION_ERRORS = "errors";            // 错误
    public static final String ACTION_CONFIGINFO = "configinfo";    // 配置信息
    public static final String ACTION_UPLOADCONFIG = "uploadconfig";// 上传配置到平台
    public static final String ACTION_SOCKCONFIG = "sockconfig";    // 配置SOCK
    public static final String ACTION_GOODBYE = "goodbye";          // 关闭连接
    public static final String ACTION_DDNSINFO = "ddns";            // DDNS 配置信息
    public static final String ACTION_SOCKINFO = "sockinfo";        // SOCK 配置信息
}
