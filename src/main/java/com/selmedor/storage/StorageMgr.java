/*
 * Chooses storage locations and builds the storage volume list. getStorageStats tries
 * SDCardUtil.getSDCardStats, then getSDCardStats2, then getExternalStat, moving on only while the
 * list is still empty. It then appends the internal storage stat unless a listed volume has the
 * same total size. Both Choose methods take the first writable entry with more than 64MB free
 * beyond the request and otherwise fall back to the internal files directory.
 * getAvailableStorageDir prefers primary external storage and otherwise delegates to
 * ChooseStoragePathForMedia.
 */
package com.selmedor.storage;

import android.content.Context;
import android.os.Environment;

import com.selmedor.middle.log.Log;
import com.selmedor.communicate.global.Tools;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.client.ClientProtocolException;

public class StorageMgr {

	public static String getExternalStorageInfo() {
		String strInfo = "";
		Process proc = null;
		BufferedReader br = null;

		try {
			Runtime runtime = Runtime.getRuntime();
			proc = runtime.exec("mount");
			InputStream is = proc.getInputStream();
			InputStreamReader isr = new InputStreamReader(is);
			br = new BufferedReader(isr);
			String line;

			while ((line = br.readLine()) != null) {
				strInfo += line + "\n";
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (br != null) {
				try {
					br.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (proc != null) {
				proc.destroy();
			}
		}

		return strInfo;
	}

	public static String ChooseStoragePathForMedia(Context context, int size) {
		ArrayList<SDCardUtil.SDCardStat> stats = getStorageStats(context);
		for (SDCardUtil.SDCardStat stat : stats) {
			// 67108864 bytes is the 64MB reserve, and the test is strict; for size 1,000,000,
			// freeSize must exceed 68,108,864. List order decides, so the first fit wins rather
			// than the largest.
			if (stat.canWrite && stat.freeSize > (67108864 + size)) {
				return stat.rootPath;
			}
		}

		// The internal directory is wrapped in a fresh SDCardStat, and refreshDiskCapacity fills
		// freeSize before the same space test is applied.
		SDCardUtil.SDCardStat stat = new SDCardUtil.SDCardStat(context.getFilesDir().getAbsolutePath(),
				SDCardUtil.SDCardStat.Format.ext4, 0);
		stat.refreshDiskCapacity();
		if (stat.freeSize > (67108864 + size)) {
			return stat.rootPath;
		}

		return null;
	}

	/**
	 * Applies exactly the same rule as ChooseStoragePathForMedia.
	 */
	public static String ChooseStoragePathForZip(Context context, int size) {
		ArrayList<SDCardUtil.SDCardStat> stats = getStorageStats(context);
		for (SDCardUtil.SDCardStat stat : stats) {
			if (stat.canWrite && stat.freeSize > (67108864 + size)) {
				return stat.rootPath;
			}
		}

		SDCardUtil.SDCardStat stat = new SDCardUtil.SDCardStat(context.getFilesDir().getAbsolutePath(),
				SDCardUtil.SDCardStat.Format.ext4, 0);
		stat.refreshDiskCapacity();
		if (stat.freeSize > (67108864 + size)) {
			return stat.rootPath;
		}

		return null;
	}

	static public String getAvailableStorageDir(Context context) {
		String externalStoragePath = Environment.getExternalStorageDirectory().getAbsolutePath().trim();

		// This branch tests the total size reported by Tools.getStorageTotalSize against 32MB, not
		// free space against the 64MB reserve used elsewhere.
		if (Environment.getExternalStorageDirectory().exists() &&
				Environment.getExternalStorageDirectory().canWrite()
				&& Tools.getStorageTotalSize(externalStoragePath) > (32 * 1024 * 1024)) {
			return externalStoragePath;
		} else {
			// May return null when no location has room.
			return ChooseStoragePathForMedia(context, 0);
		}
	}

	public static void PrintList(Context context) {
		ArrayList<SDCardUtil.SDCardStat> stats = getStorageStats(context);
		for (SDCardUtil.SDCardStat stat : stats) {
			Log.i(">>>>>>>>>>>", stat.name + " " + stat.totalSize + " " + stat.rootPath);
		}
	}

	public static ArrayList<SDCardUtil.SDCardStat> getStorageStats(Context context) {
		ArrayList<SDCardUtil.SDCardStat> sdcardlist = SDCardUtil.getSDCardStats(context);

		if (sdcardlist.size() <= 0) {
			sdcardlist = SDCardUtil.getSDCardStats2(context);
		}

		if (sdcardlist.size() <= 0) {
			SDCardUtil.SDCardStat stat = SDCardUtil.getExternalStat();

			if (stat != null) {
				sdcardlist.add(stat);
			}
		}

		boolean find = false;
		SDCardUtil.SDCardStat internalstat = SDCardUtil.getInterStat(context);

		for (SDCardUtil.SDCardStat stat : sdcardlist) {
			// Internal storage counts as already listed when any volume's totalSize equals its
			// own; the match is by size, not by path.
			if (stat.totalSize == internalstat.totalSize) {
				find = true;
			}
		}

		if (!find) {
			sdcardlist.add(internalstat);
		}

		return sdcardlist;
	}
}
