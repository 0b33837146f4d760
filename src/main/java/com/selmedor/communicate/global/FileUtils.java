package com.selmedor.communicate.global;

import java.io.File;
import java.util.ArrayList;

public class FileUtils {

    /**
     * Deletes a file, or a directory with everything under it. A path that does not exist is
     * left alone.
     */
    public static void deleteFile(File file) {
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteFile(child);
                }
            }
        }
        file.delete();
    }

    /**
     * Adds every file under dir, in all sub-directories, to fileList. Directories themselves are
     * not added; a missing dir adds nothing.
     */
    public static void getFiles(ArrayList<File> fileList, String dir) {
        File[] files = new File(dir).listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                getFiles(fileList, file.getAbsolutePath());
            } else {
                fileList.add(file);
            }
        }
    }
}
