/*
 * Dispatches commands that arrive as PassiveInfo objects: it downloads or deletes media files and
 * keeps the media table in step, stores playlist and device configuration values, and forwards
 * playback commands to other components through broadcasts or service starts. doHandler is the
 * single entry point; it branches on CommandType and, after most state changes, records a numeric
 * status code through ErrorManager. The download path first picks a storage root by the announced
 * size and rebuilds the file name from the media id. It then checks that the target stays inside
 * the download directory, and only then reuses an existing file, leaves a live task alone, or
 * starts a new task whose success callback writes the media row. Configuration changes are saved
 * through AppConfigs and announced with a CfgChangedInfo parcel, whose flags tell listeners which
 * groups of settings changed. Any exception inside doHandler is caught and reported as code 6001
 * instead of propagating.
 */
package com.selmedor.communicate.communicate;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.selmedor.application.AppConfigs;
import com.selmedor.communicate.bean.CfgChangedInfo;
import com.selmedor.communicate.bean.PassiveInfo;
import com.selmedor.communicate.constants.ConstantValues;
import com.selmedor.communicate.global.FileUtils;
import com.selmedor.middle.log.Log;
import com.selmedor.communicate.global.Tools;
import com.selmedor.communicate.http.download.HttpDownloader;
import com.selmedor.communicate.http.xUtils.download.DefaultDownloadViewHolder;
import com.selmedor.communicate.http.xUtils.download.DownloadInfo;
import com.selmedor.communicate.http.xUtils.download.DownloadManager;
import com.selmedor.communicate.http.xUtils.download.DownloadState;
import com.selmedor.communicate.utils.SDCardUtil;
import com.selmedor.communicate.utils.StorageMgr;
import com.selmedor.manager.errors.ErrorManager;
import com.selmedor.media.db.MediaManager;
import com.selmedor.media.db.MediaRow;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Holds only static methods and no fields; every call works on the Context and PassiveInfo passed
 * in plus the shared MediaManager, DownloadManager, ErrorManager and AppConfigs singletons.
 */
public class TaskHandlers {

