/*
 * Handles a download command for one media file. It validates the command, builds a target path
 * inside the download dir of a storage with enough room, keeps a DownloadInfo row in FileManager,
 * and starts or resumes the transfer through DownloadManager. For an existing row, it updates the
 * row from the command, then restarts, resumes, leaves running, or reports the file as finished,
 * depending on the override flag, whether the file exists, and the stored state. Results go out as
 * ErrorMgr codes and MediaEvent posts: 3001 for success, 3003 for already complete, 3004 for a
 * size mismatch.
 */
package com.selmedor.communicate.passive.task;

import com.selmedor.application.MyApplication;
import com.selmedor.application.runtime.status.StatusSet;
import com.selmedor.bean.event.MediaEvent;
import com.selmedor.communicate.bean.passive.DownloadFileInfo;
import com.selmedor.communicate.constants.ConstantValues;
import com.selmedor.middle.log.Log;
import com.selmedor.communicate.http.xUtils.download.DefaultDownloadViewHolder;
import com.selmedor.communicate.http.xUtils.download.DownloadInfo;
import com.selmedor.communicate.http.xUtils.download.DownloadManager;
import com.selmedor.communicate.http.xUtils.download.DownloadState;
import com.selmedor.middle.error.ErrorMgr;
import com.selmedor.storage.Storage;
import com.selmedor.storage.db.FileManager;
import com.selmedor.storage.db.MediaRow;

import java.io.File;
import java.io.IOException;

import org.greenrobot.eventbus.EventBus;
import org.xutils.common.Callback;

public class DownloadTask
{
	private static final String TAG = DownloadTask.class.getSimpleName();

	public static void doDownloadTask(DownloadFileInfo info)
	{
		// An invalid command records 1010 "not valid" and stores nothing.
		if (!info.isValid())
		{
			Log.i(TAG, "doDownloadTask: info not Valid: " + info.media_id + ":file:" + info.file_id);
			ErrorMgr.getInstance().insert(1010, "not valid", info);
			return;
		}
		//HTML items need no download: record them as finished
		if (info.isHTML())
		{
			MediaRow row = new MediaRow(info);
			// The row is saved as FINISHED with no storage check or event, and code 1 is recorded
			// as for a completed download.
			row.setState(DownloadState.FINISHED);
			// 写入数据库
			FileManager.getInstance().saveRow(row);
			ErrorMgr.getInstance().insert(1, info);

			return;
		}
		//GET STORAGE FILE's DIR
		File dir = new Storage().getValidFilesDir(MyApplication.getContext(), info.size);
		// Null means no storage dir has room for info.size.
		if (dir == null)
		{
			ErrorMgr.getInstance().insert(1006, "OutOfStorage");
			return;
		}
		String downloadDir = dir.getPath() + ConstantValues.getDownloadDirName();
		String path = downloadDir + info.filename;
		// If the download dir name ends with a separator, the filename goes inside it, so the base
		// is that dir: "/files/dl/" plus "a.mp4" has base "/files/dl". Otherwise the filename is
		// joined onto the last segment, "/files/dl" plus "a.mp4" gives "/files/dla.mp4", so the
		// base is the parent, "/files".
		File baseDir = downloadDir.endsWith(File.separator)
				? new File(downloadDir)
				: new File(downloadDir).getParentFile();
		// A filename whose canonical path leaves the base, such as one with "../", is rejected
		// with the same record as invalid info.
		if (!isInsideDir(baseDir, new File(path)))
		{
			Log.i(TAG, "doDownloadTask: info not Valid: " + info.media_id + ":file:" + info.file_id);
			ErrorMgr.getInstance().insert(1010, "not valid", info);
			return;
		}
		String filePath = new File(path).getAbsolutePath();

		//CHECK: file in DB
		DownloadInfo row = FileManager.getInstance().getRowByFileId(info.file_id);
		if (row == null)
		{
			// A new row is saved before the download starts, with auto-rename off so the save path
			// stays fixed and auto-resume on; if the save fails, code 3800 is recorded and nothing
			// is downloaded.
			DownloadInfo downloadInfo = new DownloadInfo(info);
			downloadInfo.setFilePath(filePath);
			downloadInfo.setFileSavePath(filePath);
			downloadInfo.setAutoRename(false);
			downloadInfo.setAutoResume(true);
			if (!FileManager.getInstance().saveRow(downloadInfo))
			{
				ErrorMgr.getInstance().insert(3800, "SaveRow()", info);
				return;
			}
			doStartDownload(downloadInfo);
		}
		else
		{
			//UPDATE INFO ONLY
			row.assign(info);
			FileManager.getInstance().saveRow(row);
			//CHECK FILE IN STORAGE
			if (info.override == 1
					|| !FileManager.getInstance().fileExisted(info))
			{
				Log.i(TAG, "downloaded:existed:" + FileManager.getInstance().fileExisted(info));
				//override requested or file missing: download again from scratch
				File file = new File(row.getFileSavePath());
				// The file at the old save path is removed, and progress, length and state are
				// reset, so the transfer starts over at the new path.
				if (file.exists()) file.delete();
				row.setProgress(0);
				row.setFileLength(0);
				row.setState(DownloadState.STOPPED);
				row.setFileSavePath(filePath);
				FileManager.getInstance().saveRow(row);
				doStartDownload(row);
			}
			else
			{
				Log.i(TAG, "downloaded:existed:" + info.media_id + ":file:" + info.file_id + ":progress:" + row.getProgress());
				// ERROR has no break: it moves the save path and then follows the STOPPED branch.
				// A row at 100 percent progress is reported finished, and a lower one is
				// restarted. STARTED and WAITING are left alone, and any unlisted state does
				// nothing.
				switch (row.getState())
				{
					case ERROR:
						row.setFileSavePath(filePath);
					case STOPPED:
						if (row.getProgress() >= 100)
						{
							sendDownloadEvent(row, 3003);
							ErrorMgr.getInstance().insert(11, row);
						}
						else
						{
							doStartDownload(row);
						}
						break;

					case STARTED:
						break;

					case WAITING:
						break;

					case FINISHED:
						sendDownloadEvent(row, 3003);
						ErrorMgr.getInstance().insert(11, row);
						break;
				}
			}
		}
	}

