package com.selmedor.middle.error;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * Rows live in table "errors", keyed by id.
 */
@Table(name = "errors", onCreated = "")
public class ErrorInfo {
	@Column(name = "id", isId = true)
	private long id;			// 主键

	@Column(name = "code")
	private int code = 0;    	// 代码

	@Column(name = "subcode")
	private int subcode = 0;    // 子代码

	@Column(name = "info")
	private String info = "";  		// 信息

	@Column(name = "mediaid")
	private String mediaid = "";	// 播放单元的mediaid

	@Column(name = "playlistid")
	private int playlistid = 0;	// 播放单元的播放列表

	@Column(name = "fileId")
	private long fileId = 0;	// 文件的fileid

	@Column(name = "inWindow")
	private int inWindow = 0;	// 所在窗口

	@Column(name = "signature")
	private String signature = "";	// 播放列表的签名

	@Column(name = "reportTime")
	private long reportTime = 0;	// 上报时间，0为未上报

	public ErrorInfo() {

	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public int getSubCode() {
		return subcode;
	}

	public void setSubCode(int subcode) {
		this.subcode = subcode;
	}

	public String getInfo() {
		return this.info;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public String getMediaID() {
		return mediaid;
	}

	public void setMediaID(String mediaid) {
		this.mediaid = mediaid;
	}

	/**
	 * The stored int is widened to long.
	 */
	public long getPlaylistID() {
		return playlistid;
	}

	public void setPlaylistidID(int playlistid) {
		this.playlistid = playlistid;
	}

	public long getFileID() {
		return fileId;
	}

	public void setFileID(long fileId) {
		this.fileId = fileId;
	}

	public int getInWindow() {
		return inWindow;
	}

	public void setInWindow(int inWindow) {
		this.inWindow = inWindow;
	}

	public String getSignature() {
		return signature;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public long getReportTime() {
		return reportTime;
	}

	public void setReportTime(long reportTime) {
		this.reportTime = reportTime;
	}

	// 没有错误代码的记录不入库
	public boolean isEmpty() {
		return code == 0;
	}

	@Override
    public boolean equals(Object o){
		if(this == o){
			return true;
		}
		// Equality and hash depend only on id, so unsaved records, all with id 0, count as equal.
		if(o instanceof ErrorInfo){
			ErrorInfo that = (ErrorInfo)o;
			if(this.id == that.id){
				return true;
			}
		}
		return false;
	}

	@Override
    public int hashCode(){
		// Folds the 64-bit id into 32 bits the same way Long.hashCode does.
		return (int)(this.id ^ (this.id >>> 32));
	}

}
