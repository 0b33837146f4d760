package com.selmedor.bean.media;

import android.graphics.BitmapFactory;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.common.base.MoreObjects;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.selmedor.application.MyApplication;
import com.selmedor.application.config.ConfigGet;
import com.selmedor.application.runtime.status.StatusGet;
import com.selmedor.communicate.bean.common.PlayItemInfo;
import com.selmedor.communicate.bean.passive.PlaylistMediaInfo;
import com.selmedor.communicate.global.gson.NullStringToEmptyAdapterFactory;
import com.selmedor.communicate.http.xUtils.download.DownloadInfo;
import com.selmedor.communicate.http.xUtils.download.DownloadManager;
import com.selmedor.middle.constant.Constants;
import com.selmedor.middle.error.ErrorMgr;
import com.selmedor.middle.log.Log;
import com.selmedor.service.ntp.NtpRoutine;
import com.selmedor.storage.db.MediaManager;
import com.selmedor.storage.db.MediaRow;
import com.selmedor.storage.store.MediaStoreUtil;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Parcelable so it can travel between Android components; Cloneable gives a shallow copy via
 * clone().
 */
public class MediaInfo implements Parcelable,Cloneable{
    /**
     * isEmpty() treats null, "", "0" and "-1" as no media. The case-insensitive prefixes ZIP_,
     * IMG_ and STOR select special handling in populate().
     */
    public String MediaID="";
    public long FileID = 0;
    public String MediaType="";
    public String MimeType ="";
    public String FilePath="";
    /**
     * Milliseconds, as getDuration() shows; -1 means unset, and most constructors only overwrite
     * it with a positive value.
     */
    public int Duration=-1;
    public int Rotation=-1;
    public int Times = -1;
    public String URL = ""; //for online media (web)
    public int tvid = -1;
    public int Effect=-1;
    public int MaxDuration = -1;
    public boolean NoMedia = false;
    public int ErrCode = 0;
    public int FontSize=-1;
    public int Interval=-1;
    public int InWindow=-1;  //media播放的窗口;-1:全屏
    public int FragmentID = -1;
    public int Stretch=-1;
    public int Volume = -1;
    public int Delay = -1;
    /**
     * The field initializers give -1, but Clear() sets 0. Instances made through the no-arg or
     * String constructor therefore start at 0, while the other constructors keep -1.
     */
    public long StartAt = -1;
    public long EndAt = -1;
    /**
     * Seconds: inLifeTime() compares these with NTP time divided by 1000. When both are <= 0 the
     * lifetime check is skipped.
     */
    public long LifeOn = 0; //媒体文件生命周期开始时间
    public long LifeOff =  0; //媒体文件生命周期结束时间
    public boolean Refresh = false;
    public boolean OnLine = false;
    public boolean OnStore = false;
    public boolean OnSync = false;
    public String Key = "";
    public String Params= "";
    public List<ScheduleTime> Schedules = new ArrayList<>(); //播放的时间段

    public MediaInfo(){
        Clear();
    }

    /**
     * Integer flags become booleans by "> 0", and a null type becomes "" so the type predicates
     * can be called safely.
     */
    public MediaInfo(NextInfo info){
        MediaID = info.media_id;
        MediaType = info.type != null ? info.type : "";
        Duration = info.duration;
        URL = info.url;
        Effect = info.effect;
        Volume = info.volume;
        ErrCode = info.code;
        Interval = info.interval;
        InWindow = info.in_window;
        Stretch = info.stretch;
        OnStore = info.onstore > 0;
        OnLine = info.online > 0;
        NoMedia = info.no_media > 0;
        Key = info.key;
        Params = info.params;
    }

    /**
     * Duration keeps its field default of -1 unless the playlist gives a positive value.
     */
    public MediaInfo(PlaylistMedia media){
        MediaID = media.media_id;
        MediaType = media.type;
        if(media.duration > 0) Duration = media.duration;
        URL = media.url;
        Key = media.key;
    }

    public MediaInfo(PlaylistMediaInfo info){
        MediaID = info.media_id;
        MediaType = info.type;
        if(info.duration > 0) Duration = info.duration;
        Rotation = info.rotation;
        URL = info.h5;
    }

