/*
 * Holds the playlist of one window, read from ConfigPlaylist according to mSource, and returns
 * playable items with effect and stretch settings applied. Refresh copies the list-level effect,
 * picture time and stretch values, swaps the items when the signature changes, recomputes the
 * round time for synced lists and sets this window's status flags. NextValidOne and
 * PreviousValidOne walk the cursor and filter by lifetime, schedule and existence, and setSetting
 * then fills in display options.
 */
package com.selmedor.player.playlist;

import com.selmedor.application.config.ConfigGet;
import com.selmedor.application.config.ConfigPlaylist;
import com.selmedor.application.runtime.status.StatusSet;
import com.selmedor.bean.media.MediaInfo;
import com.selmedor.communicate.bean.passive.PlaylistMediaInfo;
import com.selmedor.communicate.bean.passive.SetPlaylistInfo;
import com.selmedor.middle.log.Log;

public class BlockPlaylist extends Playlist {
	/**
	 * The window index keys the status flags, the log tag and the window playlist lookup.
	 */
	private int mInWindow = -1;
	public BlockPlaylist(int inWindow, int source){
		mInWindow = inWindow;
		mSource = source;
		TAG = this.getClass().getSimpleName() + "(" + mInWindow + ")";
		Refresh();
	}

	@Override
	public boolean Refresh() {
		SetPlaylistInfo setInfo;
		// Source 10 reads the view playlist; every other source, including 2 and 20, reads the
		// playlist of mInWindow.
		if(mSource == 2){
			setInfo = ConfigPlaylist.getWindowPlaylist(mInWindow);
		} else if(mSource == 20){
			setInfo = ConfigPlaylist.getWindowPlaylist(mInWindow);
		} else if(mSource == 10) {
			setInfo = ConfigPlaylist.getPlaylistView();
		}else {
			setInfo = ConfigPlaylist.getWindowPlaylist(mInWindow);
		}
		
		// The list-level defaults are copied on every refresh, even when the signature is
		// unchanged, so setSetting always sees the latest values.
		mOnSync = setInfo.sync > 0;
		mSyncBaseTime = setInfo.base_time;
		
		mEffect = setInfo.effect;
		mPictureTime = setInfo.pic_time;
		
		mPicStretch = setInfo.pic_stretch;
		mVideoStretch = setInfo.video_stretch;

		// A new signature replaces the items and resets the cursor to -1; after that the cursor is
		// re-aimed at mCurrentMediaID.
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
		
		ReloadMedia();
		
		if(mChanged)
			SetIndexByMediaID(mCurrentMediaID);
		
		mRoundTime = 0;
		if(mOnSync){
			mSyncBaseTime = setInfo.base_time;
			StatusSet.setNtpCalRequired(true);
			CalculateRoundTime();
		}
		
		//需要在此判断播放列表是否为空
		if(HasValid()){
			StatusSet.clearError_EmptyBlockList(mInWindow);
			StatusSet.clearError_BlockNoValidMedia(mInWindow);
		} else {
			if(Total() > 0){
				StatusSet.clearError_EmptyBlockList(mInWindow);
				StatusSet.setError_BlockNoValidMedia(mInWindow);
			} else {
				StatusSet.setError_EmptyBlockList(mInWindow);
				StatusSet.setError_BlockNoValidMedia(mInWindow);
			}
		}

		return true;
	}

	public MediaInfo CurrentOne() {
		// Returns the current ID populated, with no lifetime, schedule or existence filter and no
		// setSetting, unlike the Valid variants.
		MediaInfo mediaInfo = new MediaInfo();
		mediaInfo.MediaID = super.Current();
		mediaInfo.populate();
		return mediaInfo;
	}
	
	public MediaInfo NextValidOne() {
		MediaInfo mediaInfo;
		// At most Total() steps are taken, so a lap with no playable item returns an empty
		// MediaInfo and sets BlockNoPlayableMedia for this window.
		for(int i=0; i<super.Total(); i++){
			mediaInfo = new MediaInfo(super.Next());
			mediaInfo.populate();
			if(mediaInfo.inLifeTime() && mediaInfo.inScheduleTime()){
				if(mediaInfo.isExisted()){
					StatusSet.clearError_BlockNoPlayableMedia(mInWindow);
					return setSetting(mediaInfo);
				} else {
					Log.d(TAG, "Media not existed:"+mediaInfo.MediaID);
				}
			}	
		}
		StatusSet.setError_BlockNoPlayableMedia(mInWindow);
		return new MediaInfo();	//所有媒体都不可播放
	}
	
	public MediaInfo PreviousValidOne() {
		MediaInfo mediaInfo;
		for(int i=0; i<super.Total(); i++){
			mediaInfo = new MediaInfo(super.Previous());
			mediaInfo.populate();
			if(mediaInfo.inLifeTime() && mediaInfo.inScheduleTime()){
				if(mediaInfo.isExisted()){
					StatusSet.clearError_BlockNoPlayableMedia(mInWindow);
					return setSetting(mediaInfo);
				} else {
					Log.d(TAG, "Media not existed:"+mediaInfo.MediaID);
				}
			}	
		}
		StatusSet.setError_BlockNoPlayableMedia(mInWindow);
		return new MediaInfo();	//所有媒体都不可播放
	}
	
	@Override
	public MediaInfo CurrentSyncOne(){
		MediaInfo mediaInfo = super.CurrentSyncOne();
		return setSetting(mediaInfo);
	}
	
	private MediaInfo setSetting(MediaInfo info){
		// Source 2 fills only the values the item left negative, from the list defaults; for
		// example, a picture with Stretch -1 takes mPicStretch. Source 10 always overwrites with
		// the global playback settings, with stretch as 1 or 0. Other sources leave the item
		// unchanged.
		if(mSource == 2){
			if(info.Effect < 0)
				info.Effect = this.mEffect;
			if(info.Stretch < 0){
				if(info.isPicture()){
					info.Stretch = this.mPicStretch;
				} else if(info.isVideo()) {
					info.Stretch = this.mVideoStretch;
				}
			}
		} else if(mSource == 10){
			info.Effect = ConfigGet.playback.AnimationEffect();
			if(info.isPicture()){
				int pictureStretch = ConfigGet.playback.PictureStretch()? 1 : 0;
				info.Stretch = pictureStretch;
			} else if(info.isVideo()) {
				int videoStretch = ConfigGet.playback.VideoStretch()? 1 : 0;
				info.Stretch = videoStretch;
			}
		}
		return info;
	}

	/*
	 * 一轮时长为每个item预期播放时长之和
	 */
	private void CalculateRoundTime(){
		// Sums the expected durations and publishes the total as this window's round time.
		mRoundTime = 0;
		for(PlaylistMediaInfo item: mPlaylist){
			mRoundTime += getExpectedDuration(item.media_id);
		}
		StatusSet.setBlocklistRoundTime(mInWindow, (int) mRoundTime);
	}
}
