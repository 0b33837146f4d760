/*
 * Carries out commands pushed to the device as PassiveInfo objects, choosing one branch by
 * CommandType. Media commands download or delete files and keep rows in the media library content
 * provider in step with them. Playlist and config commands write columns of the configs provider
 * and then broadcast a CfgChangedInfo so that listeners reload. Playback commands are forwarded
 * unchanged as a broadcast, and some commands start an app service. The shared DownloadManager
 * singleton is keyed by media id, and most outcomes are recorded through ErrorUtil.
 */
package com.selmedor.communicate;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import com.selmedor.bean.CfgChangedInfo;
import com.selmedor.bean.PassiveInfo;
import com.selmedor.configs.AppConfigs;
import com.selmedor.constants.ConstantValues;
import com.selmedor.global.ErrorUtil;
import com.selmedor.global.FileUtils;
import com.selmedor.global.Helper;
import com.selmedor.global.Log;
import com.selmedor.global.Tools;
import com.selmedor.http.download.HttpDownloader;
import com.selmedor.communicate.http.xUtils.download.DefaultDownloadViewHolder;
import com.selmedor.communicate.http.xUtils.download.DownloadInfo;
import com.selmedor.communicate.http.xUtils.download.DownloadManager;
import com.selmedor.communicate.http.xUtils.download.DownloadState;
import com.selmedor.utils.SDCardUtil;
import com.selmedor.utils.StorageMgr;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONObject;

/**
 * Holds no state; every member is static, so any component with a Context can call it directly.
 */