	/**
	 * Handles one command. CommandType is matched case-sensitively, but the html media type test
	 * ignores case. A null or empty CommandType is dropped silently, and an unknown one is
	 * reported as 6000. The download callbacks capture info, so fields rewritten here before the
	 * download starts, such as filename, are what they see later.
	 */
	public static void doHandler(final Context context,
			final PassiveInfo info) {
		try {
			if (info.CommandType == null || info.CommandType.isEmpty()) {
				return;
			}
			if ("DownloadFile".equals(info.CommandType)) {
				// HTML media has no file to fetch: the URL itself is stored as the row, so no
				// FilePath, Size or MD5 is written, and the report passes the whole info object
				// instead of the media id.
				if ("html".equalsIgnoreCase(info.mediatype)) {
					// 直接存库
					ContentValues values = new ContentValues();
					values.put("MediaID", info.media_id);
					values.put("MediaType", info.mediatype);
					values.put("Duration", info.duration);
					values.put("URL", info.url);
					MediaManager.getInstance().save(values);
					// report after save to db
					ErrorManager.getInstance().insert(1, info);
				} else {
					String downloadDir = null;

					// 判断所需文件大小和存储空间
					String external_sd = StorageMgr.ChooseStoragePathForMedia(
							context, info.size);
					if (external_sd != null) {
						downloadDir = external_sd
								+ ConstantValues.getDownloadDirName();
					} else {
						// 没有可用空间,硬件报错
						ErrorManager.getInstance().insert(1006, "OutOfStorage",
								info.media_id);
						Intent todo = new Intent("com.selmedor.at.self");
						todo.putExtra("action.type",
								"intent.action.out.of.storage");
						context.sendBroadcast(todo);
						return;
					}
					// 准备文件名
					if (info.filename == null) {
						info.filename = info.media_id;
					} else {
						// The suffix runs from the last dot to the end and is copied as is, so
						// whatever follows that dot ends up in the path.
						int dot = info.filename.lastIndexOf(".");
						String suffix = dot >= 0 ? info.filename
								.substring(dot) : "";
						info.filename = info.media_id + suffix;
					}
					// Since the name is built from media_id and a copied suffix, either can carry
					// path parts; a media_id of ../x resolves to the parent of the download
					// directory and is rejected here with only a log line, no report. An
					// IOException from isInsideDir lands in the outer catch as 6001.
					if (!isInsideDir(new File(downloadDir),
							new File(downloadDir, info.filename))) {
						Log.e("communicating Service",
								"Invalid file name: " + info.filename);
						return;
					}

					// 结束前置判断处理，提交任务
					if (info.url != null && !info.url.isEmpty()) {
						File fileToSaved = new File(downloadDir, info.filename);
						// 如果文件已存在, 直接入库
						if (fileToSaved.exists() && info.override == 0) {
							ContentValues values = new ContentValues();
							values.put("MediaID", info.media_id);
							values.put("MediaType", info.mediatype);
							values.put("FilePath",
									fileToSaved.getAbsolutePath());
							values.put("Duration", info.duration);
							values.put("Size", info.size);
							values.put("MD5", info.md5);
							MediaManager.getInstance().save(values);
							// report after save to db
							ErrorManager.getInstance().insert(1, "",
									info.media_id);
							Log.i(">>>>>>>>>", "downloaded: existed:"
									+ info.media_id);
						} else {
							DownloadManager downloadManager = DownloadManager
									.getInstance();
							// Tasks are looked up with the media id as label. A task is started
							// only if none exists or its state value is above STARTED; a task at
							// or below STARTED is left alone, so the same id is not started twice.
							DownloadInfo download = downloadManager
									.getDownloadInfoByLabel(info.media_id);
							// 如果任务未执行或结束, 执行任务
							if (download == null
									|| download.getState().value() > DownloadState.STARTED
											.value()) {
								// A task past STARTED whose saved file still exists is not
								// repeated while override is 0; otherwise a new task fetches the
								// URL into the chosen directory under the rebuilt name.
								if (download != null
										&& new File(download
												.getFileSavePath()).exists()
										&& info.override == 0) {
									// 文件已下载, 不再重复下载
								} else {
									// 创建一个下载任务，开始下载文件
									downloadManager.startDownload(
											info.url,
											info.media_id,
											downloadDir + info.filename,
											true,
											false,
											new DefaultDownloadViewHolder(null, null) {

												// Runs when the download completes. Only then is the
												// media row written and code 1 reported, so a
												// download that never succeeds leaves no row.
												// FilePath comes from the file handed to the
												// callback, while Size and MD5 come from the
												// command.
												@Override
												public void onSuccess(
														File totalFile) {
													super.onSuccess(totalFile);

													ContentValues values = new ContentValues();
													values.put(
															"MediaID",
															info.media_id);
													values.put(
															"MediaType",
															info.mediatype);
													values.put(
															"FilePath",
															totalFile
																	.getAbsolutePath());
													values.put(
															"Duration",
															info.duration);
													values.put(
															"Size",
															info.size);
													values.put(
															"MD5",
															info.md5);
													MediaManager
															.getInstance()
															.save(values);
													// report after save to db
													ErrorManager.getInstance()
															.insert(1, "",
																	info.media_id);
												}

												@Override
												public void onLoading(
														long total,
														long current) {
													super.onLoading(total,
															current);
													// Logs progress as a whole percentage in long
													// arithmetic; for example, current 500 of total 2000
													// gives 25.
													Log.i("xUtils: "
															+ info.media_id,
															"onLoading:"
																	+ Thread
																			.currentThread()
																			.getName()
																	+ ": "
																	+ (current * 100 / total));
												}

												@Override
												public void onError(
														Throwable ex, boolean b) {
													// Failures are only logged: no row is written and no
													// code is reported from here.
													super.onError(ex, b);

													Log.i("xUtils "
															+ info.media_id,
															"onError: 失败"
																	+ Thread.currentThread()
																			.getName());
												}

											});

								}
							}
						}
					}
				}
			} else if ("DeleteFile".equals(info.CommandType)) {
				// Delete the one if id is known
				MediaRow one = MediaManager.getInstance().query(info.media_id);
				// 1. delete file first
				// 2. delete from db
				// 3. report deleted after deleted
				if (one != null) {
					String path = one.getFilePath();
					if (path != null) {
						// 删除文件
						FileUtils.deleteFile(new File(path));
					}
					// The row is deleted by its numeric row id, not by media id. A row without
					// FilePath, as for html media, skips only the file step.
					MediaManager.getInstance().deleteOne((int)one.getId());
				}
				// The download task is removed even when no row existed, and code 2 is reported in
				// every case, so deleting an unknown id still gets acknowledged.
				DownloadManager downloadManager = DownloadManager.getInstance();
				DownloadInfo download = downloadManager
						.getDownloadInfoByLabel(info.media_id);
				if (download != null) {
					// 删除下载任务
					downloadManager.removeDownload(download);
				}
				// report after deleted
				ErrorManager.getInstance().insert(2, "", info.media_id);

			} else if ("SetPlaylist".equals(info.CommandType)) {
				// Stores the view playlist as a comma-joined id string; the window list is
				// optional and stored only when present. Code 3 is reported with the command's
				// signature, then a config broadcast carries the playlist flag.
				SavePlaylist(context, "PlaylistView", info.ids);
				if (info.window_ids != null) {
					SavePlaylist(context, "PlaylistWindows",
							info.window_ids);
				}
				// 发送消息report
				ErrorManager.getInstance().insert(3, info.signature);

				// 发送消息通知
				CfgChangedInfo config = new CfgChangedInfo();
				config.iPLAYLISTCHANGED = true;
				Bundle bundle = new Bundle();
				// The parcel key is CfgChangedInfo.class.toString(), which is the word class
				// followed by the full class name; a receiver must read the parcel with the same
				// key.
				bundle.putParcelable(CfgChangedInfo.class.toString(), config);
				Intent todo = new Intent("com.selmedor.at.config");
				todo.putExtras(bundle);
				context.sendBroadcast(todo);
			} else if ("SetAudiolist".equals(info.CommandType)) {
				// Follows the SetPlaylist flow for the audio list, reported as code 4 with only
				// the audio flag set.
				SavePlaylist(context, "PlaylistAudio", info.ids);
				ErrorManager.getInstance().insert(4, info.signature);

				// 发送消息通知
				CfgChangedInfo config = new CfgChangedInfo();
				config.iAUDIOLISTCHANGED = true;
				Bundle bundle = new Bundle();
				bundle.putParcelable(CfgChangedInfo.class.toString(), config);
				Intent todo = new Intent("com.selmedor.at.config");
				todo.putExtras(bundle);
				context.sendBroadcast(todo);
			} else if ("SetSubtitlelist".equals(info.CommandType)) {
				// An empty subtitle string is ignored entirely: nothing is saved, reported or
				// broadcast.
				if (!info.subtitles.isEmpty()) {
					ContentValues values = new ContentValues();
					values.put("PlaylistSubtitle", info.subtitles);
					AppConfigs.saveValues(values);

					ErrorManager.getInstance().insert(5, info.signature);

					Bundle bundle = new Bundle();
					CfgChangedInfo config = new CfgChangedInfo();
					config.iSUBTITLESCHANGED = true;
					bundle.putParcelable(CfgChangedInfo.class.toString(),
							config);
					Intent todo = new Intent("com.selmedor.at.config");
					todo.putExtras(bundle);
					context.sendBroadcast(todo);
				}
			} else if ("PlayItem".equals(info.CommandType)) {
				MediaRow one = MediaManager.getInstance().query(info.media_id);
				// The play request is forwarded only when the media already has a row in the local
				// table; otherwise it is dropped without a report.
				if (one != null) {
					Intent todo = new Intent("com.selmedor.at.passive");
					Bundle bundle = new Bundle();
					bundle.putParcelable(PassiveInfo.class.toString(), info);
					todo.putExtras(bundle);
					context.sendBroadcast(todo);
				}
			} else if ("PlaySubtitle".equals(info.CommandType)
					|| "PlayTTS".equals(info.CommandType)
					|| "Next".equals(info.CommandType)
					|| "Previous".equals(info.CommandType)) {
				// These commands change no local state. The whole PassiveInfo is forwarded
				// unchanged on the passive action, keyed by its class string the same way the
				// config parcel is.
				Intent todo = new Intent("com.selmedor.at.passive");
				Bundle bundle = new Bundle();
				bundle.putParcelable(PassiveInfo.class.toString(), info);
				todo.putExtras(bundle);
				context.sendBroadcast(todo);
			} else if ("UpdateApp".equals(info.CommandType)) {
				// Forwarded on the passive action with no work done here; Permission and Imhere
				// below are handled identically.
				Intent todo = new Intent("com.selmedor.at.passive");
				Bundle bundle = new Bundle();
				bundle.putParcelable(PassiveInfo.class.toString(), info);
				todo.putExtras(bundle);
				context.sendBroadcast(todo);
			} else if ("Permission".equals(info.CommandType)) {
				Intent todo = new Intent("com.selmedor.at.passive");
				Bundle bundle = new Bundle();
				bundle.putParcelable(PassiveInfo.class.toString(), info);
				todo.putExtras(bundle);
				context.sendBroadcast(todo);
			} else if ("Imhere".equals(info.CommandType)) {
				Intent todo = new Intent("com.selmedor.at.passive");
				Bundle bundle = new Bundle();
				bundle.putParcelable(PassiveInfo.class.toString(), info);
				todo.putExtras(bundle);
				context.sendBroadcast(todo);
			} else if ("SetConfig".equals(info.CommandType)
					&& !info.extra.isEmpty()) {
				// Reached only when extra is non-empty; a SetConfig with empty extra falls through
				// to the final else and is reported as unsupported. extra must parse as a JSON
				// object, or the command ends in the 6001 catch.
				JSONObject body = new JSONObject(info.extra);
				ContentValues values = new ContentValues();
				// Each key that is present is copied into one ContentValues set. Numeric keys go
				// through getInt and are stored as decimal text, so a non-numeric value throws and
				// aborts the update before anything is saved.
				if (body.has("DeviceID")) {
					values.put("DeviceID", body.getString("DeviceID"));
				}
				if (body.has("DeviceNum")) {
					values.put("DeviceNum",
							String.valueOf(body.getInt("DeviceNum")));
				}
				if (body.has("Token")) {
					values.put("Token", body.getString("Token"));
				}
				if (body.has("AppID")) {
					values.put("AppID", body.getString("AppID"));
				}
				if (body.has("Activated")) {
					values.put("Activated", body.getString("Activated"));
				}
				if (body.has("ServerEntry")) {
					values.put("ServerEntry", body.getString("ServerEntry"));
				}
				if (body.has("PlaylistEntry")) {
					values.put("PlaylistEntry",
							body.getString("PlaylistEntry"));
				}
				if (body.has("MusicEntry")) {
					values.put("MusicEntry", body.getString("MusicEntry"));
				}
				if (body.has("SubtitleEntry")) {
					values.put("SubtitleEntry",
							body.getString("SubtitleEntry"));
				}
				if (body.has("TVEntry")) {
					values.put("TVEntry", body.getString("TVEntry"));
				}
				if (body.has("StoreEntry")) {
					values.put("StoreEntry", body.getString("StoreEntry"));
				}
				if (body.has("WindowsEntry")) {
					values.put("WindowsEntry", body.getString("WindowsEntry"));
				}
				if (body.has("UpdateEntry")) {
					values.put("UpdateEntry", body.getString("UpdateEntry"));
				}
				if (body.has("InitEntry")) {
					values.put("InitEntry", body.getString("InitEntry"));
				}
				if (body.has("TimedEntry")) {
					values.put("TimedEntry", body.getString("TimedEntry"));
				}
				if (body.has("SockInfoEntry")) {
					values.put("SockInfoEntry",
							body.getString("SockInfoEntry"));
				}
				if (body.has("DDNSTime")) {
					// Several JSON keys are stored under other config names. DDNSTime is stored as
					// DDNSInterval, as are QueryInterval as MinQueryInterval, FingerSwitch as
					// FlipSwitch and OemID as OxmID.
					values.put("DDNSInterval",
							String.valueOf(body.getInt("DDNSTime")));
				}
				if (body.has("QueryInterval")) {
					values.put("MinQueryInterval",
							String.valueOf(body.getInt("QueryInterval")));
				}
				if (body.has("PlaylistOnLocal")) {
					values.put("PlaylistOnLocal",
							String.valueOf(body.getInt("PlaylistOnLocal")));
				}
				if (body.has("AudioOnLocal")) {
					values.put("AudioOnLocal",
							String.valueOf(body.getInt("AudioOnLocal")));
				}
				if (body.has("SubtitleOnLocal")) {
					values.put("SubtitleOnLocal",
							String.valueOf(body.getInt("SubtitleOnLocal")));
				}
				if (body.has("SockService")) {
					values.put("SockService", body.getString("SockService"));
				}
				if (body.has("PlayWatcher")) {
					values.put("PlayWatcher",
							String.valueOf(body.getInt("PlayWatcher")));
				}
				if (body.has("DummyPlaylist")) {
					values.put("PlaylistDummy",
							body.getString("DummyPlaylist"));
				}
				if (body.has("PictureTime")) {
					values.put("DefaultPictureTime",
							String.valueOf(body.getInt("PictureTime")));
				}
				if (body.has("HTMLTime")) {
					values.put("DefaultHTMLTime",
							String.valueOf(body.getInt("HTMLTime")));
				}
				if (body.has("PicEffect")) {
					values.put("PictureEffection",
							String.valueOf(body.getInt("PicEffect")));
				}
				if (body.has("VideoTop")) {
					values.put("VideoTop",
							String.valueOf(body.getInt("VideoTop")));
				}
				if (body.has("VideoStretch")) {
					values.put("VideoStretch",
							String.valueOf(body.getInt("VideoStretch")));
				}
				if (body.has("PicStretch")) {
					values.put("PictureStretch",
							String.valueOf(body.getInt("PicStretch")));
				}
				if (body.has("PLoading")) {
					values.put("PicLoading",
							String.valueOf(body.getInt("PLoading")));
				}
				if (body.has("VLoading")) {
					values.put("VideoLoading",
							String.valueOf(body.getInt("VLoading")));
				}
				if (body.has("MusicMode")) {
					values.put("MusicMode",
							String.valueOf(body.getInt("MusicMode")));
				}
				if (body.has("SubtitleMode")) {
					values.put("SubtitleMode",
							String.valueOf(body.getInt("SubtitleMode")));
				}
				if (body.has("SubtitleWay")) {
					values.put("SubtitleWay",
							String.valueOf(body.getInt("SubtitleWay")));
				}
				if (body.has("SubtitleLocation")) {
					values.put("SubtitleLocation",
							body.getString("SubtitleLocation"));
				}
				if (body.has("SubtitleSize")) {
					values.put("SubtitleSize",
							String.valueOf(body.getInt("SubtitleSize")));
				}
				if (body.has("SubtitleSpeed")) {
					values.put("SubtitleSpeed",
							String.valueOf(body.getInt("SubtitleSpeed")));
				}
				if (body.has("TextSize")) {
					values.put("TextSize", body.getString("TextSize"));
				}
				if (body.has("FontSize")) {
					values.put("FontSize",
							String.valueOf(body.getInt("FontSize")));
				}
				if (body.has("TVStretch")) {
					values.put("TVStretch",
							String.valueOf(body.getInt("TVStretch")));
				}
				if (body.has("TVBlockTime")) {
					values.put("TVBlockTime",
							String.valueOf(body.getInt("TVBlockTime")));
				}
				if (body.has("WindowsMode")) {
					values.put("WindowsMode",
							String.valueOf(body.getInt("WindowsMode")));
				}
				if (body.has("WinVideoStretch")) {
					values.put("WinVideoStretch",
							String.valueOf(body.getInt("WinVideoStretch")));
				}
				if (body.has("WinPicStretch")) {
					values.put("WinPicStretch",
							String.valueOf(body.getInt("WinPicStretch")));
				}
				if (body.has("WinTvStretch")) {
					values.put("WinTvStretch",
							String.valueOf(body.getInt("WinTvStretch")));
				}
				if (body.has("WinPicTime")) {
					values.put("WinPicTime",
							String.valueOf(body.getInt("WinPicTime")));
				}
				if (body.has("WinPicEffect")) {
					values.put("WinPicEffect",
							String.valueOf(body.getInt("WinPicEffect")));
				}
				if (body.has("AutoInWindow")) {
					values.put("AutoInWindow",
							String.valueOf(body.getInt("AutoInWindow")));
				}
				if (body.has("TouchEnable")) {
					values.put("TouchEnable",
							String.valueOf(body.getInt("TouchEnable")));
				}
				if (body.has("MediaControl")) {
					values.put("MediaControl",
							String.valueOf(body.getInt("MediaControl")));
				}
				if (body.has("FingerSwitch")) {
					values.put("FlipSwitch",
							String.valueOf(body.getInt("FingerSwitch")));
				}
				if (body.has("FingerTime")) {
					values.put("FlipTime",
							String.valueOf(body.getInt("FingerTime")));
				}
				if (body.has("DutyMode")) {
					values.put("DutyMode",
							String.valueOf(body.getInt("DutyMode")));
				}
				if (body.has("DutyMedia")) {
					values.put("DutyMedia",
							String.valueOf(body.getInt("DutyMedia")));
				}
				if (body.has("DutyTime")) {
					values.put("DutyTime",
							String.valueOf(body.getInt("DutyTime")));
				}
				if (body.has("Angle")) {
					values.put("Angle", String.valueOf(body.getInt("Angle")));
				}
				if (body.has("AutoStartup")) {
					values.put("AutoStartup",
							String.valueOf(body.getInt("AutoStartup")));
				}
				if (body.has("HideNav")) {
					values.put("HideNav",
							String.valueOf(body.getInt("HideNav")));
				}
				if (body.has("OfflineAllow")) {
					values.put("OfflineAllow",
							String.valueOf(body.getInt("OfflineAllow")));
				}
				if (body.has("NoExit")) {
					values.put("NoExit", String.valueOf(body.getInt("NoExit")));
				}
				if (body.has("SysTextSize")) {
					values.put("SysTextSize",
							String.valueOf(body.getInt("SysTextSize")));
				}
				if (body.has("BootDelay")) {
					values.put("BootDelay",
							String.valueOf(body.getInt("BootDelay")));
				}
				if (body.has("TimedPower")) {
					values.put("TimedPower",
							String.valueOf(body.getInt("TimedPower")));
				}
				if (body.has("PowerTiming")) {
					values.put("PowerTiming", body.getString("PowerTiming"));
				}
				if (body.has("HwApiName")) {
					values.put("HWApiName", body.getString("HwApiName"));
				}
				if (body.has("LedMode")) {
					values.put("LedMode", body.getString("LedMode"));
				}
				if (body.has("DisplayWidth")) {
					values.put("DisplayWidth", body.getString("DisplayWidth"));
				}
				if (body.has("DisplayHeight")) {
					values.put("DisplayHeight",
							body.getString("DisplayHeight"));
				}
				if (body.has("OemID")) {
					values.put("OxmID", String.valueOf(body.getInt("OemID")));
				}
				// All collected values are saved in a single call, and only after every present
				// key parsed; a body with no known key saves an empty set.
				AppConfigs.saveValues(values);

				// 通知程序配置有更新
				if (body.has("DeviceID")
						|| body.has("DeviceNum")
						|| body.has("Token")
						|| body.has("AppID")
						|| body.has("Activated")
						|| body.has("ServerEntry")
						|| body.has("PlaylistEntry")
						|| body.has("MusicEntry")
						|| body.has("SubtitleEntry")
						|| body.has("TVEntry")
						|| body.has("WindowsEntry")
						|| body.has("UpdateEntry")
						|| body.has("InitEntry")
						|| body.has("StoreEntry")
						|| body.has("TimedEntry")
						|| body.has("Brightness")
						|| body.has("PlayWatcher")
						|| body.has("QueryInterval")
						|| body.has("DummyPlaylist")
						|| body.has("PlaylistOnLocal")
						|| body.has("AudioOnLocal")
						|| body.has("SubtitleOnLocal")
						|| body.has("PictureTime")
						|| body.has("HTMLTime")
						|| body.has("PicEffect")
						|| body.has("VideoTop")
						|| body.has("VideoStretch")
						|| body.has("PicStretch")
						|| body.has("TVStretch")
						|| body.has("TVBlockTime")
						|| body.has("PLoading")
						|| body.has("VLoading")
						|| body.has("MusicMode")
						|| body.has("SubtitleMode")
						|| body.has("SubtitleWay")
						|| body.has("SubtitleLocation")
						|| body.has("SubtitleSize")
						|| body.has("SubtitleSpeed")
						|| body.has("TextSize")
						|| body.has("FontSize")
						|| body.has("Angle")
						|| body.has("AutoStartup")
						|| body.has("HideNav")
						|| body.has("OfflineAllow")
						|| body.has("NoExit")
						|| body.has("SysTextSize")
						|| body.has("BootDelay")
						|| body.has("WindowsMode")
						|| body.has("WinVideoStretch")
						|| body.has("WinTvStretch")
						|| body.has("WinPicEffect")
						|| body.has("WinPicTime")
						|| body.has("WinPicStretch")
						|| body.has("TouchEnable")
						|| body.has("MediaControl")
						|| body.has("FingerSwitch")
						|| body.has("FingerTime")
						|| body.has("DutyMode")
						|| body.has("DutyMedia")
						|| body.has("DutyTime")
						|| body.has("TimedPower")
						|| body.has("PowerTiming")
						|| body.has("HwApiName")
						|| body.has("OnstoreMode")
						|| body.has("OnstoreType")
						|| body.has("ScanStore")
						|| body.has("ScanDir")
						|| body.has("LedMode")
						|| body.has("DisplayWidth")
						|| body.has("DisplayHeight")) {

					// This point is reached when any listed key is present. The list includes keys
					// not stored above, such as Brightness, ScanDir and OnstoreMode, and leaves
					// out stored keys such as DDNSTime, AutoInWindow and OemID, which are saved
					// without a broadcast. Keys without a specific flag below still produce a
					// broadcast with none of these flags set here.
					CfgChangedInfo config = new CfgChangedInfo();
					if (body.has("DeviceNum")) {
						config.iDEVICENUMCHANGED = true;
					}
					if (body.has("ServerEntry")) {
						config.iSERVERCHANGED = true;
					}
					if (body.has("Angle")) {
						config.iANGLECHANGED = true;
					}
					if (body.has("MusicMode")) {
						config.iMUSICMODECHANGED = true;
					}
					if (body.has("SubtitleMode")) {
						config.iSUBTITLEMODECHANGED = true;
					}
					if (body.has("WindowsMode")) {
						config.iWINDOWSMODECHANGED = true;
					}
					if (body.has("PowerTiming")) {
						config.iPOWERTIMINGCHANGED = true;
					}
					// PowerTiming and TimedPower set the same flag, as do TouchEnable,
					// FingerSwitch and MediaControl, so a listener cannot tell which of them
					// changed.
					if (body.has("TimedPower")) {
						config.iPOWERTIMINGCHANGED = true;
					}
					if (body.has("ScanDir")) {
						config.iONSTORECHANGED = true;
					}
					if (body.has("TouchEnable")) {
						config.iGUESTURECHANGED = true;
					}
					if (body.has("FingerSwitch")) {
						config.iGUESTURECHANGED = true;
					}
					if (body.has("MediaControl")) {
						config.iGUESTURECHANGED = true;
					}
					// Any one of the three LED and display size keys sets the LED flag.
					if (body.has("LedMode")
							|| body.has("DisplayWidth")
							|| body.has("DisplayHeight")) {
						config.iLEDMODE = true;
					}
					Bundle bundle = new Bundle();
					bundle.putParcelable(CfgChangedInfo.class.toString(),
							config);
					Intent todo = new Intent("com.selmedor.at.config");
					todo.putExtras(bundle);
					context.sendBroadcast(todo);
				}

				// 判断是否需要重启socket服务
				if (body.has("DeviceNum")
						|| body.has("Token")
						|| body.has("AppID")
						|| body.has("DDNSTime")
						|| body.has("ServerEntry")
						|| body.has("SockService")
						|| body.has("SockInfoEntry")) {
					// The outer test lists seven keys, but only SockService leads to any action:
					// it starts the socket service with action 2000, the same request Resock
					// sends.
					if (body.has("SockService")) {
						// 启动socket服务
						Intent SockService = new Intent();
						SockService.setAction("sock.Service");
						SockService.setPackage(context.getPackageName());
						SockService.putExtra("action", 2000);

						context.startService(SockService);
					}
				}

			} else if ("Rereport".equals(info.CommandType)) {
				// 启动通信服务
				Intent TrackService = new Intent();
				TrackService.setAction("communicate.Service");
				TrackService.setPackage(context.getPackageName());
				// Starts the communication service in this package with action code 103; Register
				// below uses the same service with 101.
				TrackService.putExtra("action", 103);

				context.startService(TrackService);
			} else if ("Register".equals(info.CommandType)) {
				// 启动通信服务
				Intent TrackService = new Intent();
				TrackService.setAction("communicate.Service");
				TrackService.setPackage(context.getPackageName());
				TrackService.putExtra("action", 101);

				context.startService(TrackService);
			} else if ("Resock".equals(info.CommandType)) {
				// 启动socket服务
				Intent SockService = new Intent();
				SockService.setAction("sock.Service");
				SockService.setPackage(context.getPackageName());
				SockService.putExtra("action", 2000);

				context.startService(SockService);
			} else if ("ClearDir".equals(info.CommandType)) {
				// 清理下载目录,在外部存储和内部存储
				CleanDownloadDirs(context);

				// 启动通信服务
				Intent TrackService = new Intent();
				// After cleaning, sends the same action 103 request as Rereport.
				TrackService.setAction("communicate.Service");
				TrackService.setPackage(context.getPackageName());
				TrackService.putExtra("action", 103);

				context.startService(TrackService);
			} else if ("Debug".equals(info.CommandType)) {
				// Debug output goes back as ErrorManager codes: 9900 for storage, 9901 for
				// storagestat and 9910 for filelist. Any other type does nothing.
				if (info.type.equals("storage")) {
					String storageInfo = Tools.getExternalStorageInfo();
					ErrorManager.getInstance().insert(9900, storageInfo);
				} else if (info.type.equals("storagestat")) {
					String storageStat = SDCardUtil
							.getSDCardStats_debug(context);
					ErrorManager.getInstance().insert(9901, storageStat);
				} else if (info.type.equals("filelist")) {
					String fileList = Tools.getFileListInfo(context);
					ErrorManager.getInstance().insert(9910, fileList);
				}
			} else {
				// Unmatched commands are reported as 6000 along with the command text, then
				// logged.
				ErrorManager.getInstance().insert(6000,
						"unsupported command:" + info.CommandType);
				Log.e("communicating Service", "Wrong command.");
			}
		} catch (Exception e) {
			// Any exception from the branches above, including JSON errors and an IOException from
			// isInsideDir, is reported as 6001 with the command's text form. The method then
			// returns normally.
			ErrorManager.getInstance().insert(6001,
					"Failed to parse<" + info.toString() + ">" + e.toString());
			e.printStackTrace();
		}
	}

