/*
 * Follows the same refresh-and-pick cycle as the dual list, for the dummy playlist from
 * ConfigPlaylist. A missing info or list makes Refresh return false, and the constructor does not
 * call Refresh itself.
 */
package com.selmedor.player.playlist;

import com.selmedor.application.config.ConfigPlaylist;
import com.selmedor.bean.media.MediaInfo;
import com.selmedor.communicate.bean.passive.SetPlaylistInfo;

public class DummyPlaylist extends Playlist {
	
	public DummyPlaylist(){
		TAG = this.getClass().getSimpleName();
	}
	
	@Override
	public boolean Refresh() {
		SetPlaylistInfo setInfo = ConfigPlaylist.getPlaylistDummy();

		if(setInfo == null || setInfo.playlist == null){
			return false;
		}
		
		synchronized(LOCK){
			mChanged = false;
			if(!mSignature.equals(setInfo.signature)){
				mChanged = true;
				mPlaylist.clear();
				mPlaylist.addAll(setInfo.playlist);
				mSignature = setInfo.signature;
				mIndex = -1;
			}
		}
		
		// Media is reloaded only on a signature change, after the cursor has been re-aimed at
		// mCurrentMediaID.
		if(mChanged){
			SetIndexByMediaID(mCurrentMediaID);
			ReloadMedia();
		}
		return true;
	}
	
	public MediaInfo NextValidOne() {
		MediaInfo mediaInfo;
		// Existence is the only filter here; an empty MediaInfo means no item in the list exists.
		for(int i=0; i<super.Total(); i++){
			mediaInfo = new MediaInfo(super.Next());
			mediaInfo.populate();
			if(mediaInfo.isExisted()){
				return mediaInfo;
			}	
		}
		
		return new MediaInfo();
	}
	
}
