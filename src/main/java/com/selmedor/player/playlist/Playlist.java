/*
 * Keeps an ordered media list with a cursor and answers which entry plays next, previous, now, or
 * at this moment of a synchronized loop. Subclasses fill the list in Refresh, and Next and
 * Previous call Refresh when the list is empty. Cursor moves and list replacement hold LOCK. For
 * synchronized play, CurrentSyncOne maps NTP time onto the loop using the sync base time and
 * mRoundTime, which a subclass must set beforehand.
 */
package com.selmedor.player.playlist;

import com.selmedor.application.config.ConfigGet;
import com.selmedor.bean.media.MediaInfo;
import com.selmedor.bean.subtitle.SubtitleMedia;
import com.selmedor.communicate.bean.passive.PlaylistMediaInfo;
import com.selmedor.middle.log.Log;
import com.selmedor.service.ntp.NtpRoutine;

import java.util.Vector;

public abstract class Playlist {

	/**
	 * Margin in milliseconds: CurrentSyncOne moves on to the following entry once fewer than 100
	 * ms of the current one remain.
	 */
	private static final long BASIS = 100L;

	/**
	 * 2019-10-09 06:20:00 UTC
	 */
	public static long DEF_BASE_TIME = 1570602000000L;
	protected String TAG = getClass().getSimpleName();

	protected Vector<PlaylistMediaInfo> mPlaylist = new Vector<PlaylistMediaInfo>();
	protected Vector<SubtitleMedia> mSubtitles = new Vector<SubtitleMedia>();

	/**
	 * -1 means no entry is chosen yet, so the first Next lands on index 0 and the first Previous
	 * wraps to the last entry.
	 */
	protected int mIndex = -1;
	protected String mCurrentMediaID = "";
	protected boolean mChanged = false;
	/**
	 * Signature of the loaded list; subclass Refresh replaces the entries only when the incoming
	 * signature differs.
	 */
	protected String mSignature = "000000000";

	/**
	 * Shared monitor guarding the list, the cursor and the signature across threads.
	 */
	protected final byte[] LOCK = new byte[0];

	protected boolean mOnSync = false;
	protected long mSyncBaseTime = 0;
	/**
	 * Length in milliseconds of one full pass of the list; zero or less makes CurrentSyncOne
	 * return an empty result.
	 */
	protected long mRoundTime = 0;

	/**
	 * source type; 10 takes picture durations from the playback config
	 */
	protected int mSource = 10;

	protected int mEffect = -1;
	protected int mPictureTime = 3000;
	protected int mHtmlDuration = 6000000;

	protected int mPicStretch = -1;
	protected int mVideoStretch = -1;

	abstract public boolean Refresh();

	/**
	 * Returns the live vector itself, so callers iterate the shared list; the lock covers only
	 * reading the reference.
	 */
	Vector<PlaylistMediaInfo> _getPlaylist() {
		synchronized (LOCK) {
			return mPlaylist;
		}
	}

	/**
	 * Advances the cursor with wrap-around, e.g. with 3 entries index 2 goes to 0. On an empty
	 * list it tries Refresh once and returns a blank entry if still empty; any exception clears
	 * mCurrentMediaID and yields a blank entry.
	 */
	protected PlaylistMediaInfo Next() {
		try {
			synchronized (LOCK) {
				if (mPlaylist.size() <= 0) {
					Refresh();
					if (mPlaylist.size() <= 0) {
						return new PlaylistMediaInfo();
					}
				}

				mIndex++;
				if (mIndex >= mPlaylist.size()) {
					mIndex = 0;
				}

				mCurrentMediaID = mPlaylist.get(mIndex).media_id;
				return mPlaylist.get(mIndex);
			}
		} catch (Exception e) {
			e.printStackTrace();
			mCurrentMediaID = "";
			return new PlaylistMediaInfo();
		}
	}

