package com.selmedor.storage.zip;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * zips.db 中的一条压缩包记录：所属媒体、文件、压缩包路径、解压目录和状态。
 */
@Table(name = "zips")
public class ZipRow {

  @Column(name = "id", isId = true)
  private long id;

  @Column(name = "fileID")
  private String fileID;

  @Column(name = "mediaID")
  private String mediaID;

  @Column(name = "zipPath")
  private String zipPath;

  @Column(name = "dir")
  private String dir;

  @Column(name = "status")
  private ZipState status = ZipState.DOWNLOADED;

  public ZipRow() {
  }

  public long getId() {
    return id;
  }

  public void setId(long id) {
    this.id = id;
  }

  public String getFileID() {
    return fileID;
  }

  public void setFileID(String fileID) {
    this.fileID = fileID;
  }

  public String getMediaID() {
    return mediaID;
  }

  public void setMediaID(String mediaID) {
    this.mediaID = mediaID;
  }

  public String getZipPath() {
    return zipPath;
  }

  public void setZipPath(String zipPath) {
    this.zipPath = zipPath;
  }

  public String getDir() {
    return dir;
  }

  public void setDir(String dir) {
    this.dir = dir;
  }

  public ZipState getStatus() {
    return status;
  }

  public void setStatus(ZipState status) {
    this.status = status;
  }
}
