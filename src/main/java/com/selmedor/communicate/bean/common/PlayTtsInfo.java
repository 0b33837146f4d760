package com.selmedor.communicate.bean.common;

import android.os.Parcel;
import android.os.Parcelable;

/*
"tts": {
        "media_id": "15cf3e",
        "voice": "guo", 
        "platform": "guosheng",  // baidu, ifly,.. 
        "words": "[silence=1000] hello,I am hardworking [silence=1000]",
        "duration": 0,
        "times": 1,
        "speed": 0,  // -500~ 500; if speed = -1, then draw voice and speed together by a voice name('x2_xiaoyan')
        "interval": 15, //"", second, 'interval' for play             
        "code": -1  // can be -1, 0, big number is reserved
        }
        
{
	"tts":{
		"media_id":"2",
		"voice":"x2_guanyun",
		"platform": "ifly",
		"words":"[silence=1000]北门风雨恶，积水没行踪",
		"duration":0,
		"times":1,
		"speed":-1,
		"code":-1,
		"interval":0
	}
}

{
    "tts": {
      "media_id": "10616",
      "voice": "xiaoyemi",
      "words": "上一个节目是: <say-as interpret-as='alphabet'>AI</say-as>",
      "duration": 3000,
      "times": 1,
      "action": 1
    }
}
*/
public class PlayTtsInfo implements Parcelable, Cloneable {
	
	public static final Creator<PlayTtsInfo> CREATOR = new Parcelable.Creator<PlayTtsInfo>() {

        @Override
        public PlayTtsInfo createFromParcel(Parcel source) {
            return new PlayTtsInfo(source);
        }

        @Override
        public PlayTtsInfo[] newArray(int size) {
            return new PlayTtsInfo[size];
        }
    };
    
    /**
     * All int fields below start at -1. The parcel carries 4 strings then 5 ints.
     */
    public String mediaid = "";
    public String voice = ""; // ChLimin,EngCatherine
    public String platform = ""; //ifly, baidu
    public String words = "";

    public int duration = -1;
    public int times = -1; 

    public int speed = -1;

    public int interval = -1;
    public int code = -1; 

    public PlayTtsInfo() {
        super();
    }
    
    /**
     * Reads in writeToParcel's order: mediaid, voice, platform, words, then duration, times,
     * speed, interval, code. Reordering one side silently swaps values.
     */
    private PlayTtsInfo(Parcel source) {
        mediaid = source.readString();
        voice = source.readString();
        platform = source.readString();
        words = source.readString();
        duration = source.readInt();
        times = source.readInt();
        speed = source.readInt();
        interval = source.readInt();
        code = source.readInt();
    }

    public static Creator<PlayTtsInfo> getCreator() {
        return CREATOR;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Shallow copy. Fields are Strings and ints, so the copy is independent of the original.
        PlayTtsInfo info = null;
        try {
            info = (PlayTtsInfo) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return info;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mediaid);
        dest.writeString(voice);
        dest.writeString(platform);
        dest.writeString(words);
        dest.writeInt(duration);
        dest.writeInt(times);
        dest.writeInt(speed);
        dest.writeInt(interval);
        dest.writeInt(code);
    }

}