	/**
	 * Mirror of Next: steps back and wraps from 0, or from the initial -1, to the last index.
	 */
	protected PlaylistMediaInfo Previous() {
		try {
			synchronized (LOCK) {
				if (mPlaylist.size() <= 0) {
					Refresh();
					if (mPlaylist.size() <= 0) {
						return new PlaylistMediaInfo();
					}
				}

				mIndex--;
				if (mIndex < 0) {
					mIndex = mPlaylist.size() - 1;
				}

				mCurrentMediaID = mPlaylist.get(mIndex).media_id;
				return mPlaylist.get(mIndex);
			}
		} catch (Exception e) {
			e.printStackTrace();
			mCurrentMediaID = "";
			return new PlaylistMediaInfo();
		}
	}

	/**
	 * Returns "-1" for an empty list and clamps an out-of-range cursor to the first or last entry
	 * instead of failing.
	 */
	public String Current() {
		synchronized (LOCK) {
			if (mPlaylist.size() <= 0) {
				return "-1";
			} else if (mIndex < 0) {
				return mPlaylist.get(0).media_id;
			} else if (mIndex >= mPlaylist.size()) {
				return mPlaylist.get(mPlaylist.size() - 1).media_id;
			}
			return mPlaylist.get(mIndex).media_id.trim();
		}
	}

	public int Total() {
		synchronized (LOCK) {
			return mPlaylist.size();
		}
	}

	/**
	 * Counts entries whose MediaInfo reports an allowed play time; HasValid below stops at the
	 * first such entry.
	 */
	public int ValidTotal() {
		int total = 0;
		for (PlaylistMediaInfo pmi : mPlaylist) {
			MediaInfo mi = new MediaInfo(pmi);
			if (mi.isMediaTimeAllowed()) {
				total++;
			}
		}
		return total;
	}

	public boolean HasValid() {
		for (PlaylistMediaInfo pmi : mPlaylist) {
			MediaInfo mi = new MediaInfo(pmi);
			if (mi.isMediaTimeAllowed()) {
				return true;
			}
		}
		return false;
	}

	public boolean isInPlaylist(String mediaID) {
		if (Total() <= 0){
			return false;
		}

		for (PlaylistMediaInfo pmi : mPlaylist) {
			if (pmi.media_id.equals(mediaID)) {
				return true;
			}
		}
		return false;
	}

	public boolean isPlaylistChanged() {
		return this.mChanged;
	}

	protected void SetCurrentMediaID(String mediaID) {
		mCurrentMediaID = mediaID;
	}

	/**
	 * Moves the cursor to the first entry with that id; an unknown id leaves the cursor unchanged.
	 */
	public void SetIndexByMediaID(String mediaID) {
		synchronized (LOCK) {
			if (mPlaylist.size() > 0) {
				for (int i = 0; i < mPlaylist.size(); i++) {
					if (mPlaylist.get(i).media_id.equals(mediaID)) {
						mIndex = i;
						break;
					}
				}
			}
		}
	}

	public void Clear() {
		synchronized (LOCK) {
			mPlaylist.clear();
			mIndex = -1;
			mChanged = false;
		}
	}

	/**
	 * Repopulates media data for each entry by id, reusing one MediaInfo and clearing it between
	 * entries.
	 */
	public void ReloadMedia() {
		Vector<PlaylistMediaInfo> plist = _getPlaylist();
		if (plist != null) {
			MediaInfo mi = new MediaInfo();

			for (PlaylistMediaInfo info : plist) {
				mi.MediaID = info.media_id;
				mi.populate();
				mi.Clear();
			}
		}
	}

	public int getIndex() {
		return mIndex;
	}

	public int getTotal(){
		return _getPlaylist().size();
	}

	public boolean isSync(){
		return mOnSync;
	}

	public void Print() {
		String str = "";
		for (PlaylistMediaInfo pmi : mPlaylist) {
			str += pmi.media_id + ",";
		}
		Log.i(TAG, "Playlist: " + str);
	}

