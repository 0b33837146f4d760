/*
 * Loads the audio list's media IDs from a content provider into the inherited wrapping playlist.
 * Each cursor step then comes back as a populated MediaInfo. The constructor fills the list at
 * once, and Refresh clears it and resets the index first.
 */
package com.selmedor.media;

import android.database.Cursor;
import android.net.Uri;

import com.selmedor.application.MyApplication;
import com.selmedor.bean.MediaInfo;
import com.selmedor.util.Helpers;

public class AudioPlaylist extends Playlist {

    public AudioPlaylist() {
    	Refresh();
    }

	@Override
	public boolean Refresh()
	{
		Clear();
		Cursor cursor = MyApplication.getInstance().getContentResolver().query(Uri.parse("content://com.selmedor.datacenter.data/audiolist/"), 
				new String[0], null, null, null);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				// The MediaID column is read as text and parsed, so a non-numeric value throws
				// NumberFormatException out of Refresh.
				int mediaID = Integer.parseInt(cursor.getString(cursor.getColumnIndex("MediaID")));
				mPlaylist.add(mediaID);
	      	}
	     } 
		Helpers.CursorClose(cursor);
		return true;
	}

	public MediaInfo NextOne()
	{
		MediaInfo mediainfo = new MediaInfo();
		mediainfo.MediaID = String.valueOf(super.Next());
		mediainfo.populate();
		return mediainfo;
	}

	public MediaInfo PreviousOne()
	{
		MediaInfo mediainfo = new MediaInfo();
		mediainfo.MediaID = String.valueOf(super.Previous());
		mediainfo.populate();
		return mediainfo;
	}

	public MediaInfo NextValidOne()
	{
		MediaInfo mediainfo = new MediaInfo();
		// At most Total() steps, one full lap; if no entry passes isExisted the last one tried is
		// returned, and an empty list returns the fresh, unpopulated MediaInfo.
		for(int i=0; i<super.Total(); i++)
		{
			mediainfo = NextOne();
			if(mediainfo.isExisted()) break;
		}
		
		return mediainfo;
	}	
}
