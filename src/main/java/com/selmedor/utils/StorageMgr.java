/*
 * Picks a writable storage directory for media and gathers per-volume storage statistics; no state
 * is kept between calls. getStorageStats builds a list from SDCardUtil sources tried in fallback
 * order, adds the internal stat unless an entry matches its total size, and records which source
 * was used in a content provider. ChooseStoragePathForMedia takes the first entry from that list
 * with enough free space, else the app's files directory, and getAvailableStorageDir tries primary
 * external storage before delegating to it. The remaining methods capture mount output or log
 * paths.
 */
package com.selmedor.utils;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.content.ContextCompat;

import com.selmedor.global.Log;
import com.selmedor.global.Tools;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.client.ClientProtocolException;

public class StorageMgr {

    /**
     * Concatenates every line of the shell "mount" output, each followed by a newline; on any
     * exception it prints the trace and returns what was read so far, possibly an empty string.
     */
    public static String getExternalStorageInfo() {
        String ex_mounts = "";
        String line;
        java.lang.Process p = null;
        BufferedReader r = null;
        try {
            p = Runtime.getRuntime().exec("mount");
            InputStream is = p.getInputStream();
            InputStreamReader i = new InputStreamReader(is);
            r = new BufferedReader(i);
            while ((line = r.readLine()) != null){
                ex_mounts += (line + "\n");
            }
        } catch (UnsupportedEncodingException e3) {
            e3.printStackTrace();
        } catch (ClientProtocolException e2) {
            e2.printStackTrace();
        } catch (FileNotFoundException e1) {
            e1.printStackTrace();
        } catch (IOException e0) {
            e0.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closing the reader and destroying the process in finally releases the child process
            // even when reading fails.
            if (r != null) {
                try {
                    r.close();
                } catch (IOException ignored) {
                }
            }
            if (p != null) {
                p.destroy();
            }
        }
        return ex_mounts;
    }

    public static String ChooseStoragePathForMedia(Context context, int limitSize) {
        ArrayList<SDCardUtil.SDCardStat> List = getStorageStats(context);

        /* Prefer the listed storages, fall back to the app's files dir */
        for(SDCardUtil.SDCardStat sd : List){
            // Needs free space above a fixed 67108864 plus limitSize; with limitSize 1000 an entry
            // needs freeSize over 67109864.
            if(sd.canWrite && sd.freeSize > 67108864 + limitSize)
                return sd.rootPath;
        }

        SDCardUtil.SDCardStat interStat = new SDCardUtil.SDCardStat(context.getFilesDir().getAbsolutePath(), SDCardUtil.SDCardStat.Format.ext4, 0);
        // Capacity is refreshed before freeSize is compared, so the check uses current figures for
        // the files directory.
        interStat.refreshDiskCapacity();
        if(interStat.freeSize > limitSize + 67108864){
            return interStat.rootPath;
        }

        // Null when no listed storage and not the files directory has enough room, so callers must
        // handle it.
        return null;
    }

    public static String getAvailableStorageDir(Context context) {
        String res;

        // limitSize stays 0, so the fallback only requires the fixed margin.
        int limitSize = 0;
        String query_path = Environment.getExternalStorageDirectory().getAbsolutePath().trim();
        // This check uses total size, not free size, so a nearly full but large primary volume is
        // still returned.
        if (Environment.getExternalStorageDirectory().exists() && Environment.getExternalStorageDirectory().canWrite()
                && Tools.getStorageTotalSize(query_path) > 33554432L) {
            return query_path;
        }

        res = ChooseStoragePathForMedia(context, limitSize);

        return res;
    }

    public static void PrintList(Context context){
        ArrayList<SDCardUtil.SDCardStat> List = getStorageStats(context);
        for(SDCardUtil.SDCardStat sd : List){
            Log.i(">>>>>>>>>>>", sd.name + " " + sd.totalSize + " " + sd.rootPath );
        }
    }

    public static ArrayList<SDCardUtil.SDCardStat> getStorageStats(Context context)
    {
        ArrayList<SDCardUtil.SDCardStat> stats1;

        boolean extDirInList = false;

        int statsource = 0;

        // Sources are tried in order and statsource records which one produced the list: 0, 1, or
        // 2 for the single external stat.
        stats1 = SDCardUtil.getSDCardStats(context);

        if(stats1.size() <= 0){
            stats1 = SDCardUtil.getSDCardStats2(context);
            statsource = 1;
        }

        if(stats1.size() <= 0){
            SDCardUtil.SDCardStat ext = SDCardUtil.getExternalStat(context);

            stats1.add(ext);
            statsource = 2;
        }

        /* If ext & int storage are the same, don't add int storage */
        SDCardUtil.SDCardStat interStat = SDCardUtil.getInterStat(context);
        // Entries are matched to internal storage by totalSize alone; any match keeps the internal
        // stat out of the list.
        for(SDCardUtil.SDCardStat sd : stats1){
            if(sd.totalSize==interStat.totalSize ){
                extDirInList = true;
            }
        }

        if(extDirInList==false){
            stats1.add(interStat);
        }

        // The source number is stored as text under "StorageStat"; a failed update is printed and
        // ignored so the list is still returned.
        try{
            ContentValues cv = new ContentValues();
            cv.put("StorageStat", String.valueOf(statsource));
            context.getContentResolver().update(Uri.parse("content://com.selmedor.datacenter.data/configs"), cv, null, null);
        }catch (Exception e){
            e.printStackTrace();
        }

        return stats1;
    }

    public static void Show_Externals(Context context){
        //Show all the available external storages ---->>>
        File[] externals;

        externals = ContextCompat.getExternalFilesDirs(context, null);

        if(externals != null){
            for(File e:externals){
                // getExternalFilesDirs can return null entries for volumes that are unavailable,
                // so those are skipped.
                if(e != null){
                    Log.i(">>>>>>>>>>>>>>>>", e.getAbsolutePath());
                }
            }
        }
    }
}
