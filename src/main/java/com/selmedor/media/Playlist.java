/*
 * Keeps an ordered list of media IDs and a cursor into it that wraps around at both ends, while
 * subclasses fill mPlaylist in Refresh. The index starts at -1, so the first Next lands on entry 0
 * and the first Previous on the last entry. Every ID lookup returns -1 on an empty list.
 */
package com.selmedor.media;

import com.selmedor.bean.MediaInfo;

import java.util.Vector;

public abstract class Playlist {
	
	protected Vector<Integer> mPlaylist = new Vector<>();
	protected int mIndex = -1; //mIndex 从0开始

	public abstract boolean Refresh();
	
	public int Next()
	{
		int mediaID = -1;
		
		if (mPlaylist.size() <=0) {
			return mediaID;
		} else {
			mIndex++;
			// Wraps past the end: with 3 entries and mIndex at 2, Next moves it to 3, which resets
			// to 0.
			if(mIndex >= mPlaylist.size())
				mIndex = 0;
			
			mediaID = mPlaylist.get(mIndex);

		}
		return mediaID;
	}
		
	public int Previous()
	{
		int mediaID = -1;
		
		if (mPlaylist.size() <=0) {			
			return mediaID;
		} else {
			mIndex--;
			if(mIndex < 0)
				mIndex = mPlaylist.size() - 1;
			
			mediaID = mPlaylist.get(mIndex);	    
		}
		return mediaID;
	}
	
	public int Current()
	{
		int mediaID = -1;
		if (mPlaylist.size() <=0) {
			return mediaID;
		} else {
			// Before any move (mIndex -1) the first entry is reported without moving the cursor.
			if(mIndex < 0)
				return mPlaylist.get(0);
			if(mIndex >= mPlaylist.size())
				return mPlaylist.get(mPlaylist.size() - 1);
			mediaID = mPlaylist.get(mIndex);
		}
		return mediaID;
	}
	
	public int Index()
	{
		return mIndex;
	}
	
	public int Total()
	{
		return mPlaylist.size();		
	}

	//将mIndex设置为指定的ID
	public void SetIndexByMediaID(int mediaID)
	{
		if(mediaID <=0)
			return;
		if(mPlaylist.size() <=0)
			return;
		
		for(int i=0;i<mPlaylist.size();i++)
		{
			// The stored Integer is unboxed and compared by value; only the first match counts,
			// and an ID not in the list leaves mIndex unchanged.
			if(mPlaylist.get(i) == mediaID)
			{
				mIndex = i;
				break;
			}

		}
	}
	
	public void Clear()
	{
		mPlaylist.clear();
		mIndex = -1;		
	}

	//重载各个媒体信息
	public void ReloadMedia()
	{
		if(mPlaylist != null)
		{
			MediaInfo media = new MediaInfo();
			// One MediaInfo is reused for every ID and cleared after each populate.
			for(int id:mPlaylist)
			{
				media.MediaID = String.valueOf(id);
				media.populate();
				media.Clear();
			}	
		}
	}
}