public class TaskHandlers {
	/**
	 * Only one branch runs per call. A null or empty CommandType does nothing and records nothing;
	 * an exception in any branch ends up in the catch at the bottom.
	 */
	public static void doHandler(final Context context, final PassiveInfo info) {
		try {
			if (info.CommandType != null && !info.CommandType.isEmpty()) {
				if ("DownloadFile".equals(info.CommandType)) {
					if(info.filename != null && info.filename.length() > 32){
						// A filename longer than 32 characters is replaced by the current time in
						// milliseconds, so the saved file gets a name made only of digits and no
						// extension. A null filename is left as it is.
						info.filename = String.valueOf(new Date().getTime());
					}
					// html媒体不下载文件，直接记录URL
					if("html".equalsIgnoreCase(info.mediatype)){
						ContentValues cv = new ContentValues();
						cv.put("MediaID", info.media_id);
						cv.put("MediaType", info.mediatype);
						cv.put("Duration", info.duration);
						cv.put("URL", info.url);
						context.getContentResolver().insert(Uri.parse("content://com.selmedor.datacenter.data/medialibrary/mediainfo/dummy"), cv);
						ErrorUtil.insertOneErrorInfo(context, 1,"", info.media_id);
						return;
					}

					// The storage root is chosen using the announced size; null means that no root
					// can hold it, and the device then broadcasts an out-of-storage notice to
					// itself instead of downloading.
					String sdcardPath = StorageMgr.ChooseStoragePathForMedia(context, info.size);
					if(sdcardPath == null){
						ErrorUtil.insertOneErrorInfo(context, 1006,"OutOfStorage", info.media_id);
						Intent intent = new Intent("com.selmedor.at.self");
						intent.putExtra("action.type", "intent.action.out.of.storage");
						context.sendBroadcast(intent);
						return;
					}
					// The URL is checked only after storage. A command without a URL still raises
					// the out-of-storage broadcast when space is short, but is otherwise dropped
					// silently.
					if(info.url == null || info.url.isEmpty()) return;
//============= Start Downloading =============
					String saveDir = sdcardPath + ConstantValues.getDownloadDirName();
					File saveFile = new File(saveDir, info.filename);
					// Rejects a filename such as "../x" that would resolve outside the download
					// directory. An IOException from resolving the path goes to the outer catch.
					if (!isInsideDir(new File(saveDir), saveFile)) return;
					// With override 0, a file already on disk is registered as downloaded. The MD5
					// is only stored here, never compared with the file.
					if (saveFile.exists() && info.override == 0) {
// 在服务器配置播放列表，本地又有可用文件的情况下，显示downloaded
						ContentValues cv = new ContentValues();
						cv.put("MediaID", info.media_id);
						cv.put("MediaType", info.mediatype);
						cv.put("FilePath", saveFile.getAbsolutePath());
						cv.put("Duration", info.duration);
						cv.put("Size", info.size);
						cv.put("MD5", info.md5);
						context.getContentResolver().insert(Uri.parse("content://com.selmedor.datacenter.data/medialibrary/mediainfo/dummy"), cv);
						ErrorUtil.insertOneErrorInfo(context, 1,"", info.media_id);
						Log.i(">>>>>>>>>","downloaded: existed:" + info.media_id);
						return;
					}
					final DownloadManager dm = DownloadManager.getInstance();
					// The manager keeps its records labelled by media id, so this finds an earlier
					// or still running download of the same media.
					final DownloadInfo di = dm.getDownloadInfoByLabel(info.media_id);
					// States ordered at or before STARTED mean that a download is still in
					// progress, so a second one for the same id is not queued.
					if(di != null && di.getState().value() <= DownloadState.STARTED.value()){
// 如果正在下载，不启动新的下载
						return;
					}
					// An older record whose file still exists is kept when overriding is not
					// requested, even if saveFile itself was not found above.
					if(di != null && new File(di.getFileSavePath()).exists() && info.override == 0){
// 已有下载记录且文件仍在，不要求覆盖时不重新下载
						return;
					}
					// The callbacks capture context and info, so the library row is written later,
					// when the manager finishes, long after doHandler has returned.
					dm.startDownload(info.url, info.media_id, saveDir + info.filename, true, false,
							new DefaultDownloadViewHolder(null, null){
								@Override
								public void onSuccess(File file) {
									super.onSuccess(file);
									// Writes the same row as the existing-file case, but takes the
									// path from the file the manager hands back.
									ContentValues cv = new ContentValues();
									cv.put("MediaID", info.media_id);
									cv.put("MediaType", info.mediatype);
									cv.put("FilePath", file.getAbsolutePath());
									cv.put("Duration", info.duration);
									cv.put("Size", info.size);
									cv.put("MD5", info.md5);
									context.getContentResolver().insert(Uri.parse("content://com.selmedor.datacenter.data/medialibrary/mediainfo/dummy"), cv);
									ErrorUtil.insertOneErrorInfo(context, 1,"", info.media_id);
								}

								@Override
								public void onError(Throwable error, boolean isOnCallback) {
									super.onError(error, isOnCallback);
									Log.i("xUtils " + info.media_id, "onError: 失败" + Thread.currentThread().getName());
								}

								@Override
								public void onLoading(long total, long current) {
									super.onLoading(total, current);
									// Logs the progress as a whole percentage. The multiplication
									// is done in long before the division, so 512 of 2048 bytes
									// gives 51200/2048 = 25 rather than 0.
									Log.i("xUtils: " + info.media_id, "onLoading:" + Thread.currentThread().getName() + ": " + current * 100 / total);
								}
							});
				} else if ("DeleteFile".equals(info.CommandType)) {
					String filepath = null;
					// The media id is part of the provider URI; only the FilePath column is read.
					Cursor cursor = context.getContentResolver().query(Uri.parse("content://com.selmedor.datacenter.data/medialibrary/mediainfo/" + info.media_id), new String[]{"FilePath"}, null, null, null);
					// Only the first row is used. The file and its row are removed only when a
					// library record exists.
					if (cursor != null && cursor.moveToNext()) {
						filepath = cursor.getString(cursor.getColumnIndex("FilePath"));
						if (filepath != null) {
							FileUtils.deleteFile(new File(filepath));
						}
						context.getContentResolver().delete(Uri.parse("content://com.selmedor.datacenter.data/medialibrary/mediainfo/" + info.media_id), "MediaID=?", new String[]{info.media_id});
					}
					Helper.CursorClose(cursor);
					// The download record is dropped even when no library row was found, so an
					// unfinished download of this id is forgotten too.
					final DownloadManager dm = DownloadManager.getInstance();
					final DownloadInfo di = dm.getDownloadInfoByLabel(info.media_id);
					if(di != null){
						dm.removeDownload(di);
					}
					// This status is written on every path that reaches this point, whether or not
					// anything was deleted.
					ErrorUtil.insertOneErrorInfo(context, 2, "", info.media_id);
				} else if ("SetPlaylist".equals(info.CommandType)) {
					// The view list is always written; the window list only when the command
					// carries one.
					SavePlaylist(context, "PlaylistView", info.ids);
					if(info.window_ids != null)
						SavePlaylist(context, "PlaylistWindows", info.window_ids);
					ErrorUtil.insertOneErrorInfo(context, 3, info.signature);
// 通知播放列表已变更，让播放列表生效
					CfgChangedInfo cci = new CfgChangedInfo();
					cci.iPLAYLISTCHANGED = true;
					Bundle bundle = new Bundle();
					bundle.putParcelable("", cci);
					Intent intent = new Intent("com.selmedor.at.config");
					intent.putExtras(bundle);
					context.sendBroadcast(intent);
				} else if ("SetAudiolist".equals(info.CommandType)) {
					SavePlaylist(context, "PlaylistAudio", info.ids);
					ErrorUtil.insertOneErrorInfo(context, 4, info.signature);
					CfgChangedInfo cci = new CfgChangedInfo();
					cci.iAUDIOLISTCHANGED = true;
					Bundle bundle = new Bundle();
					bundle.putParcelable("", cci);
					Intent intent = new Intent("com.selmedor.at.config");
					intent.putExtras(bundle);
					context.sendBroadcast(intent);
				} else if ("SetSubtitlelist".equals(info.CommandType)) {
					// An empty subtitle string writes nothing, records no status and sends no
					// broadcast.
					if(!info.subtitles.isEmpty()) {
						ContentValues cv = new ContentValues();
						cv.put("PlaylistSubtitle", info.subtitles);
						context.getContentResolver().update(Uri.parse("content://com.selmedor.datacenter.data/configs"), cv, null, null);
						ErrorUtil.insertOneErrorInfo(context, 5, info.signature);
						Bundle bundle = new Bundle();
						CfgChangedInfo cci = new CfgChangedInfo();
						cci.iSUBTITLESCHANGED = true;
						bundle.putParcelable("", cci);
						Intent intent = new Intent("com.selmedor.at.config");
						intent.putExtras(bundle);
						context.sendBroadcast(intent);
					}
				} else if ("PlayItem".equals(info.CommandType)) {
					// The command is forwarded only when the media library already holds a row for
					// this id; otherwise it is dropped without any record.
					boolean ret = false;
					Cursor cursor = context.getContentResolver().query(Uri.parse("content://com.selmedor.datacenter.data/medialibrary/mediainfo/" + info.media_id), new String[]{"MediaID"}, null, null, null);
					if (cursor != null && cursor.moveToNext()) {
						ret = true;
					}
					Helper.CursorClose(cursor);
					if (ret) {
						Intent intent = new Intent("com.selmedor.at.passive");
						Bundle bundle = new Bundle();
						bundle.putParcelable("", info);
						intent.putExtras(bundle);
						context.sendBroadcast(intent);
					}
				} else if ("PlaySubtitle".equals(info.CommandType) || "PlayTTS".equals(info.CommandType)
						|| "Next".equals(info.CommandType)|| "Previous".equals(info.CommandType)) {
					// These commands need no local work, so the whole PassiveInfo is passed on as
					// a parcelable to the passive receiver.
					Intent intent = new Intent("com.selmedor.at.passive");
					Bundle bundle = new Bundle();
					bundle.putParcelable("", info);
					intent.putExtras(bundle);
					context.sendBroadcast(intent);
				} else if ("UpdateApp".equals(info.CommandType)) {
					Intent intent = new Intent("com.selmedor.at.passive");
					Bundle bundle = new Bundle();
					bundle.putParcelable("", info);
					intent.putExtras(bundle);
					context.sendBroadcast(intent);
				} else if ("Permission".equals(info.CommandType)) {
					Intent intent = new Intent("com.selmedor.at.passive");
					Bundle bundle = new Bundle();
					bundle.putParcelable("", info);
					intent.putExtras(bundle);
					context.sendBroadcast(intent);
				} else if ("Imhere".equals(info.CommandType)) {
					Intent intent = new Intent("com.selmedor.at.passive");
					Bundle bundle = new Bundle();
					bundle.putParcelable("", info);
					intent.putExtras(bundle);
					context.sendBroadcast(intent);
				} else if ("SetConfig".equals(info.CommandType) && !info.extra.isEmpty()) {
					JSONObject jo = new JSONObject(info.extra);
					// Each key that is present is copied to a config column, some of them under
					// another name: DDNSTime becomes DDNSInterval, QueryInterval becomes
					// MinQueryInterval, FingerSwitch becomes FlipSwitch and OemID becomes OxmID.
					// Numeric keys are read with getInt and stored as decimal strings, so 10 or
					// "10" both store "10", while a value that is not numeric throws.
					ContentValues cv = new ContentValues();
					if (jo.has("DeviceID"))
						cv.put("DeviceID", jo.getString("DeviceID"));
					if (jo.has("DeviceNum"))
						cv.put("DeviceNum", String.valueOf(jo.getInt("DeviceNum")));
					if (jo.has("Token"))
						cv.put("Token", jo.getString("Token"));
					if (jo.has("AppID"))
						cv.put("AppID", jo.getString("AppID"));
					if (jo.has("Activated"))
						cv.put("Activated", jo.getString("Activated"));
					if (jo.has("ServerEntry"))
						cv.put("ServerEntry", jo.getString("ServerEntry"));
					if (jo.has("PlaylistEntry"))
						cv.put("PlaylistEntry", jo.getString("PlaylistEntry"));
					if (jo.has("MusicEntry"))
						cv.put("MusicEntry", jo.getString("MusicEntry"));
					if (jo.has("SubtitleEntry"))
						cv.put("SubtitleEntry", jo.getString("SubtitleEntry"));
					if (jo.has("TVEntry"))
						cv.put("TVEntry", jo.getString("TVEntry"));
					if (jo.has("StoreEntry"))
						cv.put("StoreEntry", jo.getString("StoreEntry"));
					if (jo.has("WindowsEntry"))
						cv.put("WindowsEntry", jo.getString("WindowsEntry"));
					if (jo.has("UpdateEntry"))
						cv.put("UpdateEntry", jo.getString("UpdateEntry"));
					if (jo.has("InitEntry"))
						cv.put("InitEntry", jo.getString("InitEntry"));
					if (jo.has("TimedEntry"))
						cv.put("TimedEntry", jo.getString("TimedEntry"));
					if (jo.has("SockInfoEntry"))
						cv.put("SockInfoEntry", jo.getString("SockInfoEntry"));
					if (jo.has("DDNSTime"))
						cv.put("DDNSInterval", String.valueOf(jo.getInt("DDNSTime")));
					if (jo.has("QueryInterval"))
						cv.put("MinQueryInterval", String.valueOf(jo.getInt("QueryInterval")));
					if (jo.has("PlaylistOnLocal"))
						cv.put("PlaylistOnLocal", String.valueOf(jo.getInt("PlaylistOnLocal")));
					if (jo.has("AudioOnLocal"))
						cv.put("AudioOnLocal", String.valueOf(jo.getInt("AudioOnLocal")));
					if (jo.has("SubtitleOnLocal"))
						cv.put("SubtitleOnLocal", String.valueOf(jo.getInt("SubtitleOnLocal")));
					if (jo.has("SockService"))
						cv.put("SockService", String.valueOf(jo.getString("SockService")));
					if (jo.has("PlayWatcher"))
						cv.put("PlayWatcher", String.valueOf(jo.getInt("PlayWatcher")));
					if (jo.has("DummyPlaylist"))
						cv.put("PlaylistDummy", jo.getString("DummyPlaylist"));
					if (jo.has("PictureTime"))
						cv.put("DefaultPictureTime", String.valueOf(jo.getInt("PictureTime")));
					if (jo.has("HTMLTime"))
						cv.put("DefaultHTMLTime", String.valueOf(jo.getInt("HTMLTime")));
					if (jo.has("PicEffect"))
						cv.put("PictureEffection", String.valueOf(jo.getInt("PicEffect")));
					if (jo.has("VideoTop"))
						cv.put("VideoTop", String.valueOf(jo.getInt("VideoTop")));
					if (jo.has("VideoStretch"))
						cv.put("VideoStretch", String.valueOf(jo.getInt("VideoStretch")));
					if (jo.has("PicStretch"))
						cv.put("PictureStretch", String.valueOf(jo.getInt("PicStretch")));
					if (jo.has("PLoading"))
						cv.put("PicLoading", String.valueOf(jo.getInt("PLoading")));
					if (jo.has("VLoading"))
						cv.put("VideoLoading", String.valueOf(jo.getInt("VLoading")));
					if (jo.has("MusicMode"))
						cv.put("MusicMode", String.valueOf(jo.getInt("MusicMode")));
					if (jo.has("SubtitleMode"))
						cv.put("SubtitleMode", String.valueOf(jo.getInt("SubtitleMode")));
					if (jo.has("SubtitleWay")){
						cv.put("SubtitleWay", String.valueOf(jo.getInt("SubtitleWay")));
					}
					if (jo.has("SubtitleLocation"))
						cv.put("SubtitleLocation", jo.getString("SubtitleLocation"));
					if (jo.has("SubtitleSize"))
						cv.put("SubtitleSize", String.valueOf(jo.getInt("SubtitleSize")));
					if (jo.has("SubtitleSpeed"))
						cv.put("SubtitleSpeed", String.valueOf(jo.getInt("SubtitleSpeed")));
					if (jo.has("TextSize"))
						cv.put("TextSize", jo.getString("TextSize"));
					if (jo.has("FontSize"))
						cv.put("FontSize", String.valueOf(jo.getInt("FontSize")));
					if (jo.has("TVStretch"))
						cv.put("TVStretch", String.valueOf(jo.getInt("TVStretch")));
					if (jo.has("TVBlockTime"))
						cv.put("TVBlockTime", String.valueOf(jo.getInt("TVBlockTime")));
					if(jo.has("WindowsMode"))
						cv.put("WindowsMode", String.valueOf(jo.getInt("WindowsMode")));
					if(jo.has("WinVideoStretch"))
						cv.put("WinVideoStretch", String.valueOf(jo.getInt("WinVideoStretch")));
					if(jo.has("WinPicStretch"))
						cv.put("WinPicStretch", String.valueOf(jo.getInt("WinPicStretch")));
					if(jo.has("WinTvStretch"))
						cv.put("WinTvStretch", String.valueOf(jo.getInt("WinTvStretch")));
					if(jo.has("WinPicTime"))
						cv.put("WinPicTime", String.valueOf(jo.getInt("WinPicTime")));
					if(jo.has("WinPicEffect"))
						cv.put("WinPicEffect", String.valueOf(jo.getInt("WinPicEffect")));
					if(jo.has("AutoInWindow"))
						cv.put("AutoInWindow", String.valueOf(jo.getInt("AutoInWindow")));
					if(jo.has("TouchEnable"))
						cv.put("TouchEnable", String.valueOf(jo.getInt("TouchEnable")));
					if(jo.has("MediaControl"))
						cv.put("MediaControl", String.valueOf(jo.getInt("MediaControl")));
					if(jo.has("FingerSwitch"))
						cv.put("FlipSwitch", String.valueOf(jo.getInt("FingerSwitch")));
					if(jo.has("FingerTime"))
						cv.put("FlipTime", String.valueOf(jo.getInt("FingerTime")));
					if(jo.has("DutyMode"))
						cv.put("DutyMode", String.valueOf(jo.getInt("DutyMode")));
					if(jo.has("DutyMedia"))
						cv.put("DutyMedia", String.valueOf(jo.getInt("DutyMedia")));
					// DutyTime is stored in its own column, next to DutyMode and DutyMedia.
					if(jo.has("DutyTime"))
						cv.put("DutyTime", String.valueOf(jo.getInt("DutyTime")));
					if(jo.has("Angle"))
						cv.put("Angle", String.valueOf(jo.getInt("Angle")));
					if (jo.has("AutoStartup"))
						cv.put("AutoStartup", String.valueOf(jo.getInt("AutoStartup")));
					if (jo.has("HideNav"))
						cv.put("HideNav", String.valueOf(jo.getInt("HideNav")));
					if (jo.has("OfflineAllow"))
						cv.put("OfflineAllow", String.valueOf(jo.getInt("OfflineAllow")));
					if (jo.has("NoExit"))
						cv.put("NoExit", String.valueOf(jo.getInt("NoExit")));
					if (jo.has("SysTextSize"))
						cv.put("SysTextSize", String.valueOf(jo.getInt("SysTextSize")));
					if (jo.has("TimedPower"))
						cv.put("TimedPower", String.valueOf(jo.getInt("TimedPower")));
					if (jo.has("PowerTiming"))
						cv.put("PowerTiming", jo.getString("PowerTiming"));
					if (jo.has("HwApiName"))
						cv.put("HWApiName", jo.getString("HwApiName"));
					if (jo.has("LedMode"))
						cv.put("LedMode", jo.getString("LedMode"));
					if (jo.has("DisplayWidth"))
						cv.put("DisplayWidth", jo.getString("DisplayWidth"));
					if (jo.has("DisplayHeight"))
						cv.put("DisplayHeight", jo.getString("DisplayHeight"));
					if(jo.has("OemID"))
						cv.put("OxmID", String.valueOf(jo.getInt("OemID")));
					// All keys are parsed before this single update. A getInt failure therefore
					// leaves the configs completely unchanged, since the exception skips this
					// line.
					context.getContentResolver().update(Uri.parse("content://com.selmedor.datacenter.data/configs"), cv, null, null);
					// The config broadcast is sent only when at least one listed key is present.
					// The list includes keys not stored above, such as Brightness, ScanDir and
					// OnstoreMode, and leaves out stored ones such as SockService and DDNSTime.
					// Those keys alone trigger no broadcast.
					if (jo.has("DeviceID") || jo.has("DeviceNum") || jo.has("Token") || jo.has("AppID")
							|| jo.has("Activated") || jo.has("ServerEntry") || jo.has("PlaylistEntry")
							|| jo.has("MusicEntry") || jo.has("SubtitleEntry") || jo.has("TVEntry")
							|| jo.has("WindowsEntry") || jo.has("UpdateEntry") || jo.has("InitEntry")
							|| jo.has("StoreEntry") || jo.has("TimedEntry") || jo.has("Brightness")
							|| jo.has("PlayWatcher") || jo.has("QueryInterval") || jo.has("DummyPlaylist")
							|| jo.has("PlaylistOnLocal") || jo.has("AudioOnLocal") || jo.has("SubtitleOnLocal")
							|| jo.has("PictureTime") || jo.has("HTMLTime") || jo.has("PicEffect")
							|| jo.has("VideoTop") || jo.has("VideoStretch") || jo.has("PicStretch")
							|| jo.has("TVStretch") || jo.has("TVBlockTime") || jo.has("PLoading")
							|| jo.has("VLoading") || jo.has("MusicMode") || jo.has("SubtitleMode")
							|| jo.has("SubtitleWay") || jo.has("SubtitleLocation") || jo.has("SubtitleSize")
							|| jo.has("SubtitleSpeed") || jo.has("TextSize") || jo.has("FontSize")
							|| jo.has("Angle") || jo.has("AutoStartup") || jo.has("HideNav")
							|| jo.has("NoExit") || jo.has("OfflineAllow") || jo.has("SysTextSize")
							|| jo.has("WindowsMode") || jo.has("WinVideoStretch") || jo.has("WinTvStretch")
							|| jo.has("WinPicEffect") || jo.has("WinPicTime") || jo.has("WinPicStretch")
							|| jo.has("TouchEnable") || jo.has("MediaControl") || jo.has("FingerSwitch")
							|| jo.has("FingerTime")|| jo.has("DutyMode")|| jo.has("DutyMedia")
							|| jo.has("DutyTime")
							|| jo.has("TimedPower")|| jo.has("PowerTiming")|| jo.has("HwApiName")
							|| jo.has("OnstoreMode")|| jo.has("OnstoreType")|| jo.has("ScanStore")
							|| jo.has("ScanDir")|| jo.has("LedMode")|| jo.has("DisplayWidth")
							|| jo.has("DisplayHeight")) {
						// Several keys share one flag: TimedPower and PowerTiming set the
						// power-timing flag; TouchEnable, FingerSwitch and MediaControl set the
						// gesture flag; LedMode and the display sizes set iLEDMODE. Keys with no
						// flag here, such as PictureTime, still cause the broadcast.
						CfgChangedInfo cfg = new CfgChangedInfo();
						if (jo.has("DeviceNum"))
							cfg.iDEVICENUMCHANGED = true;
						if (jo.has("ServerEntry"))
							cfg.iSERVERCHANGED = true;
						if (jo.has("Angle"))
							cfg.iANGLECHANGED = true;
						if (jo.has("MusicMode"))
							cfg.iMUSICMODECHANGED = true;
						if (jo.has("SubtitleMode"))
							cfg.iSUBTITLEMODECHANGED = true;
						if (jo.has("PureSubtitleMode"))
							cfg.iPURESUBTITLEMODECHANGED = true;
						if(jo.has("WindowsMode"))
							cfg.iWINDOWSMODECHANGED = true;
						if(jo.has("PowerTiming"))
							cfg.iPOWERTIMINGCHANGED = true;
						if(jo.has("TimedPower"))
							cfg.iPOWERTIMINGCHANGED = true;
						if(jo.has("ScanDir"))
							cfg.iONSTORECHANGED = true;
						if(jo.has("TouchEnable"))
							cfg.iGUESTURECHANGED = true;
						if(jo.has("FingerSwitch"))
							cfg.iGUESTURECHANGED = true;
						if(jo.has("MediaControl"))
							cfg.iGUESTURECHANGED = true;
						if (jo.has("LedMode")||jo.has("DisplayWidth")
								||jo.has("DisplayHeight"))
							cfg.iLEDMODE = true;
						Bundle bundle = new Bundle();
						bundle.putParcelable("", cfg);
						Intent intent = new Intent("com.selmedor.at.config");
						intent.putExtras(bundle);
						context.sendBroadcast(intent);
					}
// 服务器位置，设备编号，token等发生了变化，重新读取AppConfigs
					if (jo.has("DeviceNum") || jo.has("Token") || jo.has("AppID")
							|| jo.has("DDNSTime") || jo.has("SockInfoEntry") || jo.has("ServerEntry") ||
							jo.has("SockService")) {
						// Runs only after the update above, so the refresh reads the values just
						// written.
						AppConfigs.Refresh(context);
						// A SockService change additionally restarts the socket service with the
						// same intent that Resock sends.
						if(jo.has("SockService")){
							Intent service = new Intent();
							service.setAction("sock.Service");
							service.setPackage(context.getPackageName());
							service.putExtra("action", 2000);
							context.startService(service);
						}
					}
				} else if ("Rereport".equals(info.CommandType)) {
					// The service is addressed by its action name and pinned to this app's
					// package, as every service start in this class is.
					Intent cService = new Intent();
					cService.setAction("communicate.Service");
					cService.setPackage(context.getPackageName());
					cService.putExtra("action", 103);
					context.startService(cService);
				}else if ("Register".equals(info.CommandType)) {
					Intent cService = new Intent();
					cService.setAction("communicate.Service");
					cService.setPackage(context.getPackageName());
					cService.putExtra("action", 101);
					context.startService(cService);
				}
				else if ("Resock".equals(info.CommandType)) {
					Intent cService = new Intent();
					cService.setAction("sock.Service");
					cService.setPackage(context.getPackageName());
					cService.putExtra("action", 2000);
					context.startService(cService);
				} else if ("ClearDir".equals(info.CommandType)) {
					// The cleanup runs synchronously, so it is finished before the service is
					// asked to act with the same action code that Rereport sends.
					CleanDownloadDirs(context);
					Intent cService = new Intent();
					cService.setAction("communicate.Service");
					cService.setPackage(context.getPackageName());
					cService.putExtra("action", 103);
					context.startService(cService);
				}
				else if ("Debug".equals(info.CommandType)) {
					// 调试命令：把存储或文件列表信息写入错误信息记录
					if(info.type.equals("storage")){
						ErrorUtil.insertOneErrorInfo(context, 9900, Tools.getExternalStorageInfo());
					}else if(info.type.equals("storagestat")){
						ErrorUtil.insertOneErrorInfo(context, 9901, SDCardUtil.getSDCardStats_debug(context));
					}else if(info.type.equals("filelist")){
						ErrorUtil.insertOneErrorInfo(context, 9910, Tools.getFileListInfo(context));
					}
				}
				else {
					// The unknown command name is kept in the record, so it can be traced later.
					ErrorUtil.insertOneErrorInfo(context, 6000,
							"unsupported command:" + info.CommandType, 0);
					Log.e("communicating Service", "Wrong command.");
				}
			}
		} catch (Exception e) {
			// Catches JSON errors, null fields and path-resolution failures alike, and stores the
			// command's string form together with the exception.
			ErrorUtil.insertOneErrorInfo(context, 6001,
					"Failed to parse<" + info.toString() + ">" + e.toString(), 0);
			e.printStackTrace();
		}
	}

