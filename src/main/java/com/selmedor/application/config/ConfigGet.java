/*
 * Singleton view of the shared configuration plus static readers for each settings section.
 * Creating the instance binds the SharedPreferences in ConfigBase. The section fields are built
 * when the class initializes, whether or not getInstance has been called. Both getInstance
 * variants use double-checked locking over a volatile field. The context-taking variant uses its
 * argument only on the first call.
 */
package com.selmedor.application.config;

import android.content.Context;

import com.selmedor.application.MyApplication;
import com.selmedor.application.config.get.ConfigAudio;
import com.selmedor.application.config.get.ConfigBasic;
import com.selmedor.application.config.get.ConfigCommunicate;
import com.selmedor.application.config.get.ConfigDownload;
import com.selmedor.application.config.get.ConfigEntry;
import com.selmedor.application.config.get.ConfigLed;
import com.selmedor.application.config.get.ConfigOnStore;
import com.selmedor.application.config.get.ConfigPlayback;
import com.selmedor.application.config.get.ConfigService;
import com.selmedor.application.config.get.ConfigSubtitle;
import com.selmedor.application.config.get.ConfigSync;
import com.selmedor.application.config.get.ConfigSystem;
import com.selmedor.application.config.get.ConfigTouch;
import com.selmedor.application.config.get.ConfigWindow;

public class ConfigGet extends ConfigBase{
    private final String TAG = ConfigGet.class.getSimpleName();

    /**
     * Volatile so that a thread seeing it non-null on the unlocked check also sees a fully
     * constructed instance.
     */
    private static volatile ConfigGet mInstance;

    public ConfigGet(Context context) {
        super(context);
    }

    /**
     * Later calls return the first instance and ignore the context passed.
     */
    public static ConfigGet getInstance(Context context) {
        if (mInstance == null) {
            synchronized (ConfigGet.class) {
                if (mInstance == null) {
                    mInstance = new ConfigGet(context);
                }
            }
        }
        return mInstance;
    }

    /**
     * Relies on MyApplication.onCreate having set the application context.
     */
    public static ConfigGet getInstance() {
        if (mInstance == null) {
            synchronized (ConfigGet.class) {
                if (mInstance == null) {
                    mInstance = new ConfigGet(MyApplication.getContext());
                }
            }
        }
        return mInstance;
    }

    /**
     * The section readers are created once when the class is first used and are shared by all
     * callers.
     */
    public static ConfigBasic basic = new ConfigBasic();
    public static ConfigEntry entry = new ConfigEntry();
    public static ConfigCommunicate communicate = new ConfigCommunicate();
    public static ConfigDownload download = new ConfigDownload();
    public static ConfigLed led = new ConfigLed();
    public static ConfigOnStore onStore=new ConfigOnStore();
    public static ConfigPlayback playback = new ConfigPlayback();
    public static ConfigAudio audio = new ConfigAudio();
    public static ConfigService service=new ConfigService();
    public static ConfigSubtitle subtitle = new ConfigSubtitle();
    public static ConfigSync sync = new ConfigSync();
    public static ConfigSystem system=new ConfigSystem();
    public static ConfigTouch touch = new ConfigTouch();
    public static ConfigWindow window = new ConfigWindow();
}
