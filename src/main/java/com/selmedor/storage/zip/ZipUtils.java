package com.selmedor.storage.zip;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * 解压工具。
 */
public class ZipUtils {

  /**
   * 把 zipFileString 解压到目录 outPathString（不存在时创建）。
   */
  public static void UnZipFolder(String zipFileString, String outPathString) throws Exception {
    File outDir = new File(outPathString);
    if (!outDir.exists() && !outDir.mkdirs()) {
      throw new IOException("Cannot create " + outPathString);
    }

    ZipInputStream inZip = new ZipInputStream(new FileInputStream(zipFileString));
    try {
      ZipEntry zipEntry;
      byte[] buffer = new byte[8192];
      while ((zipEntry = inZip.getNextEntry()) != null) {
        File target = new File(outDir, zipEntry.getName());
        if (!(target.getCanonicalPath() + File.separator).startsWith(outDir.getCanonicalPath() + File.separator)) {
          throw new IOException("Entry outside target directory: " + zipEntry.getName());
        }
        if (zipEntry.isDirectory()) {
          target.mkdirs();
          continue;
        }
        File parent = target.getParentFile();
        if (parent != null && !parent.exists()) {
          parent.mkdirs();
        }
        OutputStream out = new BufferedOutputStream(new FileOutputStream(target));
        try {
          int len;
          while ((len = inZip.read(buffer)) != -1) {
            out.write(buffer, 0, len);
          }
        } finally {
          out.close();
        }
      }
    } finally {
      inZip.close();
    }
  }
}
