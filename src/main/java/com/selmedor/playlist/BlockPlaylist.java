/*
 * Supplies the media IDs for one display window, chosen by the number given to the constructor. In
 * windows mode the list comes from a JSON array of per-window playlists in AppConfigs; otherwise
 * the dual-screen main list is used. Refresh runs before each NextValidOne or PreviousValidOne so
 * configuration changes are picked up, and a changed list is reloaded and logged.
 */
package com.selmedor.playlist;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.selmedor.application.AppConfigs;
import com.selmedor.bean.MediaInfo;
import com.selmedor.bean.PlaylistInfo;
import com.selmedor.communicate.gson.NullStringToEmptyAdapterFactory;

import java.util.Arrays;
import java.util.Vector;

import org.json.JSONArray;

public class BlockPlaylist extends Playlist {

	/**
	 * Matched against each PlaylistInfo.inwindow and also put into TAG for log output.
	 */
	private int mInWindow = 0;
	
	public BlockPlaylist(int window)
	{
		mInWindow = window;
		TAG = "BlockPlaylist(" + mInWindow + ")";
	}

	/**
	 * In windows mode, an empty or missing configuration returns false before the lock and leaves
	 * the current list untouched. Otherwise each array element is parsed into a PlaylistInfo. The
	 * first one whose inwindow equals mInWindow and whose media is non-null supplies the list. For
	 * example, with mInWindow 2 and elements for windows 1 and 2, the second one's media is used.
	 * If none match, or parsing throws, the list becomes empty.
	 */
	@Override
	public boolean Refresh() 
	{
		Vector<String> temp = new Vector<String>();
		try
		{
			if(AppConfigs.getWindowsMode())
			{
				String windowplaylist = AppConfigs.getWindowsPlaylist();
				if(windowplaylist == null || windowplaylist.isEmpty())
					return false;
				
				JSONArray jsonArray = new JSONArray(windowplaylist);
				for(int i=0; i<jsonArray.length(); i++)
				{
	    			Gson gson = new GsonBuilder().registerTypeAdapterFactory(new NullStringToEmptyAdapterFactory()).create();
					PlaylistInfo playlist = gson.fromJson(String.valueOf(jsonArray.get(i)), PlaylistInfo.class);
				
					if(playlist != null && playlist.inwindow == mInWindow && playlist.media != null)
					{
						temp.addAll(Arrays.asList(playlist.media));
						break;
					}
				}
			}
			else
			{
				temp.addAll(Arrays.asList(AppConfigs.getPlaylistDualMain()));
			}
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
			Print();
		}
				
		return true;
	}

	/**
	 * Returns the entry at the cursor without moving it or checking isExisted(). Current clamps a
	 * -1 or too-large index to the ends of the list.
	 */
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
     * last and refreshes only when the list is empty.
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
