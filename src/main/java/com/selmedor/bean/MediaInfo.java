/*
 * Describes one media item: its id, type, file path, URL, timing, display and volume options, and
 * the flags that steer how it is resolved. Instances come from a database row, PassiveInfo,
 * RemoteInfo, NextInfo or a Parcel, and writeToParcel mirrors the Parcel constructor field by
 * field. populate fills in path, type and duration from the media store or the local media
 * database. isExisted then decides whether the item has something to play: a URL, a key, a file on
 * disk or an rtsp type.
 */
package com.selmedor.bean;

import android.graphics.BitmapFactory;
import android.os.Parcel;
import android.os.Parcelable;

import com.selmedor.application.MyApplication;
import com.selmedor.communicate.bean.PassiveInfo;
import com.selmedor.communicate.bean.RemoteInfo;
import com.selmedor.manager.errors.ErrorManager;
import com.selmedor.media.MediaStoreUtil;
import com.selmedor.media.db.MediaManager;
import com.selmedor.media.db.MediaRow;

import java.io.File;

public class MediaInfo implements Parcelable, Cloneable {

	public String MediaID = "";
	public String MediaType = "";// video, audio, picture, html....
	public String FilePath = "";
	/**
	 * -1 marks an unknown duration, and populate replaces only a value of 0 or less.
	 */
	public int Duration = -1;
	public int Times = -1;
	public String URL = "";
	public String uri = "";
	public int tvid = -1;

	public int Effect = -1;
	public int MaxDuration = -1;
	public boolean NoMedia = false;
	
	public int ErrCode = 0;
	
	public int FontSize = -1;
	
	public int Interval = -1;
	/**
	 * isWindows reports true for any value of 0 or more, so the -1 default means not in a window.
	 */
	public int InWindow = -1;
	public int FragmentID = -1;
	public int Stretch = -1;
	public int Volume = -1;
	public int Delay = -1;
	
	/**
	 * The PassiveInfo and RemoteInfo constructors set this to true, and equals compares it. An
	 * item built from a database row or NextInfo therefore never equals one with the same content
	 * built from those two.
	 */
	public boolean Refresh = false;
	
	/**
	 * When true, populate returns at once, and isExisted accepts any non-empty URL without
	 * checking the file system.
	 */
	public boolean OnLine = false;
	public boolean OnStore = false;
	/**
	 * Starts at -1 from this initializer, but Clear, and so the no-argument constructor, sets it
	 * to 0. The other non-Parcel constructors keep -1.
	 */
	public int TrysOnErr = -1;
	public String SyncInfo = "";
	public String Key = "";
	public String Params = "";

	public MediaInfo() {
            Clear() ;
	}

	/**
	 * Must read in exactly the order writeToParcel writes. Booleans travel as ints, and any value
	 * above 0 reads back as true.
	 */
	public MediaInfo(Parcel parcel) {
		this.MediaID   = parcel.readString() ;
		this.MediaType = parcel.readString() ;
		this.FilePath  = parcel.readString() ;
		this.Duration  = parcel.readInt() ;
		this.Times 	   = parcel.readInt();
		this.URL	   = parcel.readString() ;
		this.uri 	   = parcel.readString() ;
		this.tvid 	   = parcel.readInt() ;
		this.Effect    = parcel.readInt() ;
		this.MaxDuration = parcel.readInt() ;
		this.NoMedia 	 = parcel.readInt() > 0 ;
		this.ErrCode	 = parcel.readInt() ;
		this.FontSize    = parcel.readInt() ;
		this.Interval    = parcel.readInt() ;
		this.InWindow	 = parcel.readInt() ;
		this.FragmentID  = parcel.readInt() ;
		this.Stretch   	 = parcel.readInt() ;
		this.Volume    	 = parcel.readInt() ;
		this.Delay 	 	 = parcel.readInt() ;
		this.Refresh  	 = parcel.readInt() > 0 ;
		this.OnLine      = parcel.readInt() > 0 ;
		this.OnStore     = parcel.readInt() > 0 ;
		this.TrysOnErr 	 = parcel.readInt() ;
		this.SyncInfo	 = parcel.readString() ;
		this.Key		 = parcel.readString();
		this.Params 	 = parcel.readString();
	}

