/*
 * Describes one file to fetch: its ids, media type, MIME type, duration, name, source URL, size,
 * checksum, signature, target path, schedule and an optional LifeTime. It crosses a Parcel through
 * writeToParcel and the private constructor, which reads the thirteen plain fields and then the
 * LifeTime in exactly the write order. isValid checks the minimum fields needed and lets HTML
 * entries skip the filename, and toString gives a readable dump for logs.
 */
package com.selmedor.communicate.bean.passive;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.common.base.MoreObjects;
import com.selmedor.bean.media.LifeTime;

public class DownloadFileInfo implements Cloneable, Parcelable {
    public String media_id = "";
    public int file_id = 0;
    public String type = "";
    public String mimetype = "";
    public int duration = 0;
    public String filename = "";
    public String url = "";
    public int size = 0;
    public String md5 = "";
    public String signature = "";
    public int override = 0;
    public String path = "";
    public String schedule = "";

    /**
     * May be null; writeParcelable and readParcelable carry a null value through the parcel as
     * null.
     */
    public LifeTime life;

    public DownloadFileInfo() {

    }

    public static final Parcelable.Creator<DownloadFileInfo> CREATOR
            = new Parcelable.Creator<DownloadFileInfo>() {
        @Override
        public DownloadFileInfo createFromParcel(final Parcel in) {
            return new DownloadFileInfo(in);
        }

        @Override
        public DownloadFileInfo[] newArray(final int size) {
            return new DownloadFileInfo[size];
        }
    };

    /**
     * Each read mirrors one write in writeToParcel. If two reads of the same kind are swapped,
     * their values swap silently. If reads of different kinds are swapped, every later read goes
     * out of step.
     */
    private DownloadFileInfo(final Parcel in) {
        media_id = in.readString();
        file_id = in.readInt();
        type = in.readString();
        mimetype = in.readString();
        duration = in.readInt();
        filename = in.readString();
        url = in.readString();
        size = in.readInt();
        md5 = in.readString();
        signature = in.readString();
        override = in.readInt();
        path = in.readString();
        schedule = in.readString();

        // The LifeTime class loader lets the parcel find that class when the object is read back
        // in another process.
        life = in.readParcelable(LifeTime.class.getClassLoader());
    }

    public static Parcelable.Creator<DownloadFileInfo> getCreator() {
        return CREATOR;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeString(media_id);
        dest.writeInt(file_id);
        dest.writeString(type);
        dest.writeString(mimetype);
        dest.writeInt(duration);
        dest.writeString(filename);
        dest.writeString(url);
        dest.writeInt(size);
        dest.writeString(md5);
        dest.writeString(signature);
        dest.writeInt(override);
        dest.writeString(path);
        dest.writeString(schedule);

        // life is written last, which matches the constructor's final read; the caller's flags are
        // passed on to it.
        dest.writeParcelable(life, flags);
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        DownloadFileInfo info = null;
        try {
            // The copy is shallow, so the clone and the original share the same LifeTime object.
            info = (DownloadFileInfo)super.clone();
        } catch(CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return info;
    }

    /**
     * Uses an exact, case-sensitive match, so a type of "HTML" does not count as HTML.
     */
    public boolean isHTML() {
        return type.equals("html");
    }

    /**
     * Needs a non-empty url, a non-zero file_id and a non-empty media_id; a filename is needed as
     * well unless type is "html". For example, type "html" with a url, file_id 7, media_id "m1"
     * and an empty filename passes, but the same values with type "video" fail.
     */
    public boolean isValid() {
        if (url == null || url.isEmpty())
            return false;
        if (!isHTML()) {
            if (filename == null || filename.isEmpty())
                return false;
        }
        if (file_id == 0)
            return false;
        if (media_id == null || media_id.isEmpty())
            return false;
        return true;
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
                .add("media_id", media_id)
                .add("file_id", file_id)
                .add("type", type)
                .add("mimetype", mimetype)
                .add("duration", duration)
                .add("filename", filename)
                .add("duration", duration)
                .add("url", url)
                .add("size", size)
                .add("md5", md5)
                .add("override", override)
                .add("signature", signature)
                .add("path", path)
                .add("schedule", schedule)
                .toString();
    }

    public String getUUID() {
        return "";
    }
}
