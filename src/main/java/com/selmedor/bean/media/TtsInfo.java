/*
 * Holds one text-to-speech request and carries it across Android processes as a Parcelable. It can
 * be filled from a PlayTtsInfo, copied with clone, or rebuilt from a Parcel by CREATOR.
 * writeToParcel and the private Parcel constructor must handle the fields in the same order, or
 * every later value is read into the wrong field.
 */
package com.selmedor.bean.media;

import android.os.Parcel;
import android.os.Parcelable;

import com.selmedor.communicate.bean.common.PlayTtsInfo;

public class TtsInfo implements Parcelable, Cloneable{
    public String platform;
    public String words;
    public String mediaid;
    public String voice;
    public int duration;
    public int times;
    public int speed;
    public int interval;

    public int code;

    public TtsInfo(){

    }
    /**
     * Copies the eight request fields from the given PlayTtsInfo. code is not set here and stays
     * 0, and a null argument throws NullPointerException.
     */
    public TtsInfo(PlayTtsInfo tts){
        this.mediaid  = tts.mediaid;
        this.voice = tts.voice;
        this.platform = tts.platform;
        this.words = tts.words;
        this.duration = tts.duration;
        this.times = tts.times;
        this.speed = tts.speed;
        this.interval = tts.interval;
    }
    @Override
    public int describeContents() {
        return 0;
    }

    public static Creator<TtsInfo> getCreator() {
        return CREATOR;
    }


    /**
     * Returns a shallow field-by-field copy via Object.clone. The class implements Cloneable, so
     * the catch is not reached and the result is non-null.
     */
    public Object clone() throws CloneNotSupportedException {
        TtsInfo o = null;
        try {
            o = (TtsInfo) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return o;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flag) {
        parcel.writeString(mediaid);
        parcel.writeString(voice);
        parcel.writeString(platform);
        parcel.writeString(words);
        parcel.writeInt(duration);
        parcel.writeInt(times);
        parcel.writeInt(speed);
        parcel.writeInt(interval);
        parcel.writeInt(code);
    }

    private TtsInfo(Parcel parcel) {
        mediaid = parcel.readString();
        voice = parcel.readString();
        platform = parcel.readString();
        words = parcel.readString();
        duration = parcel.readInt();
        times = parcel.readInt();
        speed = parcel.readInt();
        interval = parcel.readInt();
        code = parcel.readInt();
    }

    public static final Parcelable.Creator<TtsInfo> CREATOR = new Parcelable.Creator<TtsInfo>() {
        @Override
        public TtsInfo[] newArray(int size) {
            return new TtsInfo[size];
        }

        @Override
        public TtsInfo createFromParcel(Parcel source) {
            return new TtsInfo(source);
        }
    };

}
