/*
 * Loads the main view playlist from config and picks what to show next, previous or now. The
 * constructor runs Refresh at once, so the list is ready on creation. Refresh copies the list when
 * the signature changes, records sync mode, and in sync mode recomputes mRoundTime for
 * CurrentSyncOne. NextValidOne and PreviousValidOne step the base cursor, skip entries outside
 * their lifetime or schedule or whose media is missing, and fall back to a default view media.
 */
package com.selmedor.player.playlist;

import com.selmedor.application.config.ConfigGet;
import com.selmedor.application.config.ConfigPlaylist;
import com.selmedor.application.runtime.status.StatusSet;
import com.selmedor.bean.media.MediaInfo;
import com.selmedor.communicate.bean.passive.PlaylistMediaInfo;
import com.selmedor.communicate.bean.passive.SetPlaylistInfo;
import com.selmedor.middle.log.Log;

public class ViewPlaylist extends Playlist {

	public ViewPlaylist() {
		super();
		TAG = getClass().getSimpleName();
		Refresh();
	}

	/**
	 * Sync mode and media reload run on every call, even when the signature matches, so a changed
	 * sync flag takes effect without a new list.
	 */
	@Override
	public boolean Refresh() {
		SetPlaylistInfo mSetPlaylistInfo = ConfigPlaylist.getPlaylistView();
		if (mSetPlaylistInfo == null){
			Log.i(TAG, "playlist is null");
			return false;
		}
		if (mSetPlaylistInfo.playlist == null){
			Log.i(TAG, "playlist is null");
			return false;
		}

		synchronized (LOCK) {
			mChanged = false;
			mOnSync = (mSetPlaylistInfo.sync > 0);
			if (!mSignature.equals(mSetPlaylistInfo.signature)) {
				mChanged = true;
				mPlaylist.clear();
				mPlaylist.addAll(mSetPlaylistInfo.playlist);
				mSignature = mSetPlaylistInfo.signature;
				mIndex = -1;
			}
		}

		ReloadMedia();
		if (this.mChanged){
			SetIndexByMediaID(mCurrentMediaID);
		}

		// Reset first, so outside sync mode mRoundTime stays 0 and CurrentSyncOne returns an empty
		// MediaInfo.
		mRoundTime = 0;
		if (this.mOnSync) {
			mSyncBaseTime = mSetPlaylistInfo.base_time;
			StatusSet.setNtpCalRequired(true);

			CalculateRoundTime();
		}

		// There are three outcomes: an allowed entry clears both errors, entries with none allowed
		// flag no-valid-media, and an empty list flags both.
		if (HasValid()) {
			StatusSet.clearError_EmptyPlaylist();
			StatusSet.clearError_NoValidMedia();
		} else if (Total() > 0) {
			StatusSet.clearError_EmptyPlaylist();
			StatusSet.setError_NoValidMedia();
		} else {
			StatusSet.setError_NoValidMedia();
			StatusSet.setError_EmptyPlaylist();
		}

		return true;
	}

	/**
	 * Builds full media info for the entry under the cursor, using the clamped id from Current.
	 */
	public MediaInfo CurrentOne() {
		MediaInfo mi = new MediaInfo();
		mi.MediaID = super.Current();
		mi.populate();
		return mi;
	}

	/**
	 * Get next playable media object
	 */
	public MediaInfo NextValidOne() {
		// Tries at most Total() entries, one full pass, with each Next call moving the cursor; the
		// cursor stays on the returned entry.
		for (int i = 0; i < super.Total(); i++) {
			MediaInfo mi = new MediaInfo(super.Next());
			mi.populate();

			if (!mi.inLifeTime()) continue;
			if (!mi.inScheduleTime()) continue;

			if (!mi.isExisted()){
				Log.d(TAG, "Media not existed:" + mi.MediaID);
				continue;
			}

			StatusSet.clearError_NoPlayableMedia();
			return mi;
		}

		// No entry passed the filters, so this flags it and falls back to the default view media.
		StatusSet.setError_NoPlayableMedia();
		MediaInfo mi = new MediaInfo();
		return mi.getDefaultViewMedia();
	}

	/**
	 * Get previous playable media object
	 */
	public MediaInfo PreviousValidOne() {
		for (int i = 0; i < super.Total(); i++) {
			MediaInfo mi = new MediaInfo(super.Previous());
			mi.populate();

			if (!mi.inLifeTime()) continue;
			if (!mi.inScheduleTime()) continue;

			if (!mi.isExisted()){
				Log.d(TAG, "Media not existed:" + mi.MediaID);
				continue;
			}

			StatusSet.clearError_NoPlayableMedia();
			return mi;
		}

		StatusSet.setError_NoPlayableMedia();
		MediaInfo mi = new MediaInfo();
		return mi.getDefaultViewMedia();
	}

	@Override
	public MediaInfo CurrentSyncOne() {
		return super.CurrentSyncOne();
	}

	/**
	 * Sums getExpectedDuration over all entries, matching the durations CurrentSyncOne walks, and
	 * publishes the total to status.
	 */
	private void CalculateRoundTime() {
		mRoundTime = 0;
		for (PlaylistMediaInfo pmi : mPlaylist) {
			mRoundTime += getExpectedDuration(pmi.media_id);
		}
		StatusSet.setPlaylistRoundTime((int) mRoundTime);
	}

	/**
	 * Alternate sum that takes video length from the entry's own duration field and adds nothing
	 * for audio or other kinds.
	 */
	private void CalculateRoundTime0() {
		mRoundTime = 0;

		for (PlaylistMediaInfo pmi : mPlaylist) {
			MediaInfo mi = new MediaInfo(pmi);
			mi.populateProp();

			if (mi.isVideo()){
				mRoundTime += pmi.duration;
				mRoundTime += ConfigGet.sync.SyncVideoGap();
			} else if (mi.isPicture()){
				mRoundTime += ConfigGet.playback.DefaultPictureTime();
			} else if (mi.isHTML()){
				mRoundTime += ConfigGet.playback.DefaultHTMLTime();
			}
		}
		StatusSet.setPlaylistRoundTime((int) mRoundTime);
	}

}