	/**
	 * Finds the entry that should be playing now in a loop that began at the sync base time; the
	 * offset into the current pass is (now - base) % mRoundTime. Entries are walked while summing
	 * their expected durations. E.g. durations 5000 and 3000, round 8000, expired 4950: the first
	 * test 4950 <= 4900 fails and sum becomes 5000, then the second test 4950 <= 7900 passes, so
	 * StartAt lands 50 ms ahead of now.
	 */
	protected MediaInfo CurrentSyncOne() {
		MediaInfo mi = new MediaInfo();

		if (mRoundTime <= 0) {
			Log.i(TAG, "@@@ mRoundTime == 0!");
			return mi;
		}

		long startAt = getSyncBaseTimeMoment();
		long now = NtpRoutine.getInstance().getStandardTime();
		long diff = now - startAt;

		long rounds = diff / mRoundTime;
		long expired = diff % mRoundTime;
		long sum = 0;
		// Absolute start of the current pass, so start + sum gives each entry's absolute start
		// time.
		long start = now - expired;

		for (int i = 0; i < mPlaylist.size(); i++) {
			PlaylistMediaInfo pmi = mPlaylist.get(i);
			mi = new MediaInfo(pmi);
			mi.populateProp();
			mi.OnSync = mOnSync;

			// Uses the same per-entry duration that ViewPlaylist sums into mRoundTime, keeping
			// offsets aligned with the round length.
			mi.Duration = getExpectedDuration(mi.MediaID);

			if (expired <= (sum - BASIS + mi.Duration)) {
				mi.StartAt = start + sum;
				mi.EndAt = mi.StartAt + mi.Duration;

				Log.i(TAG, "MID:" + mi.MediaID + ":idx:" + i
						+ "<mRoundTime:" + mRoundTime
						+ "><Rounds:" + rounds + "><expired:" + expired
						+ "><sum:" + sum + ">" + "<start:" + (mi.StartAt - now)
						+ ">" + "<end:" + (mi.EndAt - now));

				return mi;
			}

			sum += mi.Duration;
		}

		Log.i(TAG, "@@@ NOT Found!");

		// Reached in the last 100 ms of a pass, when the durations add up to less than mRoundTime,
		// or on an empty list. Delay is the wait until the next pass, e.g. 8000 - 7950 = 50.
		mi.Clear();
		mi.Delay = (int) (mRoundTime - expired);

		return mi;
	}

	/**
	 * Expected play time in ms by media kind: video and audio add the sync gap, HTML uses the
	 * configured default, and other kinds use their own duration. A picture keeps its own duration
	 * only above 1000 ms; otherwise source 10 takes the playback default and any other source
	 * takes mPictureTime. E.g. 800 ms with source 10 gives DefaultPictureTime().
	 */
	protected int getExpectedDuration(String mediaID) {
		int duration = 0;
		MediaInfo mi = new MediaInfo(mediaID);
		mi.populateProp();

		if (mi.isVideo()) {
			duration = mi.Duration + ConfigGet.sync.SyncVideoGap();

		} else if (mi.isPicture()) {
			if (mi.Duration > 1000) {
				duration = mi.Duration;
			} else if (this.mSource == 10) {
				duration = ConfigGet.playback.DefaultPictureTime();
			} else {
				duration = this.mPictureTime;
			}

		} else if (mi.isAudio()) {
			duration = mi.Duration + ConfigGet.sync.SyncVideoGap();

		} else if (mi.isHTML()){
			duration = ConfigGet.playback.DefaultHTMLTime();

		} else {
			duration = mi.Duration;
		}
		return duration;
	}

	/**
	 * Configured sync base time, raised to DEF_BASE_TIME when it is unset or earlier.
	 */
	public long getSyncBaseTimeMoment(){
		long baseTime = ConfigGet.sync.SyncBaseTime();
		return (baseTime <= DEF_BASE_TIME) ? DEF_BASE_TIME : baseTime;
	}
}
