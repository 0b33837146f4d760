/*
 * Carries out passive commands: an app-update request is forwarded on the EventBus, and a debug
 * request asks the chosen subsystem for a snapshot, stored through ShotManager or the subsystem's
 * own takeShot.
 */
package com.selmedor.communicate.passive.task;

import com.selmedor.application.config.ConfigInit;
import com.selmedor.application.runtime.shot.ShotBase;
import com.selmedor.application.runtime.shot.ShotManager;
import com.selmedor.application.runtime.status.StatusGet;
import com.selmedor.communicate.bean.common.SimpleValueInfo;
import com.selmedor.communicate.bean.passive.SetDebugInfo;
import com.selmedor.communicate.bean.passive.UpdateAppInfo;
import com.selmedor.communicate.passive.collect.CollectStorage;
import com.selmedor.middle.constant.ActionConst;
import com.selmedor.middle.error.ErrorMgr;
import com.selmedor.storage.StorageDebug;
import com.selmedor.storage.db.FileManager;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;

public class CommandTask
{
	private static final String TAG = CommandTask.class.getSimpleName();

	public CommandTask()
	{

	}

	public static void doUpdateApp(UpdateAppInfo info)
	{
		// With no info, a bare SimpleValueInfo carrying ACTION_UPDATE_APP is posted so subscribers
		// still receive an update request; otherwise the full info is posted as it is.
		if (info == null)
		{
			SimpleValueInfo simple = new SimpleValueInfo();
			simple.action = ActionConst.ACTION_UPDATE_APP;
			EventBus.getDefault().post(simple);
		}
		else
		{
			//action app update
			EventBus.getDefault().post(info);
		}
	}

	public static void doPlayDebug(SetDebugInfo info)
	{
		// Matching is exact and case-sensitive; FileList, ZipDbData, PlaybackCfg, SelfTest and any
		// unknown type do nothing, and a null type throws NullPointerException from the string
		// switch.
		switch(info.type)
		{
			case "SPData":
				ConfigInit.getInstance().takeShot();
				break;

			case "RuntimeStatus":
				// The runtime status is serialized to JSON text and stored in the RUNTIME_INFO
				// snapshot slot.
				ShotManager.set(ShotBase.KeyEnum.RUNTIME_INFO, new StatusGet().toJson().toString());
				break;

			case "FileList":
				break;

			case "ZipDbData":
				break;

			// Download list and media DB requests both take the same FileManager snapshot.
			case "DownloadList":
			case "MediaDbData":
				FileManager.getInstance().takeShot();
				break;

			case "ErrorDbData":
				ErrorMgr.getInstance().takeShot();
				break;

			case "StorageInfo":
				JSONArray storageListArray = CollectStorage.getStorageListArray();
				ShotManager.set(ShotBase.KeyEnum.STORAGE_LIST, storageListArray.toString());
				break;

			case "StorageStat":
				StorageDebug.takeShot();
				break;

			case "PlaybackCfg":
				break;

			case "SelfTest":
				break;

		}
	}
}
