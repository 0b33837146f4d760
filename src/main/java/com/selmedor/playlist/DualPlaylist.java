/*
 * Holds one side of a dual-screen playlist, main or vice, read from AppConfigs. Each refresh
 * compares the lists so that only a real change resets the position.
 */
package com.selmedor.playlist;

import com.selmedor.application.AppConfigs;
import com.selmedor.bean.MediaInfo;

import java.util.Arrays;
import java.util.Vector;

public class DualPlaylist extends Playlist {

	public static final String SIDE_MAIN = "main";
	public static final String SIDE_VICE = "vice";

	/**
	 * Any value other than SIDE_MAIN makes Refresh read the vice list.
	 */
	private String mSide = SIDE_MAIN;
	
	public DualPlaylist(String side)
	{
		TAG = "Dual";
		mSide = side;
		// Loading at construction gives Total and Current entries before the first navigation
		// call.
		Refresh();
	}

	@Override
	public boolean Refresh() 
	{
		Vector<String> temp = new Vector<String>();
		try
		{			
			temp.addAll(Arrays.asList(mSide.equals(SIDE_MAIN) ? AppConfigs.getPlaylistDualMain()
															: AppConfigs.getPlaylistDualVice()));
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
	 * Moves one step without checking isExisted(). An empty list yields the ID "-1", which is
	 * still passed to populate.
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
	
    /**
     * Unlike NextOne, this refreshes first and skips entries whose isExisted() is false, trying
     * each at most once. A cleared MediaInfo means no entry passed.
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
