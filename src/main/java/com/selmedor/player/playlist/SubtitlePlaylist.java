/*
 * Holds the subtitle list from the subtitle playlist config and cycles through entries that report
 * themselves valid. Entries live in mSubtitles and the inherited cursor mIndex indexes them, while
 * inherited methods that read mPlaylist do not see them. Refresh replaces the list only when the
 * signature changes and then updates the empty-subtitle status flag.
 */
package com.selmedor.player.playlist;

import com.selmedor.application.config.ConfigPlaylist;
import com.selmedor.application.runtime.status.StatusSet;
import com.selmedor.bean.media.SubtitleInfo;
import com.selmedor.bean.subtitle.SubtitleMedia;
import com.selmedor.communicate.bean.passive.SetPlaylistInfo;
import com.selmedor.middle.log.Log;

import java.util.List;

public class SubtitlePlaylist extends Playlist {

	public SubtitlePlaylist() {
		super();
		TAG = getClass().getSimpleName();
	}

	/**
	 * mChanged is reset on every call, so it reports only whether this call replaced the list. A
	 * null config or a null subtitle list leaves the current list untouched and returns false.
	 */
	@Override
	public boolean Refresh() {
		SetPlaylistInfo mSetPlaylistInfo = ConfigPlaylist.getPlaylistSubtitle();
		if (mSetPlaylistInfo == null) {
			return false;
		}
		if (null == mSetPlaylistInfo.subtitles) {
			return false;
		}

		synchronized (LOCK) {
			mChanged = false;
			if (!mSignature.equals(mSetPlaylistInfo.signature)) {
				mChanged = true;
				mSubtitles.clear();
				mSubtitles.addAll(mSetPlaylistInfo.subtitles);
				mSignature = mSetPlaylistInfo.signature;
				mIndex = -1;
			}
		}

		// Status is updated only on change, so an unchanged list keeps its previous flag.
		if (mChanged) {
			SetIndexByMediaID(mCurrentMediaID);
			ReloadMedia();

			if (mSubtitles.size() > 0) {
				StatusSet.clearError_EmptySubtitleList();
			} else {
				StatusSet.setError_EmptySubtitleList();
			}
		}
		return true;
	}

	/**
	 * Get next playable media object
	 */
	public SubtitleInfo NextValidOne() {
		// Refreshes only when empty, then rechecks under the lock because the list may still be
		// empty.
		if ((mSubtitles == null) || (mSubtitles.size() <= 0)) {
			Refresh();

			if (!isValid()) {
				SubtitleInfo info = new SubtitleInfo();
				info.setEmptyPlaylist();
				return info;
			}
		}

		synchronized (LOCK) {
			if ((mSubtitles == null) || (mSubtitles.size() <= 0)) {
				SubtitleInfo info = new SubtitleInfo();
				info.setEmptyPlaylist();
				return info;
			}

			// Scans at most one full pass starting after the cursor, e.g. size 3 and mIndex 2
			// checks 0, 1, 2. If none is valid, a plain SubtitleInfo is returned rather than one
			// marked as an empty playlist.
			for (int i = 0; i < mSubtitles.size(); i++) {
				mIndex++;

				if (mIndex >= mSubtitles.size()) {
					mIndex = 0;
				}

				SubtitleMedia mi = mSubtitles.get(mIndex);
				if (mi.isValid()) {
					return new SubtitleInfo(mSubtitles.get(mIndex));
				}
			}
		}
		return new SubtitleInfo();
	}

	/**
	 * Linear lookup by id; returns null when the id is absent.
	 */
	public SubtitleInfo getOne(String media_id) {
		for (SubtitleMedia mi : mSubtitles) {
			if (mi.media_id.equals(media_id)) {
				return new SubtitleInfo(mi);
			}
		}
		return null;
	}

	public boolean isValid() {
		synchronized (LOCK) {
			if ((mSubtitles == null) || (mSubtitles.size() <= 0)) {
				return false;
			}

			for (SubtitleMedia mi : mSubtitles) {
				if (mi.isValid()) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Order-sensitive, element-wise comparison with the current list; null or a size mismatch
	 * gives false.
	 */
	private boolean equals2(List<SubtitleMedia> subtitles2) {
		if (subtitles2 == null) {
			return false;
		}
		if (subtitles2.size() != mSubtitles.size()) {
			return false;
		}

		for (int i = 0; i < mSubtitles.size(); i++) {
			SubtitleMedia m2 = subtitles2.get(i);
			if (!mSubtitles.get(i).equals(m2)) {
				return false;
			}
		}
		return true;
	}

	@Override
	public void Print() {
		String str = "";
		for (SubtitleMedia info : mSubtitles) {
			str += info.media_id + ",";
		}
		Log.i(">>>>>>>Changed Playlist:(" + TAG + ")", str);
	}

	/**
	 * Overrides the base reload so subtitle changes trigger no per-entry media repopulation.
	 */
	@Override
	public void ReloadMedia() {

	}

}
