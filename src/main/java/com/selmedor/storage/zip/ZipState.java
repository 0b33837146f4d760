package com.selmedor.storage.zip;

/**
 * 压缩包状态：DOWNLOADED 已下载待解压，FINISHED 已解压。
 * Stored by value() in the status column of ZipRow.
 */
public enum ZipState {
  DOWNLOADED(0), FINISHED(1);

  private final int value;

  ZipState(int value) {
    this.value = value;
  }

  public int value() {
    return value;
  }

  public static ZipState valueOf(int value) {
    for (ZipState state : values()) {
      if (state.value == value) {
        return state;
      }
    }
    return DOWNLOADED;
  }
}
