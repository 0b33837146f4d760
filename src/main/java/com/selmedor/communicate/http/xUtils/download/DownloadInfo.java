package com.selmedor.communicate.http.xUtils.download;

import com.selmedor.communicate.bean.passive.DownloadFileInfo;
import com.selmedor.storage.db.PlayedStatus;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * One file of the media library: what the server described (DownloadFileInfo) plus where it is
 * saved and how far its download got. The enum columns need DownloadStateConverter and
 * PlayedStatusConverter registered before the table is first opened (FileManagerBase does it).
 */
@Table(name = "download")
public class DownloadInfo {

    public DownloadInfo() {
    }

    public DownloadInfo(DownloadFileInfo info) {
        assign(info);
    }

    @Column(name = "id", isId = true)
    private long id;

    @Column(name = "state")
    private DownloadState state = DownloadState.STOPPED;

    @Column(name = "label")
    protected String label;

    @Column(name = "fileId")
    protected long fileId;

    @Column(name = "mediaId")
    protected String mediaId = "";

    @Column(name = "type")
    protected String type = "";

    @Column(name = "mimeType")
    protected String mimeType = "";

    @Column(name = "title")
    protected String title;

    @Column(name = "url")
    protected String url;

    @Column(name = "duration")
    protected int duration;

    @Column(name = "size")
    protected long size;

    @Column(name = "md5")
    protected String md5;

    @Column(name = "lifeOn")
    private long lifeOn;

    @Column(name = "lifeOff")
    private long lifeOff;

    @Column(name = "schedule")
    private String schedule = "";

    @Column(name = "filePath")
    private String filePath;

    @Column(name = "fileSavePath")
    private String fileSavePath;

    @Column(name = "progress")
    private int progress;

    @Column(name = "fileLength")
    private long fileLength;

    @Column(name = "autoResume")
    private boolean autoResume;

    @Column(name = "autoRename")
    private boolean autoRename;

    @Column(name = "playedStatus")
    private PlayedStatus playedStatus = PlayedStatus.EMPTY;

    /**
     * Copies the server's description of the file. Paths, state, progress and played status are
     * left as they are. The label is the file id as text, as in MediaRow.
     */
    public void assign(DownloadFileInfo info) {
        label = String.valueOf(info.file_id);
        fileId = info.file_id;
        mediaId = info.media_id;
        type = info.type;
        mimeType = info.mimetype;
        title = info.filename;
        url = info.url;
        duration = info.duration;
        size = info.size;
        md5 = info.md5;
        schedule = info.schedule;
        if (info.life != null) {
            lifeOn = info.life.on;
            lifeOff = info.life.off;
        }
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public DownloadState getState() {
        return state;
    }

    public void setState(DownloadState state) {
        this.state = state;
    }

    public String getLabel() {
        return label;
    }

    public long getFileID() {
        return fileId;
    }

    public String getMediaID() {
        return mediaId;
    }

    public String getMediaType() {
        return type;
    }

    public String getMimeType() {
        return mimeType;
    }

    public String getUrl() {
        return url;
    }

    public int getDuration() {
        return duration;
    }

    public long getSize() {
        return size;
    }

    public long getLifeOn() {
        return lifeOn;
    }

    public long getLifeOff() {
        return lifeOff;
    }

    public String getSchedule() {
        return schedule;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getFileSavePath() {
        return fileSavePath;
    }

    public void setFileSavePath(String fileSavePath) {
        this.fileSavePath = fileSavePath;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    /**
     * Bytes written so far (FileManager.calReservedSpace subtracts it from the size).
     */
    public long getFileLength() {
        return fileLength;
    }

    public void setFileLength(long fileLength) {
        this.fileLength = fileLength;
    }

    public boolean isAutoResume() {
        return autoResume;
    }

    public void setAutoResume(boolean autoResume) {
        this.autoResume = autoResume;
    }

    public boolean isAutoRename() {
        return autoRename;
    }

    public void setAutoRename(boolean autoRename) {
        this.autoRename = autoRename;
    }

    public PlayedStatus getPlayedStatus() {
        return playedStatus;
    }

    public void setPlayedStatus(PlayedStatus playedStatus) {
        this.playedStatus = playedStatus;
    }

    /**
     * Rows are the same row when their database ids match.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof DownloadInfo)) return false;
        return id == ((DownloadInfo) o).id;
    }

    @Override
    public int hashCode() {
        return (int) (id ^ (id >>> 32));
    }
}