    /**
     * MediaType is copied only for online items. For a local item it stays "", so a later
     * getPlayableUri() or getDuration() triggers populate(), which loads the type from the
     * database. Here a duration of 0 is accepted, unlike the other constructors.
     */
    public MediaInfo(PlayItemInfo info){
        MediaID = info.media_id;
        if(info.duration >= 0) Duration = info.duration;
        Times = info.times;
        URL = info.url;
        Effect = info.effect;
        Volume = info.volume;
        Delay = info.delay;
        MaxDuration = info.maxduration;
        if(info.in_window >= 0) InWindow = info.in_window;
        Stretch = info.stretch;
        OnStore = info.onstore > 0;
        OnLine = info.online > 0;
        Refresh = true;
        if(!OnLine) return;
        MediaType = info.type;

    }

    public MediaInfo(MediaRow row){
        MediaID = row.getMediaID();
        FileID = row.getFileID();
        MediaType = row.getMediaType() != null ? row.getMediaType() : "";
        MimeType = row.getMimeType();
        Duration = row.getDuration();
        URL = row.getUrl();
        FilePath = row.getFilePath();
    }

    /**
     * Clears the fields, sets the id and resolves everything else at once through populate(), so
     * construction may query the database.
     */
    public MediaInfo(String mediaID){
        Clear();
        MediaID = mediaID;
        populate();
    }

    public static final Creator<MediaInfo> CREATOR = new Creator<MediaInfo>() {
        @Override
        public MediaInfo createFromParcel(Parcel in) {
            return new MediaInfo(in);
        }

        @Override
        public MediaInfo[] newArray(int size) {
            return new MediaInfo[size];
        }
    };

    public static Creator<MediaInfo> getCreator(){
        return CREATOR;
    }

