/*
 * Forwards playback commands to EventBus subscribers unchanged; only play-item requests are
 * checked first, against the media table.
 */
package com.selmedor.communicate.passive.task;

import com.selmedor.communicate.bean.common.ImHereInfo;
import com.selmedor.communicate.bean.common.PlayItemInfo;
import com.selmedor.communicate.bean.common.PlaySubtitleInfo;
import com.selmedor.communicate.bean.common.PlayTtsInfo;
import com.selmedor.communicate.bean.common.SimpleValueInfo;
import com.selmedor.storage.db.MediaManager;

import org.greenrobot.eventbus.EventBus;

public class PlayTask
{
	private static final String TAG = PlayTask.class.getSimpleName();

	public PlayTask()
	{

	}

	//posts the item only if its media is known
	public static void doPlayItem(PlayItemInfo info)
	{
		// An item whose media_id has no row is dropped with no error record or log line.
		if (MediaManager.getMediaRowByMediaId(info.media_id) != null)
		{
			EventBus.getDefault().post(info);
		}
	}

	public static void doPlaySubtitle(PlaySubtitleInfo info)
	{
		EventBus.getDefault().post(info);
	}

	public static void doPlayTts(PlayTtsInfo info)
	{
		EventBus.getDefault().post(info);
	}

	public static void doPlayNextPrevious(SimpleValueInfo info)
	{
		EventBus.getDefault().post(info);
	}

	public static void doPlayImhere(ImHereInfo info)
	{
		EventBus.getDefault().post(info);
	}
}
