/*
 * Removes downloaded content: deletes single items or batches by file id or media id, and sweeps
 * storage for downloaded files that no media row points to. Each deletion is recorded in ErrorMgr.
 * The sweep ends by posting action 103 to the passive service and setting the storage-report flag.
 */
package com.selmedor.communicate.passive.task;

import android.content.Context;

import com.selmedor.application.runtime.status.StatusSet;
import com.selmedor.communicate.bean.CommunicateEventInfo;
import com.selmedor.communicate.bean.passive.DeleteFileInfo;
import com.selmedor.communicate.bean.passive.DeleteFilesInfo;
import com.selmedor.communicate.constants.ConstantValues;
import com.selmedor.middle.log.Log;
import com.selmedor.communicate.http.xUtils.download.DownloadInfo;
import com.selmedor.middle.error.ErrorMgr;
import com.selmedor.storage.Storage;
import com.selmedor.storage.db.FileManager;
import com.selmedor.storage.db.MediaManager;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class DeleteTask
{
	private static final String TAG = DeleteTask.class.getSimpleName();

	public static void doDeleteTask(DeleteFileInfo info)
	{
		// A positive file_id wins and media_id is then ignored. Otherwise media_id must be numeric
		// and above 0: "0" does nothing, and non-numeric text throws NumberFormatException to the
		// caller. Both paths record code 2.
		if (info.file_id > 0)
		{
			FileManager.getInstance().deleteFile(info.file_id);
			ErrorMgr.getInstance().insert(2, info);
		}
		else
		if (!info.media_id.isEmpty()
		    && (Integer.parseInt(info.media_id) > 0))
		{
			MediaManager.deleteMedia(info.media_id);
			ErrorMgr.getInstance().insert(2, info);
		}
	}

	public static void doDeletesTask(DeleteFilesInfo info)
	{
		// Items run in list order, and an exception from one item stops the ones after it.
		for (DeleteFileInfo delInfo : info.items)
		{
			doDeleteTask(delInfo);
		}
	}

	//Deletes files in storage that no media row refers to
	public static void doCleanStorage(Context context)
	{
		// Media rows are loaded once before the scan and checked against every file found.
		ArrayList<File> filesDirs = new Storage().getAllFilesDir(context);
		List<DownloadInfo> downloadInfoFilters = MediaManager.findAll();
		try
		{
			for (File dir : filesDirs)
			{
				FileFilter filter = new FileFilter()
				{
					public boolean accept(File file)
					{
						// Only regular files are considered, and any path containing ".thumnail"
						// is skipped.
						if (!file.isFile()) return false;
						if (file.getAbsolutePath().contains(".thumnail"))
						{
							return false;
						}

						return true;
					}
				};
				// Downloads are saved in the download dir under each files dir; a storage without one is skipped.
				File[] filesFound = new File(dir.getPath() + ConstantValues.getDownloadDirName()).listFiles(filter);
				if (filesFound == null) continue;
				for (File file : filesFound)
				{
					String fileName = file.getAbsolutePath();
					Log.d(TAG, ">>file found: " + fileName + ":" + file.getName());
					boolean found = false;
					// A file counts as referenced when any row's file path ends with its name; for
					// example, a row path ending "/myclip.mp4" also keeps a file named "clip.mp4".
					for (DownloadInfo row : downloadInfoFilters)
					{
						if (row.getFilePath()
								.endsWith(file.getName()))
						{
							row.getMediaID();
							found = true;
						}
					}
					if (!found)
					{
						// Only deletions that succeed are recorded (code 7100); a file that cannot
						// be deleted stays with no record.
						if (file.delete())
						{
							ErrorMgr.getInstance().insert(7100, fileName);
							Log.d(TAG, ">>file deleted: " + fileName);
						}
					}
				}
			}

		}
		catch (Exception e)
		{
			// An exception stops the sweep of the remaining dirs and records code 7101; the event
			// and flag below are still sent.
			e.printStackTrace();
			ErrorMgr.getInstance().insert(7101, "Failed to clean file: " + e.toString());
		}

		CommunicateEventInfo eventInfo = new CommunicateEventInfo();
		eventInfo.dest = "passive.Service";
		eventInfo.action = 103;
		EventBus.getDefault().post(eventInfo);

		StatusSet.setNeedReportStorage(true);
	}
}