	/**
	 * Each callback override calls the DefaultDownloadViewHolder method first (with a null view)
	 * before adding logs and records; an exception from startDownload itself is recorded as 1010.
	 */
	private static void doStartDownload(DownloadInfo downloadInfo)
	{
		try
		{
			DefaultDownloadViewHolder callback = new DefaultDownloadViewHolder(null, downloadInfo)
			{

				@Override
				public void onSuccess(File fileResult)
				{
					super.onSuccess(fileResult);
					Log.i(TAG, "downloadManager():onSuccess: " + downloadInfo.getFileID() + ":" + fileResult.getAbsolutePath());
					StatusSet.setNeedReportStorage(true);
					// The storage-report flag is set either way. A length that differs from the
					// announced size records 1100 with both numbers, for example "size:900:1000",
					// and posts 3004 instead of 3001.
					if (fileResult.length() != downloadInfo.getSize())
					{
						Log.i(TAG, "downloadManager():onSuccess:BadFile: " + fileResult.length() + ":" + downloadInfo.getSize());
						ErrorMgr.getInstance()
						        .insert(1100, "size:" + fileResult.length() + ":" + downloadInfo.getSize());

						sendDownloadEvent(downloadInfo, 3004);
						return;
					}
					ErrorMgr.getInstance().insert(1, downloadInfo);
					sendDownloadEvent(downloadInfo, 3001);
				}

				@Override
				public void onError(Throwable ex, boolean isOnCallback)
				{
					super.onError(ex, isOnCallback);
					ex.printStackTrace();
					ErrorMgr.getInstance().insert(1010, ex.getMessage(), downloadInfo);
					Log.i(TAG, downloadInfo.getFileID() + " onError()" + Thread.currentThread().getName());
				}

				@Override
				public void onLoading(long total, long current)
				{
					super.onLoading(total, current);
					// The logged percentage is current*100/total, so 250 of 1000 bytes logs 25.
					Log.i(TAG, downloadInfo.getFileID() + " onLoading()" + Thread.currentThread().getName() + ": " + current * 100L / total);
				}

				@Override
				public void onCancelled(Callback.CancelledException cex)
				{
					super.onCancelled(cex);
					Log.i(TAG, downloadInfo.getFileID() + " onCancelled()" + Thread.currentThread().getName());
				}

				@Override
				public void onStarted()
				{
					super.onStarted();
					Log.i(TAG, downloadInfo.getFileID() + " onStarted()" + Thread.currentThread().getName());

					// Code 10 marks the transfer as started.
					ErrorMgr.getInstance().insert(10, downloadInfo);
				}

			};
			DownloadManager.getInstance()
			               .startDownload(downloadInfo, callback);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			ErrorMgr.getInstance().insert(1010, e.getMessage());
		}
	}

	/**
	 * Canonical paths resolve ".." and links: with base "/files/dl", "/files/dl/../x" becomes
	 * "/files/x" and fails. The added separator stops "/files/dl2/x" from passing as inside
	 * "/files/dl". A null base or an IOException gives false.
	 */
	private static boolean isInsideDir(File base, File file)
	{
		if (base == null) return false;
		try
		{
			String basePath = base.getCanonicalPath();
			String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
			return file.getCanonicalPath().startsWith(prefix);
		}
		catch (IOException e)
		{
			return false;
		}
	}

	/**
	 * The event takes the row's media id, file id and media type, with the given code as its
	 * action.
	 */
	private static void sendDownloadEvent(DownloadInfo downloadInfo, int code)
	{
		MediaEvent fenceEvent = new MediaEvent();
		fenceEvent.action = code;
		fenceEvent.media_id = downloadInfo.getMediaID();
		fenceEvent.file_id = downloadInfo.getFileID();
		fenceEvent.type = downloadInfo.getMediaType();
		EventBus.getDefault().post(fenceEvent);
	}
}