	/**
	 * Canonical paths resolve ".", ".." and symbolic links before the comparison. Adding the
	 * separator stops "/sd/dl" from accepting "/sd/dl2/x", and it makes the directory itself count
	 * as outside.
	 */
	private static boolean isInsideDir(File dir, File file) throws IOException {
		String base = dir.getCanonicalPath();
		if (!base.endsWith(File.separator)) {
			base = base + File.separator;
		}
		return file.getCanonicalPath().startsWith(base);
	}

	/**
	 * Deletes the files in each storage root's download directory that no media library row refers
	 * to.
	 */
	private static void CleanDownloadDirs(Context context) {
		ArrayList<SDCardUtil.SDCardStat> sdstats = StorageMgr.getStorageStats(context);
		try {
			for (SDCardUtil.SDCardStat ss : sdstats) {
				// The download directory is taken per root from HttpDownloader.
				HttpDownloader hd = new HttpDownloader(context, ss.rootPath);
				String downloaddir = hd.getDownloadDir();
				ArrayList<File> filelist = new ArrayList<>();
				FileUtils.getFiles(filelist, downloaddir);
				for (File f : filelist) {
					String filepath = f.getAbsolutePath();
					Log.d(">>>>>>>>>>file found:", filepath + ":" + f.getName());
					// 媒体库中没有记录的文件才删除
					Cursor cursor = context.getContentResolver().query(Uri.parse("content://com.selmedor.datacenter.data/medialibrary/fileexists/"),
							new String[]{"MediaID"}, "FilePath like ?",
							new String[]{"%" + f.getName()}, null);
					// When the query returns a null cursor, the file is kept.
					if (cursor != null) {
						if (cursor.getCount() <= 0) {
							Log.d(">>>>>>>>>>file deleting:", filepath);
							if (f.delete()) {
								ErrorUtil.insertOneErrorInfo(context, 7100, filepath, 0);
								Log.d(">>>>>>>>>>file deleted:", filepath);
							}
						} else {
							cursor.moveToFirst();
							Log.d(">>>>>>>>>>useful file:", filepath + ":" +
									cursor.getString(cursor.getColumnIndex("MediaID")));
						}
						Helper.CursorClose(cursor);
					}
				}
			}
		} catch (Exception e) {
			// One exception stops the scan of all the remaining files and roots.
			e.printStackTrace();
			ErrorUtil.insertOneErrorInfo(context, 7101, "Failed to clean file: " + e.toString(), 0);
		}
	}

