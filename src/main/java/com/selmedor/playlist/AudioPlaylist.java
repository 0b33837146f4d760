/*
 * Keeps the audio playlist in step with the IDs in AppConfigs and hands out the next or previous
 * entry for which MediaInfo.isExisted() holds.
 */
package com.selmedor.playlist;

import com.selmedor.application.AppConfigs;
import com.selmedor.bean.MediaInfo;

import java.util.Arrays;
import java.util.Vector;

public class AudioPlaylist extends Playlist {

	public AudioPlaylist()
	{
		TAG = "AudioPlaylist";
	}

	/**
	 * If reading the configuration throws, the list is treated as empty. Only a changed list
	 * replaces the current one and resets mIndex to -1, so the following Next returns the first
	 * entry.
	 */
	@Override
	public boolean Refresh() 
	{
		Vector<String> temp = new Vector<String>();
		try
		{			
			temp.addAll(Arrays.asList(AppConfigs.getPlaylistAudio()));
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
     * Refreshes, then tries at most Total() entries, skipping those whose isExisted() is false. If
     * none pass, it returns the cleared MediaInfo rather than null.
     */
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
