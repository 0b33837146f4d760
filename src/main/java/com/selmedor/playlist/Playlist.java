/*
 * Base for the playlists: a list of media ID strings plus a cursor, guarded by one lock object.
 * Subclasses fill the list in Refresh, swapping it under LOCK and resetting mIndex to -1 when it
 * changes. Next, Previous and Current then read from it and return "-1" when the list is empty.
 */
package com.selmedor.playlist;

import com.selmedor.bean.MediaInfo;
import com.selmedor.util.Log;

import java.util.Vector;

public abstract class Playlist {

	protected Vector<String> mPlaylist = new Vector<String>();
	/**
	 * -1 means before the first entry, so the first Next lands on index 0.
	 */
	protected int mIndex = -1;
	/**
	 * True only if the last Refresh replaced the list.
	 */
	protected boolean mChanged = false;
	protected String TAG = "base";

	/**
	 * A separate monitor is used because Refresh swaps the mPlaylist reference, so locking on the
	 * list itself would not exclude a concurrent swap.
	 */
	protected final byte[] LOCK = new byte[0];

	public abstract boolean Refresh();
	
	public boolean isPlaylistChanged()
	{
		return mChanged;
	}
	
    /**
     * When the cursor runs past the end, Refresh is called before wrapping to 0, so changes are
     * picked up once per full pass. With three entries and mIndex 2, mIndex becomes 3, Refresh
     * runs and index 0 is returned. Calling Refresh while LOCK is held works because Java monitors
     * are reentrant. Returns "" if anything throws.
     */
    public String Next()
    {
    	try
    	{
    		synchronized(LOCK)
	        {
	        	if(mPlaylist.size() <= 0)
	        	{
	        		Refresh();
	        		if(mPlaylist.size() <= 0)
	        		{
	        			return "-1";
	        		}	
	        	}
	        	
	        	mIndex++;
	        	if(mIndex >= mPlaylist.size())
	        	{
	        		Refresh();
	        		if(mPlaylist.size() <= 0)
	        		{
	        			return "-1";
	        		}
	        		
	        		mIndex=0;
	        	}
	        	
	        	return mPlaylist.get(mIndex).trim();
	        }
    	}
    	catch(Exception e)
    	{
    		e.printStackTrace();
    		return "";
    	}

    }
		
	/**
	 * Steps back, wrapping from index 0 or -1 to the last entry.
	 */
	public String Previous()
	{
		try
    	{
    		synchronized(LOCK)
	        {
	        	if(mPlaylist.size() <= 0)
	        	{
	        		Refresh();
	        		if(mPlaylist.size() <= 0)
	        		{
	        			return "-1";
	        		}	
	        	}

	        	mIndex--;
	        	if(mIndex < 0)
	        	{
	        		mIndex = mPlaylist.size()-1;
	        	}

	        	return mPlaylist.get(mIndex).trim();
	        }
    	}
    	catch(Exception e)
    	{
    		e.printStackTrace();
    		return "";
    	}
	}
	
	public String Current()
	{
		synchronized(LOCK)
        {
	        if(mPlaylist.size() <= 0)
        	{
	        	return "-1";	
        	}
	    
        	if(mIndex < 0)
        	{
        		return mPlaylist.get(0).trim();
        	}
        	else if(mIndex >= mPlaylist.size())
        	{
        		return mPlaylist.get(mPlaylist.size()-1).trim();
        	}
        	
	        return mPlaylist.get(mIndex).trim();
        }
	}
    
	public int Total()
	{
		synchronized(LOCK)
        {
			return mPlaylist.size();
		}
	}
	
	/**
	 * Compares untrimmed IDs exactly and stops at the first match; with no match the cursor stays
	 * where it was.
	 */
	public void SetIndexByMediaID(String mediaID)
	{
		synchronized(LOCK)
        {
			if(mPlaylist.size() <= 0)
				return;
			
			for(int i=0; i<mPlaylist.size(); i++)
			{
				if(mPlaylist.get(i).equals(mediaID))
				{
					mIndex = i;
					break;
				}
			}
		}
	}
	
	public void Clear()
	{
		mPlaylist.clear();
		mIndex = -1;
		mChanged = false;
	}
	
	/**
	 * One MediaInfo is reused and cleared after each populate, so no values carry over to the next
	 * ID.
	 */
	public void ReloadMedia()
	{
		synchronized(LOCK)
		{
			//重刷该playlist里面的所有Media，但不需要其具体的值，只要保证数据始终是新的即可;
			if(mPlaylist != null)
			{
				MediaInfo mediaInfo = new MediaInfo();
				for(String mediaid : mPlaylist)
				{
					mediaInfo.MediaID = mediaid;
					mediaInfo.populate();
					mediaInfo.Clear();
				}
			}
		}
	}
	
	/**
	 * Logs the IDs comma-separated, including a trailing comma, under a tag built from TAG.
	 */
	public void Print()
	{
		StringBuilder sb = new StringBuilder();
		
	    for (String temp : mPlaylist)
	    {
	    	sb.append(temp).append(",");
	    }
	    
	    Log.i(">>>>>>>>>>>>>>Playlist:(" + TAG + ")", sb.toString());
	}
	
}
