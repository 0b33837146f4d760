package com.selmedor.storage;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

/**
 * 查找设备上的存储卡：解析 "mount" 输出（getSDCardStats），或取应用在各外部存储上的目录
 * （getSDCardStats2），外加主外部存储（getExternalStat）与内部存储（getInterStat）。
 */
public class SDCardUtil {

    /**
     * 由 mount 输出找出 SD 卡：过滤 → 挂载路径 → 文件系统 → 设备次号 → 容量 → 去重 → 可写检查。
     * USB disk lines are skipped here, as in StorageDebug.getSDCardStats_debug.
     */
    public static ArrayList<SDCardStat> getSDCardStats(Context context) {
        ArrayList<SDCardStat> sdCardList = new ArrayList<>();
        BufferedReader br = null;
        Process proc = null;

        try {
            proc = Runtime.getRuntime().exec("mount");
            InputStream is = proc.getInputStream();
            br = new BufferedReader(new InputStreamReader(is));
            String line;

            while ((line = br.readLine()) != null) {
                String lowerLine = line.toLowerCase();

                //1.filter
                if (!testBasicFilter(lowerLine)) {
                    continue;
                }

                //2.find path
                String[] strArr = line.split("\\s+");
                String sdCardPath = findSDCardPath(strArr);
                if (TextUtils.isEmpty(sdCardPath)) {
                    continue;
                }

                //3.find format
                SDCardStat.Format format = findSDCardFormat(strArr);
                if (format == null) {
                    continue;
                }

                //4.find dev minor node
                int number = -100;
                if (SDCardStat.Format.vfat == format || SDCardStat.Format.exfat == format
                        || SDCardStat.Format.texfat == format) {
                    number = findVoldDevNodeMinorIndex(strArr);
                }

                //5.total Diskcapacity
                SDCardStat sdcard = new SDCardStat(sdCardPath, format, number);

                //6.compare
                if (!compareData(sdCardList, sdcard.totalSize)) {
                    continue;
                }

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && !sdCardCanWrite(sdCardPath)) {
                    // 根目录不可写时，改用位于该卡上的应用外部目录
                    sdcard.canWrite = false;
                    File files[] = ContextCompat.getExternalFilesDirs(context, null);
                    if (files != null) {
                        for (File file : files) {
                            if (file != null && file.getAbsolutePath().startsWith(sdCardPath)) {
                                sdcard.rootPath = file.getAbsolutePath();
                                sdcard.refreshDiskCapacity();
                                sdCardList.add(sdcard);
                                break;
                            }
                        }
                    }
                } else {
                    sdcard.refreshDiskCapacity();
                    sdCardList.add(sdcard);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (proc != null) {
                proc.destroy();
            }
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return sdCardList;
    }

    /**
     * 应用在次要（可移除）外部存储上的目录，如 /storage/XXXX-XXXX/Android/data/{pkg}/files。
     * The first entry of getExternalFilesDirs is the primary storage and is left to getExternalStat.
     */
    public static ArrayList<SDCardStat> getSDCardStats2(Context context) {
        ArrayList<SDCardStat> sdCardList = new ArrayList<>();
        try {
            File files[] = ContextCompat.getExternalFilesDirs(context, null);
            if (files == null) {
                return sdCardList;
            }
            for (int i = 1; i < files.length; i++) {
                File file = files[i];
                if (file == null) {
                    continue;
                }
                if (Build.VERSION.SDK_INT >= 21
                        && !Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState(file))) {
                    continue;
                }
                SDCardStat sdcard = new SDCardStat(file.getAbsolutePath(), SDCardStat.Format.vfat, -1);
                sdcard.canWrite = sdCardCanWrite(sdcard.rootPath);
                sdcard.refreshDiskCapacity();
                if (!compareData(sdCardList, sdcard.totalSize)) {
                    continue;
                }
                sdCardList.add(sdcard);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sdCardList;
    }

    /**
     * 主外部存储（Environment.getExternalStorageDirectory），未挂载时为 null。
     */
    public static SDCardStat getExternalStat() {
        try {
            if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                return null;
            }
            File dir = Environment.getExternalStorageDirectory();
            if (dir == null) {
                return null;
            }
            SDCardStat sdcard = new SDCardStat(dir.getAbsolutePath(), SDCardStat.Format.ext4, 0);
            sdcard.canWrite = sdCardCanWrite(sdcard.rootPath);
            sdcard.refreshDiskCapacity();
            return sdcard;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 内部存储：应用的 files 目录。
     */
    public static SDCardStat getInterStat(Context context) {
        SDCardStat sdcard = new SDCardStat(context.getFilesDir().getAbsolutePath(), SDCardStat.Format.ext4, 0);
        sdcard.refreshDiskCapacity();
        return sdcard;
    }

    /**
     * 过滤 mount 行（已转小写）：只留 vold/fuse 及 /storage、/mnt 下的挂载，去掉系统、加密、虚拟分区。
     */
    protected static boolean testBasicFilter(String str) {
        String[] excludes = {"secure", "asec", "obb", "tmpfs", "emulated", "/mnt/runtime", "/mnt/user",
                "/mnt/pass_through", "/mnt/installer", "/mnt/androidwritable", "/data", "/system",
                "/cache", "/proc", "/sys", "/dev/pts", "cgroup", "debugfs", "firmware", "persist"};
        for (String key : excludes) {
            if (str.contains(key)) {
                return false;
            }
        }

        String[] includes = {"vold", "fuse", "/storage/", "/mnt/", "sdcard", "extsd", "ext_sd", "usb", "udisk"};
        for (String key : includes) {
            if (str.contains(key)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 挂载点：格式 "dev path type opts" 中的第 2 项，或 "dev on path type fs (opts)" 中 on 之后一项。
     */
    protected static String getMountPoint(String[] strArr) {
        if (strArr == null || strArr.length < 2) {
            return null;
        }
        if (strArr.length >= 4 && "on".equals(strArr[1]) && "type".equals(strArr[3])) {
            return strArr[2];
        }
        return strArr[1];
    }

    /**
     * SD 卡挂载路径；U 盘路径由 findUDiskPath 处理，此处返回 null。
     */
    protected static String findSDCardPath(String[] strArr) {
        String path = getMountPoint(strArr);
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        String lower = path.toLowerCase();
        if (lower.contains("usb") || lower.contains("udisk")) {
            return null;
        }
        if (lower.contains("sd") || lower.contains("ext_card") || lower.contains("external")
                || lower.startsWith("/storage/") || lower.startsWith("/mnt/media_rw/")) {
            return path;
        }
        return null;
    }

    /**
     * U 盘挂载路径（路径含 usb 或 udisk）。
     */
    protected static String findUDiskPath(String[] strArr) {
        String path = getMountPoint(strArr);
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        String lower = path.toLowerCase();
        if (lower.contains("usb") || lower.contains("udisk")) {
            return path;
        }
        return null;
    }

    /**
     * 文件系统类型：第 3 项，或 "type" 之后一项；不在 Format 中时为 null。
     */
    protected static SDCardStat.Format findSDCardFormat(String[] strArr) {
        if (strArr == null || strArr.length < 3) {
            return null;
        }
        String fs = strArr[2];
        for (int i = 0; i < strArr.length - 1; i++) {
            if ("type".equals(strArr[i])) {
                fs = strArr[i + 1];
                break;
            }
        }
        try {
            return SDCardStat.Format.valueOf(fs.toLowerCase());
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * vold 设备节点的次设备号，如 /dev/block/vold/179:65 或 /dev/block/vold/public:179,65 → 65；
     * 找不到时为 -1。
     */
    protected static int findVoldDevNodeMinorIndex(String[] strArr) {
        if (strArr == null || strArr.length < 1) {
            return -1;
        }
        String dev = strArr[0];
        int sep = Math.max(dev.lastIndexOf(':'), dev.lastIndexOf(','));
        if (sep < 0 || sep == dev.length() - 1) {
            return -1;
        }
        try {
            return Integer.parseInt(dev.substring(sep + 1));
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /**
     * 同一容量视为同一设备：容量为 0 或与列表中已有的相同时返回 false。
     */
    protected static boolean compareData(ArrayList<SDCardStat> list, long capacity) {
        if (capacity <= 0) {
            return false;
        }
        for (SDCardStat stat : list) {
            if (stat.totalSize == capacity) {
                return false;
            }
        }
        return true;
    }

    protected static boolean sdCardCanWrite(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        return file.exists() && file.canWrite();
    }

    public static class SDCardStat {
        public String rootPath;
        public String name;
        public Format format;
        /** vold 设备次号；-100 表示非 FAT 类卡，1025 表示 U 盘 */
        public int number;
        public long totalSize;
        public long freeSize;
        public boolean canWrite = true;

        /**
         * Only totalSize is read here; call refreshDiskCapacity before reading freeSize.
         */
        public SDCardStat(String path, Format format, int number) {
            this.rootPath = path;
            this.format = format;
            this.number = number;
            this.name = new File(path).getName();
            try {
                StatFs stat = new StatFs(path);
                this.totalSize = stat.getBlockSizeLong() * stat.getBlockCountLong();
            } catch (Exception e) {
                this.totalSize = 0;
            }
        }

        /* 重新读取总容量与剩余空间 */
        public void refreshDiskCapacity() {
            try {
                StatFs stat = new StatFs(rootPath);
                long blockSize = stat.getBlockSizeLong();
                totalSize = blockSize * stat.getBlockCountLong();
                freeSize = blockSize * stat.getAvailableBlocksLong();
            } catch (Exception e) {
                totalSize = 0;
                freeSize = 0;
            }
        }

        public enum Format {
            vfat, exfat, texfat, ext4, ext3, ext2, ntfs, tntfs, fuseblk, fuse, sdcardfs
        }
    }
}
