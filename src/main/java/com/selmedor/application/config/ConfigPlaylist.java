/*
 * Stores and loads playlist descriptions as JSON strings in the shared configuration, with one key
 * per playlist kind plus one key per numbered window. Each getter reads its key with a default of
 * "{}" and passes the text to doGsonPlaylist, so a missing key yields a SetPlaylistInfo built from
 * an empty JSON object. SavePlaylist picks the key from the playlist's type, serialises the whole
 * object with Gson and writes it through saveValues, and the getters later read that value back.
 * Parse failures are reported to ErrorMgr and replaced by an empty SetPlaylistInfo instead of
 * being thrown.
 */
package com.selmedor.application.config;

import android.content.ContentValues;
import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.selmedor.application.MyApplication;
import com.selmedor.communicate.bean.passive.SetPlaylistInfo;
import com.selmedor.communicate.global.gson.NullStringToEmptyAdapterFactory;
import com.selmedor.middle.error.ErrorMgr;
import com.selmedor.middle.log.Log;

public class ConfigPlaylist extends ConfigBase {
    private static final String TAG = ConfigPlaylist.class.getSimpleName();

    /**
     * Volatile so that the double-checked locking in getInstance hands a fully built instance to
     * other threads.
     */
    private static volatile ConfigPlaylist mInstance = null;

    /**
     * The first call to either getInstance overload fixes the context; later calls return that
     * same object and ignore their argument.
     */
    public static ConfigPlaylist getInstance(Context context) {
        if (mInstance == null) {
            synchronized (ConfigPlaylist.class) {
                if (mInstance == null) {
                    mInstance = new ConfigPlaylist(context);
                }
            }
        }
        return mInstance;
    }

    public static ConfigPlaylist getInstance() {
        if (mInstance == null) {
            synchronized (ConfigPlaylist.class) {
                if (mInstance == null) {
                    mInstance = new ConfigPlaylist(MyApplication.getContext());
                }
            }
        }
        return mInstance;
    }

    public ConfigPlaylist(Context context) {
        super(context);
    }



    public static SetPlaylistInfo getPlaylistView () {
        String str = _getStringValue("PlaylistView", "{}");
        Log.d(TAG,"getPlaylistView(): "  + str);
        return doGsonPlaylist(str);
    }

    public static SetPlaylistInfo getPlaylistAudio () {
        String str = _getStringValue("PlaylistAudio", "{}");
        return doGsonPlaylist(str);
    }

    public static SetPlaylistInfo getPlaylistSubtitle () {
        String str = _getStringValue("PlaylistSubtitle", "{}");
        return doGsonPlaylist(str);
    }

    /**
     * Reads the key built by getWindowPlaylistName, e.g. winNum 3 reads "PlaylistWindow-3", which
     * is the key SavePlaylist writes for a "window" playlist whose in_window is 3.
     */
    public static SetPlaylistInfo getWindowPlaylist (int winNum) {
        String str = _getStringValue(getWindowPlaylistName(winNum), "{}") ;
        Log.d(TAG,">>>>>>>>>>>>>>>getWindowPlaylist("+winNum+"): "  + str);
        return doGsonPlaylist(str);
    }

    public static SetPlaylistInfo getPlaylistDualMain () {
        String str = _getStringValue("PlaylistDualMain", "{}");
        return doGsonPlaylist(str);
    }

    public static SetPlaylistInfo getPlaylistDualVice () {
        String str = _getStringValue("PlaylistDualVice", "{}");
        return doGsonPlaylist(str);
    }

    public static SetPlaylistInfo getPlaylistDummy () {
        String str = _getStringValue("PlaylistDummy", "{}");
        return doGsonPlaylist(str);
    }

    /**
     * Returns false and writes nothing when type matches none of the five cases; a null type makes
     * the String switch throw NullPointerException.
     */
    public static boolean SavePlaylist(SetPlaylistInfo playlistInfo) {
        String key;
        switch (playlistInfo.type) {
            case "view":
                key = "PlaylistView";
                break;
            case "audio":
                key = "PlaylistAudio";
                break;
            case "subtitle":
                key = "PlaylistSubtitle";
                break;
            case "windows":
                key = "PlaylistWindows";
                break;
            case "window":
                key = getWindowPlaylistName(playlistInfo.in_window);
                break;
            default:
                return false;
        }
        // Saved with a plain Gson, while reads go through doGsonPlaylist's builder with
        // NullStringToEmptyAdapterFactory registered.
        ContentValues values = new ContentValues();
        values.put(key, new Gson().toJson(playlistInfo));
        saveValues(values);

        return true;
    }

    /**
     * Never throws: any parsing exception is recorded with error code 8050 and the raw stored
     * text, and then an empty SetPlaylistInfo is returned.
     */
    private static SetPlaylistInfo doGsonPlaylist(String str) {
        SetPlaylistInfo info;
        try {
            Gson mGson = new GsonBuilder()
                .registerTypeAdapterFactory(new NullStringToEmptyAdapterFactory())
                .create();
            info = mGson.fromJson(str, SetPlaylistInfo.class);
        } catch (Exception e) {
            ErrorMgr.getInstance().insert(8050, str);
            e.printStackTrace();
            info = new SetPlaylistInfo();
        }

        return info;
    }

    private static String getWindowPlaylistName(int winNum) {
        return "PlaylistWindow-" + winNum;
    }


}