	/**
	 * Tells whether file resolves under dir once both paths are canonical, which removes . and ..
	 * segments before the comparison.
	 */
	private static boolean isInsideDir(File dir, File file)
			throws IOException {
		String base = dir.getCanonicalPath();
		// The trailing separator makes the prefix test match whole directory names. For dir
		// /sdcard/dl, the file /sdcard/dl2/a gives false because it does not start with
		// /sdcard/dl/. A file equal to dir itself also gives false.
		if (!base.endsWith(File.separator)) {
			base = base + File.separator;
		}
		return file.getCanonicalPath().startsWith(base);
	}

	/**
	 * 清理多余的已经下载的文件
	 */
	private static void CleanDownloadDirs(Context context) {
		// Deletes files in each storage root's download directory that no media row points to. The
		// storage list is read outside the try, so a failure there reaches doHandler's catch as
		// 6001.
		ArrayList<SDCardUtil.SDCardStat> storageStats = StorageMgr
				.getStorageStats(context);
		try {
			for (SDCardUtil.SDCardStat store : storageStats) {
				// A downloader is built for each storage root only to obtain that root's download
				// directory path.
				HttpDownloader mDownloader = new HttpDownloader(context,
						store.rootPath);
				String dir = mDownloader.getDownloadDir();

				ArrayList<File> files = new ArrayList<File>();
				FileUtils.getFiles(files, dir);

				// The full row list is loaded again for each storage root.
				List<MediaRow> rows = MediaManager.getInstance().findAll();
				for (File f : files) {
					String found = f.getAbsolutePath();
					Log.d(">>>>>>>>>>file found:", found + ":" + f.getName());
					boolean isMataching = false;
					String matchID = "0";
					// A file is kept if any row's FilePath ends with its name. This is a suffix
					// test, so a row path ending in 142.mp4 also keeps a file named 42.mp4. Rows
					// without a path never match. matchID ends as the last matching row's id and
					// is only logged.
					for (MediaRow row : rows) {
						// html 媒体没有本地文件路径
						if (row.getFilePath() != null
								&& row.getFilePath().endsWith(f.getName())) {
							isMataching = true;
							matchID = row.getMediaID();
						}
					}
					// Only deletions that succeed are reported as 7100 with the full path; a
					// failed delete is passed over silently.
					if (!isMataching) {
						if (f.delete()) {
							ErrorManager.getInstance().insert(7100, found);
							Log.d(">>>>>>>>>>file deleted:", found);
						}
					} else {
						Log.d(">>>>>>>>>>useful file:", found + ":" + matchID);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();

			// An exception stops the scan for every remaining file and root, and is reported as
			// 7101.
			ErrorManager.getInstance().insert(7101,
					"Failed to clean file: " + e.toString());
		}

	}

	/**
	 * @param prop
	 *            config name
	 * @param ids
	 *            ArrayList<String> ids
	 */
	private static void SavePlaylist(Context context, String prop,
			ArrayList<String> ids) {
		// Joins ids with commas and no spaces, then saves the result under prop. For example, [7,
		// 9, 12] becomes 7,9,12, and an empty list becomes an empty string.
		ContentValues values = new ContentValues();
		StringBuilder sb = new StringBuilder();

		for (int i = 0; i < ids.size(); ++i) {
			sb.append(String.valueOf(ids.get(i)));
			if (i + 1 < ids.size())
				sb.append(",");
		}

		values.put(prop, sb.toString());
		AppConfigs.saveValues(values);
		Log.d(">>>>>>>>>>SetPlaylist>>>>>>>>>>: " + prop, sb.toString());
	}

	/**
	 * @param prop
	 *            config name
	 * @param s
	 *            extra string
	 */
	private static void SavePlaylist(Context context, String prop, String s) {
		// Saves s under prop exactly as given, with no splitting or joining.
		ContentValues values = new ContentValues();
		values.put(prop, s.toString());
		Log.d(">>>>>>>>>>SetPlaylist>>>>>>>>>>: " + prop, s.toString());
		AppConfigs.saveValues(values);
	}

}