	/**
	 * Copies only id, type, duration, URL and path, and every other field keeps its initializer
	 * default. A null type is stored as "", which isValid then rejects.
	 */
	public MediaInfo(MediaRow source) {
		this.MediaID = source.getMediaID();
		this.MediaType = source.getMediaType() == null ? "" : source.getMediaType();
		this.Duration = source.getDuration();
		this.URL = source.getUrl();
		this.FilePath = source.getFilePath();
	}

	/**
	 * onstore and online become true only when greater than 0. FilePath stays empty until populate
	 * runs.
	 */
	public MediaInfo(PassiveInfo source) {
		this.MediaID = source.media_id;
		this.MediaType = source.mediatype == null ? "" : source.mediatype;
		this.Duration = source.duration;
		this.Times = source.times;
		this.URL = source.url;
		this.Effect = source.effect;
		this.Volume = source.volume;
		this.Delay = source.delay;
		this.MaxDuration = source.maxduration;
		this.Interval = source.interval;
		this.InWindow = source.inwindow;
		this.Stretch = source.stretch;
		this.OnStore = source.onstore > 0;
		this.OnLine = source.online > 0;
		this.Refresh = true;
	}

	/**
	 * Unlike the PassiveInfo constructor, this one does not copy OnLine, which stays false. It
	 * also takes MediaType without the null-to-empty replacement that the other constructors
	 * apply.
	 */
	public MediaInfo(RemoteInfo source) {
		this.MediaID = source.mediaid;
		this.MediaType = source.type;
		this.Duration = source.duration;
		this.Times = source.times;
		this.URL = source.url;
		this.tvid = source.tvid;
                this.Effect = source.effect;
                this.Volume = source.volume;
                this.Delay = source.delay;
		this.MaxDuration = source.maxduration;
		this.Interval = source.interval;
		this.InWindow = source.inwindow;
		this.FragmentID = source.fragmentid;
		this.Stretch = source.stretch;
		this.OnStore = source.onstore > 0;
		this.Refresh = true;
	}
        
        /**
         * code becomes ErrCode, and syncinfo, key and params pass straight through. The subtitle
         * settings, index, ret and msg are not copied, and NextInfo's default nomedia of -1 gives
         * NoMedia false.
         */
        public MediaInfo(NextInfo next) {
            this.MediaID = next.media_id;
            this.MediaType = next.type ==null ? "" : next.type;
            this.Duration = next.duration;
            this.URL = next.url;
            this.Effect = next.effect;
            this.Volume = next.volume;
            this.ErrCode = next.code;
            this.Interval = next.interval;
            this.InWindow = next.inwindow;
            this.Stretch = next.stretch;
            this.OnStore = next.onstore > 0;
            this.OnLine = next.online > 0;
            this.SyncInfo = next.syncinfo;
	    this.NoMedia = next.nomedia > 0;
            this.Key = next.key;
            this.Params = next.params;
        }
	
	public static final Creator<MediaInfo> getCreator() {
		return CREATOR;
	}

	public static final Parcelable.Creator<MediaInfo> CREATOR = new Creator<MediaInfo>() {
		@Override
		public MediaInfo[] newArray(int size) {
			return new MediaInfo[size];
		}

		@Override
		public MediaInfo createFromParcel(Parcel source) {
			return new MediaInfo(source);
		}
	};

