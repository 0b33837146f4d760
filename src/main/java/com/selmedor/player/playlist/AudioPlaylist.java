/*
 * Keeps the audio playlist from ConfigPlaylist in the shared Playlist state and picks playable
 * audio from it. Refresh swaps the list only when the signature changes, then reloads media,
 * recomputes the sync round time and updates the empty-list and no-valid audio flags. NextValidOne
 * and PreviousValidOne move the cursor and set or clear the no-playable flag.
 */
package com.selmedor.player.playlist;

import com.selmedor.application.config.ConfigPlaylist;
import com.selmedor.application.runtime.status.StatusSet;
import com.selmedor.bean.media.MediaInfo;
import com.selmedor.communicate.bean.passive.PlaylistMediaInfo;
import com.selmedor.communicate.bean.passive.SetPlaylistInfo;
import com.selmedor.middle.log.Log;

public class AudioPlaylist extends Playlist {
	
	/**
	 * The constructor loads the playlist at once, so the instance can be used right after it is
	 * created.
	 */
	public AudioPlaylist(){
		TAG = this.getClass().getSimpleName();
		Refresh();
	}
	
	@Override
	public boolean Refresh() {
		SetPlaylistInfo setInfo = ConfigPlaylist.getPlaylistAudio();
	
		if(setInfo == null || setInfo.playlist == null){
			return false;
		}

		// The list, signature and cursor change together under LOCK. A new signature replaces the
		// whole list and resets the cursor to -1, while the same signature keeps the current
		// position.
		synchronized(LOCK){
			mChanged = false;
			mOnSync = setInfo.sync > 0;
			if(!mSignature.equals(setInfo.signature)){
				mChanged = true;
				mPlaylist.clear();
				mPlaylist.clear();
				mPlaylist.addAll(setInfo.playlist);
				mSignature = setInfo.signature;
				mIndex = -1;
			}
		}
		
		ReloadMedia();
		
		// After a change, the cursor is re-aimed at mCurrentMediaID.
		if(mChanged){
			SetIndexByMediaID(mCurrentMediaID);
		}
		
		mRoundTime = 0;
		// The round time is computed only for synced lists and stays 0 otherwise.
		if(mOnSync){
			mSyncBaseTime = setInfo.base_time;
			StatusSet.setNtpCalRequired(true);
			CalculateRoundTime();
		}
		
		if(HasValid()){
			//可能存在大量音频都被过滤掉的情形
			StatusSet.clearError_EmptyAudioList();
			StatusSet.clearError_NoValidAudio();
		} else {
			// There are three outcomes: valid items clear both flags, items with none valid set
			// only NoValidAudio, and an empty list sets both flags.
			if(Total() > 0){
				StatusSet.clearError_EmptyAudioList();
				StatusSet.setError_NoValidAudio();
			} else {
				StatusSet.setError_NoValidAudio();
				StatusSet.setError_EmptyAudioList();
			}
		}
		return true;
	}

	public MediaInfo NextValidOne() {
		MediaInfo mediaInfo;
		// Each position is tried at most once over Total() steps. A full lap with nothing in
		// lifetime, in schedule and existing ends in an empty MediaInfo and sets the
		// NoPlayableAudio flag.
		for(int i=0; i<super.Total(); i++){
			mediaInfo = new MediaInfo(super.Next());
			mediaInfo.populate();
			if(mediaInfo.inLifeTime() && mediaInfo.inScheduleTime()){
				if(mediaInfo.isExisted()){
					StatusSet.clearError_NoPlayableAudio();
					return mediaInfo;
				} else {
					Log.d(TAG, "Audio not existed:"+mediaInfo.MediaID);
				}
			}
		}

		StatusSet.setError_NoPlayableAudio();
		return new MediaInfo();	//所有音乐都不可播放
	}
	
	public MediaInfo PreviousValidOne(){
		MediaInfo mediaInfo;
		for(int i=0; i<super.Total(); i++){
			mediaInfo = new MediaInfo(super.Previous());
			mediaInfo.populate();
			if(mediaInfo.inLifeTime() && mediaInfo.inScheduleTime()){
				if(mediaInfo.isExisted()){
					StatusSet.clearError_NoPlayableAudio();
					return mediaInfo;
				} else {
					Log.d(TAG, "Audio not existed:"+mediaInfo.MediaID);
				}
			}
		}

		StatusSet.setError_NoPlayableAudio();
		return new MediaInfo();	//所有音乐都不可播放
	}
	
	@Override
	public MediaInfo CurrentSyncOne(){
		MediaInfo mediaInfo = super.CurrentSyncOne();
		// An invalid sync pick is turned into an empty sync-audio item instead of being returned
		// as it is.
		if(!mediaInfo.isValid()){
			mediaInfo.setEmptySyncAudio();
		}
		return mediaInfo;
	}
	
	/*
	 * 一轮时长为每个item预期播放时长之和
	 */
	private void CalculateRoundTime(){
		// For example, expected durations of 30, 45 and 60 give a round of 135, which is reported
		// as an int.
		mRoundTime = 0;
		for(PlaylistMediaInfo item: mPlaylist){
			mRoundTime += getExpectedDuration(item.media_id);
		}
		StatusSet.setAudiolistRoundTime((int) mRoundTime);
	}
}
