/*
 * Picks a directory for storing media and gathers the storage volume stats that choice depends on.
 * getStorageStats builds the candidate list by trying SDCardUtil sources in a fixed order, adds
 * the internal-storage stat when no entry matches it, and saves which source succeeded under
 * DConst.STORAGESTAT. ChooseStoragePathForMedia walks that list for the first writable volume with
 * enough free space, then falls back to the app's files directory, and getAvailableStorageDir
 * prefers primary external storage before delegating to it. getExternalStorageInfo returns raw
 * `mount` output, while PrintList and Show_Externals only log. Every method is static and no state
 * is kept between calls.
 */
package com.selmedor.communicate.utils;

import android.content.ContentValues;
import android.content.Context;
import android.os.Environment;
import android.support.v4.content.ContextCompat;

import com.selmedor.application.AppConfigs;
import com.selmedor.middle.log.Log;
import com.selmedor.communicate.global.Tools;
import com.selmedor.communicate.utils.SDCardUtil.SDCardStat;
import com.selmedor.communicate.utils.SDCardUtil.SDCardStat.Format;
import com.selmedor.constants.DConst;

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
     * Runs the shell `mount` command and returns its whole output, one line per entry. Any
     * exception is printed and swallowed, so the caller gets whatever was read before the failure,
     * possibly an empty string. The finally block closes the reader and destroys the child process
     * on both the normal and the failing path.
     */
    public static String getExternalStorageInfo() {

        String reString = "";

        Process process = null;
        BufferedReader br = null;
        try {
            process = Runtime.getRuntime().exec("mount");
            InputStream is = process.getInputStream();
            InputStreamReader isr = new InputStreamReader(is);
            br = new BufferedReader(isr);
            String line = null;
            // readLine strips the line terminator, so "\n" is added back to keep one mount entry
            // per line in the result.
            while ((line = br.readLine()) != null) {
                reString += line+"\n";
            }

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }catch (Exception e){
            e.printStackTrace();
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (process != null) {
                process.destroy();
            }
        }

        return reString;
    }

    /**
     * Returns the rootPath of the first stat, in getStorageStats order, that can be written and
     * whose freeSize exceeds 67108864 plus the requested size. For a request of 10000000 that
     * means freeSize must be above 77108864. If no listed volume qualifies and the internal files
     * directory is also too small, the result is null, so callers must handle null.
     */
    public static String ChooseStoragePathForMedia(Context context,int chossenStorageSize) {
        ArrayList<SDCardStat> freelist = getStorageStats(context);
        for(SDCardStat s : freelist) {
            if(s.canWrite && s.freeSize > (67108864+chossenStorageSize)) {
                return s.rootPath;
            }
        }

        // Built fresh with a free size of 0, so refreshDiskCapacity must run before freeSize is
        // compared. Unlike the list entries, canWrite is not tested for this candidate.
        SDCardStat inside = new SDCardStat(context.getFilesDir().getAbsolutePath(), Format.ext4, 0);
        inside.refreshDiskCapacity();
        if(inside.freeSize > (67108864+chossenStorageSize)) {
            return inside.rootPath;
        }

        return null;
    }

    /**
     * Returns primary external storage only when it exists, can be written and
     * Tools.getStorageTotalSize reports more than 33554432 (32×1024×1024) for it. Otherwise it
     * delegates with a request of 0, so only the fixed 67108864 margin applies and null is still
     * possible.
     */
    public static String getAvailableStorageDir(Context context) {
        String dir = Environment.getExternalStorageDirectory().getAbsolutePath().trim();
        if (Environment.getExternalStorageDirectory().exists() && Environment.getExternalStorageDirectory().canWrite()&&
                Tools.getStorageTotalSize(dir)>33554432L) {
            return dir;
        } else {
            return ChooseStoragePathForMedia(context, 0);
        }
    }

    public static void PrintList(Context context) {
        ArrayList<SDCardStat> freelist = getStorageStats(context);
        for(SDCardStat s : freelist) {
            Log.i(">>>>>>>>>>>", s.name + " " + s.totalSize + " " + s.rootPath);
        }
    }

    /**
     * Tries getSDCardStats, then getSDCardStats2, then a single getExternalStat, and records the
     * source in stat: 0 for the first, 1 for the second, 2 for the third. The second source is
     * consulted only when the first list is empty, and the third only when both are empty, so stat
     * never takes any other value.
     */
    public static ArrayList<SDCardStat> getStorageStats(Context context) {
        ArrayList<SDCardStat> freelist = SDCardUtil.getSDCardStats(context);
        int stat = 0;
        if(freelist.size() <= 0) {
            freelist = SDCardUtil.getSDCardStats2(context);
            stat += 1;
        }
        if(freelist.size() <= 0 ) {
            stat = 2;
            freelist.add(SDCardUtil.getExternalStat(context));
        }

        // The internal stat is appended unless some entry has the same totalSize. Total size acts
        // as the identity test here, so any volume of equal total size keeps the internal stat out
        // of the list.
        SDCardStat stor = SDCardUtil.getInterStat(context);
        boolean find = false;
        for(SDCardStat s : freelist) {
            if(s.totalSize == stor.totalSize) {
                find = true;
            }
        }
        if(!find) {
            freelist.add(stor);
        }

        // A failure while saving the source code is only printed, and the list is still returned.
        try {
            ContentValues val = new ContentValues();
            val.put(DConst.STORAGESTAT, String.valueOf(stat));
            AppConfigs.saveValues(val);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return freelist;
    }

    /**
     * Logs each non-null path returned by ContextCompat.getExternalFilesDirs. The null checks
     * matter because the array can hold null for a volume that is not currently available.
     */
    public static void Show_Externals(Context context)
    {
        File[] files = ContextCompat.getExternalFilesDirs(context, null);
        if (null != files) {
            for (File f : files) {
                if (null != f) {
                    Log.i(">>>>>>>>>>>>>>>>", f.getAbsolutePath());
                }
            }
        }
    }
}
