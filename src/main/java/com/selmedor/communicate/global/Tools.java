package com.selmedor.communicate.global;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.StatFs;

import com.selmedor.application.MyApplication;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/**
 * 设备硬件信息：CPU、内存、网络类型、存储容量。Values that can't be read come back as "" or 0.
 */
public class Tools {

    /* CPU 序列号，取自 /proc/cpuinfo 的 Serial 行 */
    public static String getCPUSerial() {
        String serial = getCpuInfoValue("Serial");
        return serial == null ? "" : serial;
    }

    /**
     * [0] CPU 型号（/proc/cpuinfo 的 Hardware、model name 或 Processor 行），
     * [1] 最高主频 kHz（cpu0 的 cpuinfo_max_freq）。
     */
    public static String[] getCpuInfo2() {
        String[] cpuInfo = {"", ""};

        String model = getCpuInfoValue("Hardware");
        if (model == null || model.isEmpty()) model = getCpuInfoValue("model name");
        if (model == null || model.isEmpty()) model = getCpuInfoValue("Processor");
        cpuInfo[0] = model == null ? "" : model;

        String clock = readFirstLine("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq");
        if (clock == null || clock.isEmpty()) {
            // 没有 cpufreq 时取 cpuinfo 中的 "cpu MHz"，换算为 kHz
            clock = getCpuInfoValue("cpu MHz");
            if (clock != null && !clock.isEmpty()) {
                try {
                    clock = String.valueOf(Math.round(Double.parseDouble(clock) * 1000));
                } catch (NumberFormatException e) {
                    clock = "";
                }
            }
        }
        cpuInfo[1] = clock == null ? "" : clock;

        return cpuInfo;
    }

    /* 内存总量（字节），取自 /proc/meminfo 的 MemTotal */
    public static long getTotalMemorySize() {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader("/proc/meminfo"));
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.startsWith("MemTotal")) {
                    String[] parts = line.split("\\s+");
                    // MemTotal:  2048000 kB
                    return Long.parseLong(parts[1]) * 1024;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            close(reader);
        }
        return 0;
    }

    /* 当前连接的网络类型：WIFI、ETHERNET、MOBILE …；无连接时为 "" */
    public static String getNetworkType() {
        try {
            ConnectivityManager cm = (ConnectivityManager) MyApplication.getContext()
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm != null) {
                NetworkInfo info = cm.getActiveNetworkInfo();
                if (info != null && info.isConnected()) {
                    return info.getTypeName();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /* 指定路径所在存储的总容量（字节） */
    public static long getStorageTotalSize(String path) {
        try {
            StatFs stat = new StatFs(path);
            return stat.getBlockSizeLong() * stat.getBlockCountLong();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Value of the first "name : value" line of /proc/cpuinfo whose name matches, or null.
     */
    private static String getCpuInfoValue(String name) {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader("/proc/cpuinfo"));
            String line;
            while ((line = reader.readLine()) != null) {
                int colon = line.indexOf(':');
                if (colon <= 0) continue;
                if (line.substring(0, colon).trim().equalsIgnoreCase(name)) {
                    return line.substring(colon + 1).trim();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            close(reader);
        }
        return null;
    }

    private static String readFirstLine(String path) {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(path));
            String line = reader.readLine();
            return line == null ? null : line.trim();
        } catch (Exception e) {
            return null;
        } finally {
            close(reader);
        }
    }

    private static void close(BufferedReader reader) {
        if (reader != null) {
            try {
                reader.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
