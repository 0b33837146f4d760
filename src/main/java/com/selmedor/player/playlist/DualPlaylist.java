/*
 * Playlist for one side of a dual display, main or vice, read from ConfigPlaylist. Its constructor
 * does not call Refresh. Media is reloaded only when the signature changes, and no status flags
 * are set.
 */
package com.selmedor.player.playlist;

import com.selmedor.application.config.ConfigPlaylist;
import com.selmedor.bean.media.MediaInfo;
import com.selmedor.communicate.bean.passive.SetPlaylistInfo;

public class DualPlaylist extends Playlist {
	public static final String SIDE_MAIN = "main";
	public static final String SIDE_VICE = "vice";
	private String mSide = SIDE_MAIN;
	
	public DualPlaylist(String side){
		// Any side other than SIDE_MAIN reads the vice playlist.
		mSide = side;
		TAG = this.getClass().getSimpleName();
	}
	
	@Override
	public boolean Refresh() {
		SetPlaylistInfo setInfo;
		if(mSide.equals(SIDE_MAIN)){
			setInfo = ConfigPlaylist.getPlaylistDualMain();
		} else {
			setInfo = ConfigPlaylist.getPlaylistDualVice();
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
		
		// The cursor is re-aimed before ReloadMedia here, the reverse order of the audio and block
		// lists.
		if(mChanged){
			SetIndexByMediaID(mCurrentMediaID);
			ReloadMedia();
		}
		return true;
	}
	
	public MediaInfo NextValidOne() {
		MediaInfo mediaInfo;
		// Only existence is checked, not lifetime or schedule. After Total() misses, an empty
		// MediaInfo is returned.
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
