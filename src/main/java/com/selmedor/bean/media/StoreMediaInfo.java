/*
 * Plain holder for a stored media item's id, title, type, duration in milliseconds, byte size and
 * file path.
 */
package com.selmedor.bean.media;

public class StoreMediaInfo {
	public String MediaID;
	public String Title;
	public String MediaType;
	public int Duration;						//多媒体播放时长，单位为毫秒
	public long Size;							//文件字节数（文件本身的大小）
	public String FilePath;
}
