/*
 * Wraps one remote message: a ret code and an action plus one nested Parcelable per kind of
 * payload. The payloads are item, subtitle, tts, imhere, update, simple and js, and all of them
 * are created empty on construction. Parcelling writes the two scalars and then each nested object
 * with writeParcelable, which records the class so the private constructor can rebuild it with the
 * matching class loader. The read sequence mirrors the write sequence exactly.
 */
package com.selmedor.communicate.bean.remote;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.common.base.MoreObjects;
import com.selmedor.communicate.bean.common.ImHereInfo;
import com.selmedor.communicate.bean.common.PlayItemInfo;
import com.selmedor.communicate.bean.common.PlaySubtitleInfo;
import com.selmedor.communicate.bean.common.PlayTtsInfo;
import com.selmedor.communicate.bean.common.SimpleValueInfo;
import com.selmedor.communicate.bean.passive.UpdateAppInfo;

public class RemoteInfo implements Parcelable, Cloneable {
    /**
     * Starts at -1 until a value is set or read from a Parcel.
     */
    public int ret = -1;
    public String action = "";

    // 下面定义各种情况的数据
    public PlayItemInfo item = new PlayItemInfo();
    public PlaySubtitleInfo subtitle = new PlaySubtitleInfo();
    public PlayTtsInfo tts = new PlayTtsInfo();
    public ImHereInfo imhere = new ImHereInfo();
    public UpdateAppInfo update = new UpdateAppInfo();
    public SimpleValueInfo simple = new SimpleValueInfo();
    public SetJsInfo js = new SetJsInfo();

    public RemoteInfo() {
    }

    /**
     * Nested objects come back through readParcelable, which returns null when the sender wrote a
     * null field. After unparcelling, the non-null defaults are therefore no longer guaranteed.
     */
    private RemoteInfo(Parcel in) {
        ret = in.readInt();
        action = in.readString();
        item = in.readParcelable(PlayItemInfo.class.getClassLoader());
        subtitle = in.readParcelable(PlaySubtitleInfo.class.getClassLoader());
        tts = in.readParcelable(PlayTtsInfo.class.getClassLoader());
        imhere = in.readParcelable(ImHereInfo.class.getClassLoader());
        update = in.readParcelable(UpdateAppInfo.class.getClassLoader());
        simple = in.readParcelable(SimpleValueInfo.class.getClassLoader());
        js = in.readParcelable(SetJsInfo.class.getClassLoader());
    }

    public static final Creator<RemoteInfo> CREATOR = new Creator<RemoteInfo>() {
        @Override
        public RemoteInfo[] newArray(int size) {
            return new RemoteInfo[size];
        }

        @Override
        public RemoteInfo createFromParcel(Parcel in) {
            return new RemoteInfo(in);
        }
    };

    /**
     * Returns the same CREATOR instance on every call.
     */
    public static Creator<RemoteInfo> getCreator() {
        return CREATOR;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Two scalars first, then the seven nested objects in field order; the private constructor
        // must read them in this same order.
        dest.writeInt(ret);
        dest.writeString(action);
        dest.writeParcelable(item, flags);
        dest.writeParcelable(subtitle, flags);
        dest.writeParcelable(tts, flags);
        dest.writeParcelable(imhere, flags);
        dest.writeParcelable(update, flags);
        dest.writeParcelable(simple, flags);
        dest.writeParcelable(js, flags);
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        Object obj = null;

        try {
            obj = super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }

        return obj;
    }

    @Override
    public String toString() {
        // Shows only action, so nested payloads and ret never appear in logs.
        return MoreObjects.toStringHelper(this)
                .add("action", action)
                .toString();
    }
}