	@Override
	public Object clone() throws CloneNotSupportedException {
		MediaInfo o = null;
		try {
			// Object.clone gives a shallow copy. Every field is a primitive or an immutable
			// String, so the copy is independent.
			o = (MediaInfo) super.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		return o;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int arg1) {
		dest.writeString(this.MediaID);
		dest.writeString(this.MediaType);
		dest.writeString(this.FilePath) ;
		dest.writeInt(this.Duration);
		dest.writeInt(this.Times);
		dest.writeString(this.URL);
		dest.writeString(this.uri);
		dest.writeInt(this.tvid);
		dest.writeInt(this.Effect);
		dest.writeInt(this.MaxDuration) ;
		dest.writeInt(NoMedia ? 1:0) ;
		dest.writeInt(this.ErrCode) ;
                dest.writeInt(this.FontSize);
                dest.writeInt(this.Interval);
                dest.writeInt(this.InWindow);
                dest.writeInt(this.FragmentID);
                dest.writeInt(this.Stretch);
                dest.writeInt(this.Volume);
                dest.writeInt(this.Delay);
                dest.writeInt(this.Refresh ? 1:0);
                dest.writeInt(this.OnLine ? 1:0);
                dest.writeInt(this.OnStore ? 1:0);
                dest.writeInt(this.TrysOnErr);
                dest.writeString(this.SyncInfo);
                dest.writeString(this.Key);
                dest.writeString(this.Params);
	}
	
	public void Clear() {
		this.MediaID = "";
		this.MediaType = "";
		this.FilePath = "";
		this.Duration = -1;
		this.Times = -1;
		this.URL = "";
		this.uri = "";
		this.tvid = -1;
		this.Effect = -1;
		this.MaxDuration = -1;
		this.NoMedia = false;
		this.ErrCode = 0;
		this.FontSize = -1;
                this.Interval = -1;
                this.InWindow = -1;
                this.FragmentID = -1;
                this.Stretch = -1;
                this.Volume = -1;
                this.Delay = -1;
		this.Refresh = false;
		this.OnLine = false;
		this.OnStore = false;
		this.TrysOnErr=  0;
		this.SyncInfo = "";
		this.Key = "";
		this.Params = "";
	}
	
	/**
	 * An id of null, "", "0" or "-1" counts as no media, and populate skips the database lookup
	 * for it.
	 */
	public boolean isEmpty() {
		return this.MediaID == null || this.MediaID.isEmpty() || this.MediaID.equals("0") || this.MediaID.equals("-1") ;
	}
	
	/**
	 * Requires a non-empty type plus either a non-empty MediaID or a non-null FilePath, URL or
	 * uri. Those three default to "", which counts as non-null.
	 */
	public boolean isValid() {
		return this.MediaType != null 
			&& !this.MediaType.equals("") 
			&& (!this.MediaID.isEmpty() || this.FilePath != null || this.URL != null|| this.uri !=null) ;
	}
	
	public boolean isAudioValid() {
		// Only the exact lower-case type "audio" qualifies. An empty FilePath or URL still passes,
		// because only null is rejected.
		return this.MediaType.equals("audio") && (this.FilePath != null || this.URL != null) ;
	}
	
	/**
	 * Checks run in order. An online item with a non-empty URL passes first. After that, html
	 * needs a non-empty URL or Key, rtsp always passes, and video, audio and picture need a
	 * non-empty FilePath that exists on disk. Any other type, or a null type, gives false.
	 * Example: type video with FilePath "" returns false without touching the file system.
	 */
	public boolean isExisted() {
		if (OnLine && URL!=null && !URL.isEmpty())
			return true;
		
		if (this.MediaType == null)
			return false;

		if (this.MediaType.equals("html")) {
			if (URL != null && !URL.isEmpty()) return true;
                        if (Key != null && !Key.isEmpty()) return true;
                } else if (this.MediaType.equals("rtsp")) {
			return true;
		} else if (this.MediaType.equals("video") || this.MediaType.equals("audio")|| this.MediaType.equals("picture")) {
			if (FilePath != null && !FilePath.isEmpty()) {
				File file = new File(FilePath);
				return file.exists();
                        }
                }
                return false;
	}

        public boolean isWindows() {
            return InWindow >=0;
        }
        
        public boolean isOnLine() {
            return this.OnLine;
        }

        public boolean isGif() {
            // The type test here ignores case, but isExisted needs lower-case "picture". A type of
            // "PICTURE" passes this test and then returns false at the isExisted step.
            if (!"picture".equalsIgnoreCase(MediaType)) {
                return false;
            }
            if (this.OnLine) {
                return false;
            }
            if (!this.isExisted()) {
                return false;
            }
            try {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;// for meta info
                // With inJustDecodeBounds set, only the header is read and no pixels are loaded.
                // If outMimeType comes back null, toLowerCase throws, and the catch turns that
                // into false.
                BitmapFactory.decodeFile(this.FilePath, options);
                String mimetype = options.outMimeType;
                return mimetype.toLowerCase().contains("image/gif");
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
        
	@Override
	public boolean equals(Object obj) {
			if ( this == obj)
				return true ;
			if ( obj == null || getClass() != obj.getClass() )
				return false ;
			MediaInfo other = (MediaInfo) obj ;
			// FilePath, URL, uri, tvid, ErrCode, TrysOnErr, SyncInfo, Key and Params are ignored.
			// A null MediaID or MediaType on this side makes the result false against any object
			// other than itself.
			boolean isEqual = this.Refresh == other.Refresh
                            && this.MediaID != null && this.MediaID.equals(other.MediaID)
                            && this.MediaType != null && this.MediaType.equals(other.MediaType)
                            && this.Duration == other.Duration
                            && this.Times == other.Times
                            && this.Effect == other.Effect
                            && this.MaxDuration == other.MaxDuration
                            && this.NoMedia == other.NoMedia
                            && this.FontSize == other.FontSize
                            && this.Interval == other.Interval
                            && this.InWindow == other.InWindow
                            && this.FragmentID == other.FragmentID
                            && this.Stretch == other.Stretch 
                            && this.Volume == other.Volume
                            && this.Delay == other.Delay
                            && this.OnLine == other.OnLine
                            && this.OnStore == other.OnStore;
                            
			return isEqual ;
	}

	@Override
	public int hashCode() {
		// Uses only MediaID, MediaType and Duration, all of which equals compares, so equal items
		// hash alike. Example: a null id, a null type and Duration 5 give 31*(31*0+0)+5 = 5.
		int result = this.MediaID == null ? 0 : this.MediaID.hashCode();
		result = 31 * result + (this.MediaType == null ? 0 : this.MediaType.hashCode());
		result = 31 * result + this.Duration;
		return result;
	}
        
        /**
         * Logs each field of this and other side by side under one tag. other must be non-null,
         * since its fields are read directly.
         */
        public void print(MediaInfo other) {
            com.selmedor.util.Log.i("xxxxx", "Refresh:"+this.Refresh + "--"+other.Refresh);
            com.selmedor.util.Log.i("xxxxx","MediaID:"+this.MediaID+ "--"+other.MediaID);
            com.selmedor.util.Log.i("xxxxx","MediaType:"+this.MediaType + "--"+other.MediaType);
            com.selmedor.util.Log.i("xxxxx","Duration:"+this.Duration + "--"+other.Duration);
                
            com.selmedor.util.Log.i("xxxxx","URL:"+this.URL + "-- "+other.URL);
            com.selmedor.util.Log.i("xxxxx","FilePath:"+this.FilePath + "-- "+other.FilePath);
                
            com.selmedor.util.Log.i("xxxxx","Times:"+this.Times + "--"+other.Times);
            com.selmedor.util.Log.i("xxxxx","Effect;"+this.Effect+ "--"+other.Effect);
            com.selmedor.util.Log.i("xxxxx","MaxDuration:"+this.MaxDuration + "--"+other.MaxDuration);
            com.selmedor.util.Log.i("xxxxx","NoMedia:"+this.NoMedia + "--"+other.NoMedia);

            com.selmedor.util.Log.i("xxxxx","FontSize:"+this.FontSize + "--"+other.FontSize);

            com.selmedor.util.Log.i("xxxxx","Interval :"+this.Interval + "--"+other.Interval);

            com.selmedor.util.Log.i("xxxxx","Stretch:"+this.Stretch + "--"+other.Stretch);

            com.selmedor.util.Log.i("xxxxx","Delay:"+this.Delay + "--"+other.Delay);
            com.selmedor.util.Log.i("xxxxx","OnLine:"+this.OnLine + "--"+other.OnLine);
        }
        
	/**
	 * Online items are left untouched. Media-store items take FilePath from MediaStoreUtil, and
	 * Duration too when it is 0 or less. All other items are looked up by MediaID in the media
	 * database.
	 */
	public void populate() {
            if (OnLine)
                    return ;

            if (OnStore) {
                    MediaInfo info = MediaStoreUtil.getMediaExtraInfo(MyApplication.getContext(), this);
                    this.FilePath = info.FilePath;
                    if (Duration <=0 )
                            Duration = info.Duration;
            } else {
                if (this.isEmpty())
                    return ;
                MediaRow item = MediaManager.getInstance().query(this.MediaID) ;
                // A missing row records error 1002 with the id and leaves the current fields as
                // they were.
                if ( item == null ) {
                    ErrorManager.getInstance().insert(1002, "Media lost on SQLite!", this.MediaID) ;
                    return ;
                }

                // The row overrides id, type, path and URL, but a positive Duration the caller
                // already set is kept.
                this.MediaID = item.getMediaID() ;
                this.MediaType = item.getMediaType() == null ? "" : item.getMediaType() ;
                this.FilePath = item.getFilePath() ;
                this.URL = item.getUrl() ;
                if (Duration <=0 )
                    this.Duration =  item.getDuration() ;
                // Runs after the row is applied, so the check uses the database path. A missing
                // file is recorded as error 1002, and the fields stay filled in.
                if ( !isExisted() )
                    ErrorManager.getInstance().insert(1002, "File lost on SDCard!", this.MediaID) ;
            }
        }
}