	/**
	 * Joins the ids with commas and no trailing comma: ["12","7","30"] becomes "12,7,30". An empty
	 * list writes "", which clears the column, and a null element is written as "null".
	 */
	private static void SavePlaylist(Context context, String dbField, ArrayList<String> playliststr) {
		ContentValues cv = new ContentValues();
		StringBuilder sb = new StringBuilder();
		for(int i = 0; i<playliststr.size();i++){
			sb.append(String.valueOf(playliststr.get(i)));
			if(i + 1 <playliststr.size()) {
				sb.append(",");
			}
		}
		cv.put(dbField, sb.toString());
		Log.d(">>>>>>>>>>SetPlaylist>>>>>>>>>>: " + dbField, sb.toString());
		context.getContentResolver().update(Uri.parse("content://com.selmedor.datacenter.data/configs"), cv, null, null);
	}
	/**
	 * The string is stored exactly as it was received.
	 */
	private static void SavePlaylist(Context context, String dbField, String playliststr) {
		ContentValues cv = new ContentValues();
		cv.put(dbField, playliststr.toString());
		Log.d(">>>>>>>>>>SetPlaylist>>>>>>>>>>: " + dbField, playliststr.toString());
		context.getContentResolver().update(Uri.parse("content://com.selmedor.datacenter.data/configs"), cv, null, null);
	}
}
