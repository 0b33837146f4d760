/*
 * Writes global settings: each setter fills a fresh ContentValues with one or a few keys and
 * passes it to ConfigSet.saveValues. Flags go in as "1"/"0" text and numbers as decimal text.
 * setInstallTime and setOpenTime both read the stored install time first, so setOpenTime fills it
 * only while it is still 0 and leaves it alone afterwards.
 */
package com.selmedor.application.runtime.global;

import android.content.ContentValues;
import android.util.DisplayMetrics;

import com.selmedor.application.config.ConfigSet;

public class GlobalSave extends GlobalBase{

    public static void setTBS(boolean use) {
        ContentValues values = new ContentValues();
        values.put("TBS", use ? "1" : "0");
        ConfigSet.saveValues(values);
    }

    public static void setSelfBoot(boolean self) {
        ContentValues values = new ContentValues();
        values.put("SelfBoot", self ? "1" : "0");
        ConfigSet.saveValues(values);
    }

    public static void setOverlay(boolean overlay) {
        ContentValues values = new ContentValues();
        values.put("CanOverlay", overlay ? "1" : "0");
        ConfigSet.saveValues(values);
    }

    public static void setNtpCaliOffset(int offset) {
        ContentValues values = new ContentValues();
        values.put("NtpTimeOffset", String.valueOf(offset));
        ConfigSet.saveValues(values);
    }

    public static void setInstallTime(long mInstallTime) {

        // Skips the write when the stored time already matches; e.g. stored "0" and a call with 0
        // writes nothing.
        if (GlobalGet.getInstallTime() != mInstallTime) {
            ContentValues values = new ContentValues();
            values.put("InstallTime", String.valueOf(mInstallTime));
            ConfigSet.saveValues(values);
        }
    }

    public static void setOpenTime(long mOpenTime){
        // The first open also records the install time; later opens keep it.
        if (GlobalGet.getInstallTime() == 0) setInstallTime(mOpenTime);

        ContentValues values = new ContentValues();
        values.put("OpenTime",String.valueOf(mOpenTime));
        ConfigSet.saveValues(values);
    }

    public static void setDisplayMetrics(DisplayMetrics metrics) {
        ContentValues values = new ContentValues();

        // Unlike the other setters, these values go in as numbers, and the keys are not in
        // GlobalBase's table, so getSPValue returns an empty string for them.
        values.put("DisplayWidth", metrics.widthPixels);
        values.put("DisplayHeight", metrics.heightPixels);
        values.put("DisplayDensity", metrics.density);
        values.put("DisplayDensityDPI", metrics.densityDpi);

        ConfigSet.saveValues(values);
    }
}
