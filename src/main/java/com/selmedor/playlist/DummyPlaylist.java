/*
 * Serves the IDs of the dummy playlist from AppConfigs, with plain and isExisted()-checked
 * navigation in either direction.
 */
package com.selmedor.playlist;

import com.selmedor.application.AppConfigs;
import com.selmedor.bean.MediaInfo;

import java.util.Arrays;
import java.util.Vector;

public class DummyPlaylist extends Playlist {

	public DummyPlaylist()
	{
		TAG = "Dummy";
	}

	/**
	 * A failed configuration read counts as an empty list. A changed list resets mIndex to -1 and
	 * reloads its media, while an unchanged one keeps its position.
	 */
	@Override
	public boolean Refresh() 
	{
		Vector<String> temp = new Vector<String>();
		try
		{			
			temp.addAll(Arrays.asList(AppConfigs.getPlaylistDummy()));
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		synchronized(LOCK)
		{
			mChanged = false;
			if (!mPlaylist.equals(temp))
			{
				mChanged = true;
				mPlaylist.clear();
				mPlaylist = temp;
				mIndex = -1;
			}
		}

		if(mChanged)
		{
			ReloadMedia();
		}
		
		return true;
	}

	/**
	 * No explicit refresh and no isExisted() check. Next reloads only when the list is empty or
	 * the cursor wraps past the end.
	 */
	public MediaInfo NextOne()
	{
		MediaInfo mediaInfo = new MediaInfo();
		mediaInfo.MediaID = super.Next();
		mediaInfo.populate();

		return mediaInfo;
	}
	
	public MediaInfo PreviousOne()
	{
		MediaInfo mediaInfo = new MediaInfo();
		mediaInfo.MediaID = super.Previous();
		mediaInfo.populate();

		return mediaInfo;
	}
	
	public MediaInfo CurrentOne()
	{
		MediaInfo mediaInfo = new MediaInfo();
		mediaInfo.MediaID = super.Current();
		mediaInfo.populate();

		return mediaInfo;
	}
	
    public MediaInfo NextValidOne()
    {
    	Refresh();

		MediaInfo mediaInfo = new MediaInfo();
		for(int i = 0; i < super.Total(); i++)
		{
			mediaInfo.MediaID = super.Next();

			mediaInfo.populate();
			if (mediaInfo.isExisted())
				return mediaInfo;
			else
				mediaInfo.Clear();
		}
		
		return mediaInfo;
    }
    
    /**
     * Walks backwards over at most Total() entries. Previous wraps from the first entry to the
     * last and, unlike Next, does not refresh on wrap.
     */
    public MediaInfo PreviousValidOne()
    {
    	Refresh();

		MediaInfo mediaInfo = new MediaInfo();
		for(int i = 0; i < super.Total(); i++)
		{
			mediaInfo.MediaID = super.Previous();

			mediaInfo.populate();
			if (mediaInfo.isExisted())
				return mediaInfo;
			else
				mediaInfo.Clear();
		}
		
		return mediaInfo;
    }
    
}
