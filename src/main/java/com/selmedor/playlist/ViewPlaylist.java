/*
 * Keeps the view playlist in step with AppConfigs and turns positions from the Playlist base class
 * into populated MediaInfo objects. Refresh replaces the list and resets the index only when the
 * configured list differs, and the Valid methods refresh first, then skip entries whose media does
 * not exist.
 */
package com.selmedor.playlist;

import com.selmedor.application.AppConfigs;
import com.selmedor.bean.MediaInfo;

import java.util.Arrays;
import java.util.Vector;

public class ViewPlaylist extends Playlist {

	
	public ViewPlaylist() {
        super();
		TAG = "ViewPlaylist";
	}
	
    @Override
    public boolean Refresh() {
    	Vector<String> Playlist = new Vector<>();
    	try {
            String[] playList = AppConfigs.getPlaylistView();
            // If reading the configuration throws, the list stays empty and is compared as such
            // below.
            Playlist.addAll(Arrays.asList(playList));
    	} catch (Exception e) {
			e.printStackTrace();
		}
    	
		synchronized(LOCK)
        {
            mChanged = false;
			// Vector equality compares elements in order, so a reordered playlist also counts as a
			// change and resets the index.
			if(!mPlaylist.equals(Playlist)){
				mChanged = true;
				mPlaylist.clear();
				mPlaylist = Playlist;
				mIndex = -1;
			}
        }
		
		if(mChanged){
			ReloadMedia();
		}
    	
    	return true;
    	
    }
    
    public MediaInfo NextOne()
    {
		MediaInfo mInfo=new MediaInfo();
		mInfo.MediaID=super.Next();
		mInfo.populate();
		return mInfo;
    }
    
    public MediaInfo PreviousOne()
    {
    	MediaInfo mInfo=new MediaInfo();
		mInfo.MediaID=super.Previous();
		mInfo.populate();
		return mInfo;
    }
    
    public MediaInfo CurrentOne()
    {
    	MediaInfo mInfo=new MediaInfo();
		mInfo.MediaID=super.Current();
		mInfo.populate();
		return mInfo;
    }
    
    public MediaInfo NextValidOne()
    {
    	Refresh();
    	
    	MediaInfo mInfo=new MediaInfo();
    	// Tries at most Total() entries: with three entries where only the third exists, the third
    	// is returned; if none exist, the cleared MediaInfo is returned.
    	for(int i=0;i<super.Total();i++)
    	{
    		mInfo.MediaID=super.Next();
    		mInfo.populate();
    		if(mInfo.isExisted())
    		{
    			break;
    		}else{
    			mInfo.Clear();
    		}
    	}
    	return mInfo;
    }
    
    public MediaInfo PreviousValidOne()
    {
    	Refresh();
    	
    	MediaInfo mInfo=new MediaInfo();
    	for(int i=0;i<super.Total();i++)
    	{
    		mInfo.MediaID=super.Previous();
    		mInfo.populate();
    		if(mInfo.isExisted())
    		{
    			break;
    		}else{
    			mInfo.Clear();
    		}
    	}
    	return mInfo;
    }

}
