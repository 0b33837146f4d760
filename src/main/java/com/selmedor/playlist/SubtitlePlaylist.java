/*
 * Cycles through cached subtitle lines read as JSON from AppConfigs and returns the next one that
 * passes SubtitleInfo.isValid(). The cache and its cursor are static, so every instance shares the
 * same lines and position.
 */
package com.selmedor.playlist;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.selmedor.application.AppConfigs;
import com.selmedor.bean.CachedSubtitles;
import com.selmedor.bean.SubtitleInfo;
import com.selmedor.communicate.gson.NullStringToEmptyAdapterFactory;

public class SubtitlePlaylist extends Playlist {

	/**
	 * Static, so a Refresh or NextValidOne on any instance replaces or advances it.
	 */
	private static CachedSubtitles mCachedSubtitles = new CachedSubtitles();
	private static int mCachedIndex = -1;

	public SubtitlePlaylist()
	{
		TAG = "SubtitlePlaylist";
	}

	/**
	 * If parsing throws, an empty CachedSubtitles is compared instead. CachedSubtitles.equals
	 * decides whether to replace the cache, and a replacement restarts the cursor at -1.
	 */
	@Override
	public boolean Refresh() 
	{
		CachedSubtitles cachedsubtitles = new CachedSubtitles();
		try
		{			
			Gson gson = new GsonBuilder().registerTypeAdapterFactory(new NullStringToEmptyAdapterFactory()).create();
			cachedsubtitles = gson.fromJson(AppConfigs.getCachedSubtitle(), CachedSubtitles.class);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		if(mCachedSubtitles == null)
			mCachedSubtitles = new CachedSubtitles();
		
		synchronized(LOCK)
		{
			mChanged = false;
			if (!mCachedSubtitles.equals(cachedsubtitles))
			{
				mChanged = true;
				mCachedSubtitles.items.clear();
				mCachedSubtitles = cachedsubtitles; 
				mCachedIndex = -1;
			}
			
			return true;
		}
	}

    /**
     * Refreshes only when the cache is empty, not on every call. Each item is tried at most once,
     * copying its text and color plus the shared location, speed, size, height and interval. With
     * three items and the cursor at 2, the next try wraps to item 0. Returns a cleared
     * SubtitleInfo when no item is valid.
     */
    public SubtitleInfo NextValidOne()
    {
    	SubtitleInfo one = new SubtitleInfo();
    	if(mCachedSubtitles == null || mCachedSubtitles.items.size() <= 0)
    		Refresh();
    	
		synchronized(LOCK)
        {
			if(mCachedSubtitles == null || mCachedSubtitles.items == null || mCachedSubtitles.items.size() <= 0)
				return one;
			
			for(int i = 0; i < mCachedSubtitles.items.size(); i++)
			{
				mCachedIndex++;
				if(mCachedIndex >= mCachedSubtitles.items.size())
				{
					mCachedIndex=0;
				}
				
				one.Subtitle = mCachedSubtitles.items.get(mCachedIndex).subtitle;
				one.Color = mCachedSubtitles.items.get(mCachedIndex).color;
				one.Location = mCachedSubtitles.location;
				one.Speed = mCachedSubtitles.speed;
				one.Size = mCachedSubtitles.size;
				one.Height = mCachedSubtitles.height;
				one.Interval = mCachedSubtitles.interval;
				
				if (one.isValid())
					return one;
				else
					one.Clear();
			}
        }
		
		return one;
    }
    
}
