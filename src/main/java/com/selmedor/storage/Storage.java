/*
 * Picks a directory that can hold a file of a given size, trying external storage before the app's
 * internal files directory. getValidFilesDir first calls getValidExternalFilesDir, which returns
 * the primary external files directory when it has room, and otherwise runs each per-volume
 * external directory through DirFilter. From the directories that pass, DirComparator keeps the
 * one with the most free space. hasEnoughSpace is the space rule shared by all of these paths:
 * free space must cover the requested length, a fixed 64MB reserve and an extra reserve that
 * FileManager computes for that directory. The two version-dependent helpers let DirFilter read
 * the mount state and emulation of each directory.
 */
package com.selmedor.storage;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.google.common.base.Predicate;
import com.selmedor.storage.db.FileManager;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

import org.checkerframework.checker.nullness.compatqual.NullableDecl;

/**
 * 所有的文件都存储在
 * ContextCompat.getExternalFilesDirs()
 * 或
 * context.getFilesDir()
 * 对应目录中
 */
public class Storage {
    /** 保留空间 1024*1024*64=64MB */
    private static final long RESERVED_SPACE = 1024*1024*64;

    /**
     * 获取应用可用的外部存储及内部文件目录
     */
    public ArrayList<File> getAllFilesDir(Context context) {
        // The primary external directory is added on its own and again as element 0 of
        // getExternalFilesDirs, and null elements for unavailable volumes are kept, so callers of
        // this list must cope with duplicates and nulls.
        ArrayList<File> dirList = new ArrayList<>();
        dirList.add(context.getExternalFilesDir(null));
        dirList.addAll(Arrays.asList(ContextCompat.getExternalFilesDirs(context, null)));
        dirList.add(context.getFilesDir());
        return dirList;
    }

    /**
     * 获取一个有效目录，外部存储不满足时使用内部文件目录
     */
    public File getValidFilesDir(Context context, long fileDataLength) {
        // The size given to DirFilter is also read back through getFileSize to check the primary
        // external directory, so one value drives both checks.
        File dirInter = getValidExternalFilesDir(context, new DirFilter(fileDataLength), new DirComparator());
        if (dirInter != null) {
            return dirInter;
        }
        File dirIntra = context.getFilesDir();
        if (hasEnoughSpace(dirIntra, fileDataLength))
            return dirIntra;
        // Null means no location can hold fileDataLength plus both reserves, and callers must
        // handle it.
        return null;
    }

    /**
     * 可用存储：外接存储（内置模拟、内置不可用、可移除）
     * 查找策略：主外部目录空间足够时直接使用；否则选取通过筛选且剩余空间最大的目录。
     */
    private File getValidExternalFilesDir(Context context, DirFilter dirFilter, DirComparator dirComparator) {
        File dirToSave = null;
        File dirInterEmulated = context.getExternalFilesDir(null);
        // The primary directory skips DirFilter, so it is accepted here even when it is emulated,
        // which DirFilter would reject.
        if (dirInterEmulated != null && hasEnoughSpace(dirInterEmulated, dirFilter.getFileSize())) {
            return dirInterEmulated;
        }
        File[] dirsInter = ContextCompat.getExternalFilesDirs(context, null);
        for (File dirInter : dirsInter) {
            // 不可用的存储对应的目录为null
            if (dirInter == null)
                continue;
            if (!dirFilter.apply(dirInter))// 筛出系统SD
                continue;
            if (dirToSave == null) {
                dirToSave = dirInter;
            } else if (dirComparator.compare(dirInter, dirToSave) == 1) {// 选取容量更大的目录
                dirToSave = dirInter;
            }
        }
        return dirToSave;
    }

    /**
     * 剩余空间需不小于 所需大小 + 保留空间 + 额外保留空间
     */
    private static boolean hasEnoughSpace(File apkDir, long lengthExpected) {
        long reservedSpaceExtra = FileManager.getInstance().calReservedSpace(apkDir);
        // Example: needing 10MB with an extra reserve of 0, free space must be at least 10MB +
        // 64MB = 74MB, and exactly 74MB passes because the test is >=.
        return apkDir.getFreeSpace() >= lengthExpected + RESERVED_SPACE + reservedSpaceExtra;
    }

    private static String getExternalStorageState(File file) {
        // API 21 and up query the volume that holds the given file, 19–20 use
        // getStorageState(file), and below 19 only the primary external state is available, so the
        // file argument is ignored there.
        if (Build.VERSION.SDK_INT >= 21) {
            return Environment.getExternalStorageState(file);
        } else if (Build.VERSION.SDK_INT >= 19) {
            return Environment.getStorageState(file);
        } else {// < 19
            return Environment.getExternalStorageState();
        }
    }

    private static boolean isExternalStorageEmulated(File file) {
        // Below 21 this answers for primary external storage whatever the file is, so every
        // directory gets the same result on old devices.
        if (Build.VERSION.SDK_INT >= 21) {
            return Environment.isExternalStorageEmulated(file);
        } else {// < 21
            return Environment.isExternalStorageEmulated();
        }
    }

    /**
     * Plain serializable record of a storage volume's name, capacity, free space, status and type.
     */
    static class StorageDevice implements Serializable {
        /**
         * 存储设备名
         */
        public String name;
        /**
         * 存储设备容量和剩余空间
         */
        public long totalSpace;
        public long freeSpace;
        /**
         * 存储设备占用状态
         */
        public int status;
        /**
         * 存储设备类型
         */
        public int type;
    }

    /**
     * Checks run in order (mounted, not emulated, enough space, writable, readable), and apply
     * returns false at the first one that fails.
     */
    public static class DirFilter implements Predicate<File> {
        private StorageDevice device;
        private long fileSize;

        public DirFilter(long fileSize) {
            this.fileSize = fileSize;
        }

        public void setDevice(StorageDevice device) {
            this.device = device;
        }

        public long getFileSize() {
            return fileSize;
        }

        /**
         * getValidExternalFilesDir drops null entries before calling apply.
         */
        @Override
        public boolean apply(@NullableDecl File apkDir) {
            // 不存储在非挂载目录
            if (!TextUtils.equals(Storage.getExternalStorageState(apkDir), Environment.MEDIA_MOUNTED))
                return false;
            // 不存储在系统默认SD
            if (Storage.isExternalStorageEmulated(apkDir))
                return false;
            // 检查剩余可用空间
            if (!Storage.hasEnoughSpace(apkDir, fileSize))
                return false;
            // 检查文件是否可读可写
            if (!apkDir.canWrite()) {
                // The result of setWritable is not checked, and the second canWrite call alone
                // decides; the same pattern is used for read access below.
                apkDir.setWritable(true);
            }
            if (!apkDir.canWrite())
                return false;
            if (!apkDir.canRead()) {
                apkDir.setReadable(true);
            }
            if (!apkDir.canRead())
                return false;
            return true;
        }
    }

    /**
     * Orders directories by free space in ascending order, returning only -1, 0 or 1, which is
     * what the == 1 test in getValidExternalFilesDir relies on.
     */
    public static class DirComparator implements Comparator<File> {

        @Override
        public int compare(File left, File right) {
            if (left.getFreeSpace() > right.getFreeSpace()) {
                return 1;
            } else if (left.getFreeSpace() < right.getFreeSpace()) {
                return -1;
            } else {
                return 0;
            }
        }
    }
}
