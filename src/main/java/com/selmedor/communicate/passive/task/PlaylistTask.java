/*
 * Saves a playlist sent by the server and announces which list changed. The type string is mapped
 * to an index; the playlist is saved through ConfigPlaylist, the save is recorded in ErrorMgr, and
 * a CfgChangedSet is posted only if a change was added to it.
 */
package com.selmedor.communicate.passive.task;

import com.selmedor.application.config.ConfigPlaylist;
import com.selmedor.bean.config.CfgChangedEnum;
import com.selmedor.communicate.bean.CfgChangedSet;
import com.selmedor.communicate.bean.passive.SetPlaylistInfo;
import com.selmedor.middle.error.ErrorMgr;

import org.greenrobot.eventbus.EventBus;

public class PlaylistTask
{
	private static final String TAG = PlaylistTask.class.getSimpleName();

	public static void doSavePlaylist(SetPlaylistInfo info)
	{
		CfgChangedSet cfgChanged = new CfgChangedSet();
		//SAVE LIST
		String type = info.type;
		int index = -1;
		// The type maps to an index, for example "audio" to 1. An unknown type leaves -1, so
		// nothing is saved or posted, and a null type throws NullPointerException from the string
		// switch.
		switch(type)
		{
			case "view":
				index = 0;
				break;
			case "audio":
				index = 1;
				break;
			case "windows":
				index = 2;
				break;
			case "window":
				index = 3;
				break;
			case "subtitle":
				index = 4;
				break;
		}
		switch (index)
		{
			case 0:
				if (ConfigPlaylist.SavePlaylist(info))
				{
					ErrorMgr.getInstance()
					        .insert(3, info);

					cfgChanged.add(CfgChangedEnum.PLAYLIST);
				}
				break;
			case 1:
				if (ConfigPlaylist.SavePlaylist(info))
				{
					ErrorMgr.getInstance()
					        .insert(4, info);

					cfgChanged.add(CfgChangedEnum.AUDIOLIST);
				}
				break;
			// "windows" and "window" are handled the same way: both record code 6, mark WINDOWLIST
			// and carry in_window along.
			case 2:
				if (ConfigPlaylist.SavePlaylist(info))
				{
					ErrorMgr.getInstance()
					        .insert(6, info);

					cfgChanged.add(CfgChangedEnum.WINDOWLIST);
					cfgChanged.iINWINDOW = info.in_window;
				}
				break;
			case 3:
				if (ConfigPlaylist.SavePlaylist(info))
				{
					ErrorMgr.getInstance()
					        .insert(6, info);

					cfgChanged.add(CfgChangedEnum.WINDOWLIST);
					cfgChanged.iINWINDOW = info.in_window;
				}
				break;
			case 4:
				if (ConfigPlaylist.SavePlaylist(info))
				{
					ErrorMgr.getInstance()
					        .insert(5, info);

					cfgChanged.add(CfgChangedEnum.SUBTITLELIST);
				}
				break;
		}
		// A failed save or an unknown type leaves the set empty, so no event is posted.
		if (!cfgChanged.isEmpty())
		{
			EventBus.getDefault().post(cfgChanged);
		}
	}
}