    /**
     * Object.clone copies the fields shallowly, so the copy shares the same Schedules list object
     * as the original.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        MediaInfo o = null;
        try {
            o = (MediaInfo)super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return o;
    }

    /**
     * Fields must be read in exactly the order writeToParcel writes them; any mismatch shifts
     * every later value. readTypedList fills the existing Schedules list, and if it throws, the
     * list keeps whatever was read before the exception.
     */
    public MediaInfo(Parcel in){
        MediaID = in.readString();
        FileID = in.readLong();
        MediaType = in.readString();
        MimeType = in.readString();
        FilePath = in.readString();
        Duration = in.readInt();
        Rotation = in.readInt();
        Times = in.readInt();
        URL = in.readString();
        tvid = in.readInt();
        Effect = in.readInt();
        MaxDuration = in.readInt();
        NoMedia = in.readInt() > 0;
        ErrCode = in.readInt();
        FontSize = in.readInt();
        Interval = in.readInt();
        InWindow = in.readInt();
        FragmentID = in.readInt();
        Stretch = in.readInt();
        Volume = in.readInt();
        Delay = in.readInt();
        StartAt = in.readLong();
        EndAt = in.readLong();
        LifeOn = in.readLong();
        LifeOff = in.readLong();
        Refresh = in.readInt() > 0;
        OnLine = in.readInt() > 0;
        OnStore = in.readInt() > 0;
        OnSync = in.readInt() > 0;
        Key = in.readString();
        Params = in.readString();
        try {
            in.readTypedList(Schedules, ScheduleTime.CREATOR);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public int describeContents() {
        return 0;
    }

    /**
     * Booleans go out as 1/0 ints and are read back with "> 0". Schedules is written last,
     * matching the Parcel constructor.
     */
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(MediaID);
        out.writeLong(FileID);
        out.writeString(MediaType);
        out.writeString(MimeType);
        out.writeString(FilePath);
        out.writeInt(Duration);
        out.writeInt(Rotation);
        out.writeInt(Times);
        out.writeString(URL);
        out.writeInt(tvid);
        out.writeInt(Effect);
        out.writeInt(MaxDuration);
        out.writeInt(NoMedia?1:0);
        out.writeInt(ErrCode);
        out.writeInt(FontSize);
        out.writeInt(Interval);
        out.writeInt(InWindow);
        out.writeInt(FragmentID);
        out.writeInt(Stretch);
        out.writeInt(Volume);
        out.writeInt(Delay);
        out.writeLong(StartAt);
        out.writeLong(EndAt);
        out.writeLong(LifeOn);
        out.writeLong(LifeOff);
        out.writeInt(Refresh?1:0);
        out.writeInt(OnLine?1:0);
        out.writeInt(OnStore?1:0);
        out.writeInt(OnSync ? 1:0);
        out.writeString(Key);
        out.writeString(Params);
        out.writeTypedList(Schedules);
    }

    /**
     * Resets every scalar field to its unset sentinel. Schedules is not touched.
     */
    public void Clear(){

        MediaID="";
        FileID = 0;
        MediaType="";
        MimeType="";
        FilePath="";
        Duration=-1;
        Times = -1;
        Rotation=-1;
        URL = "";
        Effect=-1;
        MaxDuration = -1;
        NoMedia = false;
        ErrCode = 0;
        FontSize=-1;
        Interval=-1;
        InWindow=-1;
        FragmentID=-1;
        Stretch=-1;
        Volume=-1;
        Delay = -1;
        tvid = -1;
        StartAt = 0;
        EndAt = 0;
        LifeOn =  0;
        LifeOff = 0;
        Refresh = false;
        OnLine = false;
        OnStore = false;
        OnSync = false;
        Key = "";
        Params = "";
    }

    /**
     * For example, MediaID "-1" or "0" counts as empty, while "00" does not.
     */
    public boolean isEmpty(){
        return MediaID == null || MediaID.isEmpty() || MediaID.equals("0") || MediaID.equals("-1");
    }

    /**
     * A type is required. After that, either a non-empty id or a non-null playable URI is enough.
     * Because MediaType is non-empty by then, getPlayableUri() will not call populate() here.
     */
    public boolean isValid(){
        if(MediaType == null || MediaType.equals("")) return false;
        return !MediaID.isEmpty() || getPlayableUri() != null;
    }

    public boolean isAudioValid(){
        if(!isAudio()) return false;
        return getPlayableUri() != null;
    }

    /**
     * When both lifetime and schedule playback are disabled in config, this returns true without
     * touching the database. Otherwise it reloads the properties of the first database row, as
     * populate() does, then requires both the lifetime window and a schedule slot to pass.
     */
    public boolean isMediaTimeAllowed(){
        if(!ConfigGet.playback.LifeTimeEn() && !ConfigGet.playback.SchedulePlayEn()) return true;
        List<DownloadInfo> rows = MediaManager.getMediaRowByMediaId(MediaID);
        if(!rows.isEmpty()){
            DownloadInfo row = rows.get(0);
            FileID = row.getFileID();
            MediaType = row.getMediaType();
            MimeType = row.getMimeType();
            FilePath = row.getFilePath();
            URL = row.getUrl();
            if(Duration <= 0)  Duration = row.getDuration();
            LifeOn = row.getLifeOn();
            LifeOff = row.getLifeOff();
            if(!row.getSchedule().isEmpty()){
                try{
                    // NullStringToEmptyAdapterFactory is registered for Gson when decoding the
                    // stored schedule JSON. If parsing fails, error 3001 is recorded and Schedules
                    // keeps its previous contents.
                    Gson gson = new GsonBuilder()
                            .registerTypeAdapterFactory(new NullStringToEmptyAdapterFactory()).create();
                    Type etype = new TypeToken<List<ScheduleTime>>(){}.getType();
                    Schedules = gson.fromJson(row.getSchedule(),etype);
                }catch (Exception e){
                    e.printStackTrace();
                    ErrorMgr.getInstance().insert(3001,e.getMessage(), this);
                }
            }
        }

        if(!inLifeTime()) return false;
        return  inScheduleTime();
    }

    /**
     * NTP milliseconds are converted to seconds and tested with strict bounds. With LifeOn=100 and
     * LifeOff=200, a now of 150 passes, while 100 or 200 fails.
     */
    public boolean inLifeTime(){
        if(!ConfigGet.playback.LifeTimeEn()) return true;
        if(LifeOff <= 0 && LifeOn <= 0) return true;
        long now = NtpRoutine.getInstance().getStandardTime()/1000;
        return now > LifeOn && now < LifeOff;
    }

    /**
     * An empty schedule list means no restriction; one valid slot is enough to allow playback.
     */
    public boolean inScheduleTime(){
        if(!ConfigGet.playback.SchedulePlayEn()) return true;
        if(Schedules.size() == 0) return true;
        for(ScheduleTime time : Schedules){
            if(time.isValid()) return true;
        }
        return false;
    }

    /**
     * The checks run in order: empty id gives false; rtsp passes; an online item passes if it has
     * a URL; HTML passes with a URL or a Key. Only picture, video and audio reach the file-on-disk
     * check, and every other type returns false.
     */
    public boolean isExisted(){
        if(isEmpty()) return false;
        isZipType();

        if(isRtsp()){
            return true;
        }

        if(OnLine && URL != null && !URL.isEmpty()){
            return true;
        }

        if(MediaType == null) return false;
        if(isHTML()){
            return URL != null && !URL.isEmpty() || Key != null && !Key.isEmpty();
        }

        if(isRtsp()) return true;
        if(!(isVideo() || isAudio() || isPicture() )) return false;

        // For local picture, video and audio items, existence means the FilePath resolved by
        // populate() is present on disk.
        File file = new File(FilePath);
        return file.exists();
    }

    /**
     * InWindow >= 0 names a window; -1 is full screen.
     */
    public boolean isWindows(){
        return InWindow >= 0;
    }

    public boolean isOnLine(){
        return OnLine;
    }

    /**
     * picture, video and audio match case-insensitively; isHTML accepts "h5" in any case but only
     * the exact lowercase "html"; rtsp must match exactly.
     */
    public boolean isPicture(){
        return MediaType.equalsIgnoreCase("picture");
    }

    public boolean isVideo(){
        return MediaType.equalsIgnoreCase("video");
    }

    public boolean isAudio(){
        return MediaType.equalsIgnoreCase("audio");
    }

    public boolean isHTML(){
        return MediaType.equalsIgnoreCase("h5") || MediaType.equals("html");
    }

    public boolean isRtsp(){
        return MediaType.equals("rtsp");
    }

    public boolean isValidPicture(){
        return isPicture() && (FilePath != null || URL != null);
    }

    /**
     * The stored MimeType is preferred. Only when it is empty is the file header decoded through
     * isTypeOf().
     */
    public boolean isGif(){
        if(MimeType.isEmpty()) return isTypeOf("image/gif");
        return MimeType.contains("image/gif");
    }

    public boolean isPng(){
        if(MimeType.isEmpty()) return isTypeOf("image/png");
        return MimeType.contains("image/png");
    }

    /**
     * Only local pictures that exist are probed. inJustDecodeBounds reads just the header, without
     * allocating pixels. If decoding fails, outMimeType is null, and the resulting exception is
     * caught so the method returns false.
     */
    private boolean isTypeOf(String type){
        if(!isPicture()) return false;
        if(OnLine) return false;
        if(!isExisted()) return false;
        try{
            BitmapFactory.Options opt = new BitmapFactory.Options();
            opt.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(FilePath, opt);
            String imageType = opt.outMimeType;
            return imageType.toLowerCase().contains(type);
        }catch (Exception e){
            e.printStackTrace();
        }
        return false;
    }

    public boolean isView(){
        return isPicture() || isVideo() || isHTML();
    }

    public boolean isZipType(){
        return MediaID != null && MediaID.toUpperCase().startsWith("ZIP_");
    }

    public boolean isExtraType(){
        return MediaID != null && MediaID.toUpperCase().startsWith("IMG_");
    }

    public boolean isStoreType(){
        return MediaID != null && MediaID.toUpperCase().startsWith("STOR");
    }

    /**
     * Refresh must match first. After that only the id, type and playback settings are compared,
     * so two items that differ only in FilePath, URL, Key or Schedules are equal.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if(obj == null || getClass() != obj.getClass()) return false;
        MediaInfo item = (MediaInfo)obj;
        if(Refresh != item.Refresh) return false;
        return MediaID != null && MediaID.equals(item.MediaID)
                && MediaType != null && MediaType.equals(item.MediaType)
                && Duration == item.Duration
                && Times == item.Times
                && Effect == item.Effect
                && MaxDuration == item.MaxDuration
                && NoMedia == item.NoMedia
                && FontSize == item.FontSize
                && Interval == item.Interval
                && InWindow == item.InWindow
                && FragmentID == item.FragmentID
                && Stretch == item.Stretch
                && Volume == item.Volume
                && Delay == item.Delay
                && OnLine == item.OnLine
                && OnStore == item.OnStore;

    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
                .add("MediaID", MediaID)
                .add("FileID", FileID)
                .add("MediaType",MediaType)
                .add("MimeType",MimeType)
                .add("FilePath",FilePath)
                .add("Duration",Duration)
                .add("URL",URL)
                .add("NoMedia",NoMedia)
                .add("InWindow",InWindow)
                .add("StartAt",StartAt)
                .add("EndAt",EndAt)
                .add("Refresh",Refresh)
                .add("Online",OnLine)
                .add("Schedules", Schedules.toString())
                .toString();
    }

    /**
     * Logs each field of this item beside the same field of another item, to show which values
     * differ between them.
     */
    public void print(MediaInfo other, String tag){
        Log.i(tag, "Refresh:" + Refresh + "--" + other.Refresh);
        Log.i(tag, "MediaID:" + MediaID + "--" + other.MediaID);
        Log.i(tag, "MediaType:" + MediaType + "--" + other.MediaType);
        Log.i(tag, "MimeType:" + MimeType + "--" + other.MimeType);
        Log.i(tag, "Duration:" + Duration +"--"+ other.Duration);
        Log.i(tag, "URL:" + URL +"-- "+ other.URL);
        Log.i(tag, "FilePath:" + FilePath +"-- "+ other.FilePath);
        Log.i(tag, "Times:" + Times + "--" + other.Times);
        Log.i(tag, "Effect;" + Effect + "--" + other.Effect);
        Log.i(tag, "Key:" + Key + "--" + other.Key);
        Log.i(tag, "MaxDuration:" + MaxDuration + "--" + other.MaxDuration);
        Log.i(tag, "NoMedia:" + NoMedia + "--" + other.NoMedia);
        Log.i(tag, "Stretch:" + Stretch + "--" + other.Stretch);
        Log.i(tag, "OnLine:" + OnLine + "--" + other.OnLine);
    }

    /**
     * The source is chosen in order: empty, online or ZIP items are left as they are; store items
     * take their path from the media store; HTML items with a Key look up the built-in asset map;
     * every other item reads its first media database row.
     */
    public void populate(){
        if(isEmpty()) return;
        if(OnLine || isZipType()) return;

        if(OnStore || isStoreType()){
            MediaInfo extra = MediaStoreUtil.getMediaExtraInfo(MyApplication.getContext(), this);
            FilePath = extra.FilePath;
            // The store duration is used only when no positive duration was already given.
            if(this.Duration <= 0) this.Duration = extra.Duration;
            return;
        }

        if(isHTML() && !Key.isEmpty()){
            Map<String, String> map = Constants.AssetH5;
            // Portrait orientation switches to the portrait asset map. An unknown Key leaves URL
            // and FilePath unchanged, and the method returns anyway.
            if(StatusGet.isPortrait()) map = Constants.AssetH5_Portrait;
            if(map.containsKey(Key)){
                URL = map.get(Key);
                FilePath = map.get(Key);
            }
            return;
        }

        List<DownloadInfo> rows = MediaManager.getMediaRowByMediaId(MediaID);
        // Error 1002 is recorded when the database has no row for this id.
        if(rows.isEmpty()){
            Log.d("MediaInfo","Media not exist: " + MediaID + " " + FileID);
            ErrorMgr.getInstance().insert(1002, this);
            return;
        }
        DownloadInfo row = rows.get(0);
        FileID = row.getFileID();
        MediaType = row.getMediaType();
        MimeType = row.getMimeType();
        FilePath = row.getFilePath();
        URL = row.getUrl();
        // A duration supplied by the playlist takes precedence over the stored one.
        if(Duration <= 0)  Duration = row.getDuration();
        LifeOn = row.getLifeOn();
        LifeOff = row.getLifeOff();

        if(!row.getSchedule().isEmpty()){
            try{
                Gson gson = new GsonBuilder().registerTypeAdapterFactory(new NullStringToEmptyAdapterFactory()).create();
                Type etype = new TypeToken<List<ScheduleTime>>(){}.getType();
                Schedules = gson.fromJson(row.getSchedule(),etype);
            }catch (Exception e){
                e.printStackTrace();
                ErrorMgr.getInstance().insert(3001,e.getMessage(), this);
            }
        }

        if(!isExisted()){
            Log.d("MediaInfo", "Media not exist: " + MediaID + " " + FileID);
            // A missing file is not reported while that FileID is still downloading. Otherwise
            // error 1002 is recorded with the expected path.
            if(DownloadManager.getInstance().isFileDownloading(FileID)) return;
            ErrorMgr.getInstance().insert(1002, FilePath, this);
        }
    }

    /**
     * Reads a single database row. Unlike populate(), it has no empty-id guard, always overwrites
     * Duration, does no existence check and records no error when the row is absent.
     */
    public void populateProp(){
        DownloadInfo row = MediaManager.getOneMediaRowByMediaId(MediaID);
        if(null != row){
            FileID = row.getFileID();
            MediaType = row.getMediaType();
            MimeType = row.getMimeType();
            FilePath = row.getFilePath();
            URL = row.getUrl();
            Duration = row.getDuration();
            LifeOn = row.getLifeOn();
            LifeOff = row.getLifeOff();
            if(!row.getSchedule().isEmpty()){
                try{
                    Gson gson = new GsonBuilder()
                            .registerTypeAdapterFactory(new NullStringToEmptyAdapterFactory()).create();
                    Type etype = new TypeToken<List<ScheduleTime>>(){}.getType();
                    Schedules = gson.fromJson(row.getSchedule(),etype);
                }catch (Exception e){
                    e.printStackTrace();
                    ErrorMgr.getInstance().insert(3001,e.getMessage(), this);
                }
            }
        }
    }

    /**
     * An empty MediaType triggers populate() first. An online item then returns URL, and a local
     * item returns the resolved FilePath.
     */
    public String getPlayableUri(){
        if(MediaType.equals("")) populate();
        return OnLine ? URL : FilePath;
    }

    /**
     * 播放时长，小于1s时按类型取默认时长
     */
    public long getDuration(){
        if(MediaType.equals("")) populate();
        // A positive MaxDuration overrides Duration. For a picture with MaxDuration 0 and Duration
        // 500, the configured default picture time is returned, while a Duration of 5000 is
        // returned as is.
        long duration = MaxDuration > 0 ? MaxDuration : Duration;
        if(duration >= 1000L)  return duration;

        if(isPicture()){
            return ConfigGet.playback.DefaultPictureTime();
        }else if(isHTML()){
            return ConfigGet.playback.DefaultHTMLTime();
        }
        // Any other type shorter than one second is played for 1000 ms.
        return 1000L;
    }


    /**
     * Placeholder used when the playlist has nothing to play: an "empty" item shown for 45
     * seconds.
     */
    public void setEmptyPlaylist(){
        Clear();
        MediaType = "empty";
        Duration = 45000;
        NoMedia = true;
    }

    /**
     * A non-empty dummy URL lets the HTML branch of isExisted() pass. 1000*1000*1000 ms still fits
     * in an int. Refresh set to true keeps it from equaling items whose Refresh is false.
     */
    public void setFakeH5(){
        Clear();
        MediaType = "html";
        URL = "http://fake";
        Duration = 1000*1000*1000;
        Refresh = true;
        Effect = 0;
    }

    /**
     * When no picture file is found for this id, the item falls back to a 3-second "empty"
     * placeholder.
     */
    public void setEmptySyncMedia(){
        Clear();
        MediaType = "picture";
        this.MediaID = "0";
        populate();
        if(!isExisted()){
            Clear();
            MediaType = "empty";
            Duration = 3000;
            NoMedia = true;
        }
    }

    /**
     * Same fallback as setEmptySyncMedia, but starting from an "empty" type and an empty id.
     */
    public void setEmptySyncAudio(){
        Clear();
        MediaType = "empty";
        this.MediaID = "";
        populate();
        if(!isExisted()){
            Clear();
            MediaType = "empty";
            Duration = 3000;
            NoMedia = true;
        }
    }

    /**
     * Mutates and returns this instance. It loads the configured default picture, or falls back to
     * a 10-second "empty" placeholder when that picture's file is missing.
     */
    public MediaInfo getDefaultViewMedia(){
        Clear();
        MediaType = "picture";
        this.MediaID = ConfigGet.playback.DefaultViewMediaID();
        populate();
        if(!isExisted()){
            Clear();
            MediaType = "empty";
            Duration = 10000;
            NoMedia = true;
        }
        return this;
    }

}
