/*
 * Produces debug text that traces how each line of `mount` output is classified, using parsing
 * helpers inherited from SDCardUtil. getSDCardStats_debug appends tagged notes (LINE, FILTER,
 * FIND_PATH, FORMAT, COMPARE, RW, FOUND) showing which step kept or dropped each mount. takeShot
 * stores that text in ShotManager under STORAGE_STAT. The remaining methods dump raw mount output,
 * log the app's external directories, or build JSON that sets files found under each volume's
 * download directory beside the entries MediaManager lists. release is the shared cleanup for both
 * readers of mount output.
 */
package com.selmedor.storage;

import android.content.Context;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.selmedor.application.MyApplication;
import com.selmedor.application.runtime.shot.ShotBase;
import com.selmedor.application.runtime.shot.ShotManager;
import com.selmedor.communicate.constants.ConstantValues;
import com.selmedor.communicate.global.FileUtils;
import com.selmedor.middle.log.Log;
import com.selmedor.communicate.http.xUtils.download.DownloadInfo;
import com.selmedor.storage.db.MediaManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONArray;
import org.json.JSONObject;

public class StorageDebug extends SDCardUtil {

	public static String getSDCardStats_debug(Context con) {
		StringBuilder info = new StringBuilder();
		// Accepted volumes collect here only so that compareData can check each later candidate
		// against them; the method returns the text, not this list.
		ArrayList<SDCardStat> sdCardList = new ArrayList();
		SDCardStat sdcard;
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
				// The lower-cased copy feeds the filter and the log, but the split below uses the
				// original line so paths keep their case.
				String lowerLine = line.toLowerCase();
				info.append("LINE:").append(lowerLine).append(System.getProperty("line.separator"));

				//1.filter
				if (!testBasicFilter(lowerLine)) {

					info.append("    FILTER:").append("QUIT").append(System.getProperty("line.separator"));
					continue;
				}

				//2.find path
				String[] strArr = line.split("\\s+");
				String sdCardPath = findSDCardPath(strArr);
				info.append("    FIND_PATH:").append(sdCardPath).append(System.getProperty("line.separator"));

				// With no SD path, a USB disk path is tried; that branch only logs FIND_UPATH and
				// FOUND and then continues, so such disks never enter sdCardList.
				if (TextUtils.isEmpty(sdCardPath)) {
					sdCardPath = findUDiskPath(strArr);
					if (!TextUtils.isEmpty(sdCardPath)) {
						info.append("    FIND_UPATH:").append(sdCardPath).append(System.getProperty("line.separator"));

						//3.find format
						SDCardStat.Format format = findSDCardFormat(strArr);

						if (format != null) {
							sdcard = new SDCardStat(sdCardPath, format, 1024 + 1);
							info.append("    FOUND:").append(sdCardPath).append(System.getProperty("line.separator"));
						}
					}
					continue;
				}

				//3.find format
				SDCardStat.Format format = findSDCardFormat(strArr);

				if (format == null) {
					info.append("    FORMAT:").append("QUIT").append(System.getProperty("line.separator"));
					continue;
				}

				//4.find dev minor node
				int number = -100;
				if (SDCardStat.Format.vfat == format || SDCardStat.Format.exfat == format
						|| SDCardStat.Format.texfat == format) {
					number = findVoldDevNodeMinorIndex(strArr);
				}

				//5.total Diskcapacity
				sdcard = new SDCardStat(sdCardPath, format, number);

				//6.compare
				if (!compareData(sdCardList, sdcard.totalSize)) {
					info.append("    COMPARE: ").append("QUIT: ").append(sdcard.totalSize).append(System.getProperty("line.separator"));
					continue;
				}

				// On KitKat and later, an unwritable card is still kept when one of the app's
				// external directories lies under its path; for example, card /storage/sdcard1
				// with app directory /storage/sdcard1/Android/data/pkg/files gets that directory
				// as rootPath and canWrite stays false.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
					if (!sdCardCanWrite(sdCardPath)) {
						sdcard.canWrite = false;
						File files[] = ContextCompat.getExternalFilesDirs(con, null);

						if (files != null) {
							for (File file : files) {
								if (file != null && file.getAbsolutePath().startsWith(sdCardPath)) {
									sdcard.rootPath = file.getAbsolutePath();
									sdCardList.add(sdcard);
									break;
								}
							}
						}
						info.append("    RW:").append("QUIT:").append(sdCardPath).append(System.getProperty("line.separator"));
						// The card counts as found only if it is the element just appended, and
						// the test compares by identity; otherwise the line ends after RW QUIT.
						if (sdCardList.isEmpty() || sdCardList.get(sdCardList.size() - 1) != sdcard) {
							continue;
						}
					} else {
						sdCardList.add(sdcard);
					}
				} else {
					sdCardList.add(sdcard);
				}

				info.append("    FOUND: ").append(sdCardPath).append(" " + sdcard.totalSize).append(System.getProperty("line.separator"));
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Runs after an IOException as well, so the notes gathered so far are still returned.
			release(br, proc);
		}
		return info.toString();
	}

	public static void takeShot() {
		String sdStats = getSDCardStats_debug(MyApplication.getContext());
		ShotManager.set(ShotBase.KeyEnum.STORAGE_STAT, sdStats);
	}

	public static void GetExternalDirs(Context context) {
		File files[] = ContextCompat.getExternalFilesDirs(context, null);
		if (files != null) {
			for (File file : files) {
				if (file != null) {
					Log.i(">>>>>>>>>>>>>>>>", file.getAbsolutePath());
				}
			}
		}
	}


	/**
	 * Reads all mount output into one newline-joined string; on failure it returns whatever was
	 * read before the error, possibly "".
	 */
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
			release(br, proc);
		}

		return strInfo;
	}

	/**
	 * Each resource is released independently, so nulls left by an early failure are tolerated and
	 * a close error does not stop the process from being destroyed.
	 */
	private static void release(BufferedReader br, Process proc) {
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

	/**
	 * The result has the form {"filesOnStorage":[path,...],"filesOnDB":["mediaID|path",...]}; both
	 * arrays are put only at the end, so an exception anywhere yields "{}".
	 */
	public static String getFileListInfo(Context context) {
		JSONObject json = new JSONObject();
		JSONArray filesOnStorage = new JSONArray();
		JSONArray filesOnDB = new JSONArray();

		try {
			ArrayList<SDCardStat> sdcardList = StorageMgr.getStorageStats(context);
			for (SDCardStat sdCard : sdcardList) {
				// rootPath is joined directly with the download directory name, so any separator
				// must come from one of those two strings.
				String folderPath = sdCard.rootPath + ConstantValues.getDownloadDirName();
				ArrayList<File> fileList = new ArrayList<>();
				FileUtils.getFiles(fileList, folderPath);

				for (File file : fileList) {
					String filePath = file.getAbsolutePath();
					Log.d(">>>>>>>>>>file on storage:", filePath);
					filesOnStorage.put(filePath);
				}
			}

			for (DownloadInfo downloadInfo : MediaManager.findAll()) {
				String mediaID = downloadInfo.getMediaID();
				String filePath = downloadInfo.getFilePath();
				filesOnDB.put(mediaID + "|" + filePath);
				Log.d(">>>>>>>>>>file on db:", mediaID + "|" + filePath);
			}

			json.put("filesOnStorage", filesOnStorage);
			json.put("filesOnDB", filesOnDB);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return json.toString();
	}
}
