/*
 * Builds one flat JSON object that describes the device and the app for reporting: screen metrics
 * and app version, build identifiers, hardware and network identifiers, the server entry, playlist
 * signatures, and finally extra report values taken from global state. Each group is filled in its
 * own try block. A failure in one group records an error in ErrorMgr, keeps the keys already
 * written and lets the later groups run. Key names are picked from PropVal arrays using the index
 * field set in the constructor, and the simplified flag is also read there, so a new instance
 * picks up the current config.
 */
package com.selmedor.communicate.passive.collect;

import android.os.Build;
import android.util.DisplayMetrics;

import com.selmedor.application.MyApplication;
import com.selmedor.application.config.ConfigGet;
import com.selmedor.application.config.ConfigPlaylist;
import com.selmedor.application.runtime.global.GlobalGet;
import com.selmedor.application.runtime.status.StatusGet;
import com.selmedor.communicate.constants.PropVal;
import com.selmedor.communicate.global.Helper;
import com.selmedor.communicate.global.Tools;
import com.selmedor.communicate.global.WebUtils;
import com.selmedor.middle.error.ErrorMgr;

import java.util.Map;

import org.json.JSONObject;

public class CollectSystemInfo
{
	/**
	 * Position used in every PropVal key array to pick the JSON key name for a field.
	 */
	private int index = 1;
	private boolean simplified = false;

	public CollectSystemInfo()
	{
		simplified = ConfigGet.communicate.Simplified();
		index = PropVal.getIndex(simplified);
		// After this line index is 1 whatever getIndex returned, so every key comes from slot 1 of
		// its PropVal array; simplified still decides which global report values are appended at
		// the end.
		index = 1;
	}

	/**
	 * Never returns null: on failures it returns whatever keys were written before the failing
	 * line of each group.
	 */
	public JSONObject doCollectSystemInfo()
	{
		JSONObject systemInfo = new JSONObject();

		try
		{
			DisplayMetrics dm = MyApplication.getContext()
			                                 .getResources()
			                                 .getDisplayMetrics();
			// Width and height are raw pixel counts from the application context's display
			// metrics.
			systemInfo.put(PropVal.RESOLUTIONX[index],         dm.widthPixels);
			systemInfo.put(PropVal.RESOLUTIONY[index],         dm.heightPixels);
			systemInfo.put(PropVal.DENSITY[index],             dm.density);
			systemInfo.put(PropVal.DENSITYDPI[index],          dm.densityDpi);
			systemInfo.put(PropVal.APPCODE[index],             ConfigGet.basic.AppVersionCode());
			systemInfo.put(PropVal.APPVERS[index],             ConfigGet.basic.AppVersion());
			// The request count is read under the name "systeminfo".
			systemInfo.put(PropVal.REQUEST_TIMES[index],       StatusGet.getRequestTimes("systeminfo"));
		}
		catch (Exception e)
		{
			ErrorMgr.getInstance().insert(7000,
			        "DeviceInfo Fail: " + Helper.getErrorInfo(e));
			
			e.printStackTrace();
		}

		try
		{
			systemInfo.put(PropVal.MANUFACTURER[index],        Build.MANUFACTURER);
			systemInfo.put(PropVal.MODEL[index],               Build.MODEL);
			systemInfo.put(PropVal.BOARD[index],               Build.BOARD);
			systemInfo.put(PropVal.BOOTLOADER[index],          Build.BOOTLOADER);
			systemInfo.put(PropVal.BRAND[index],               Build.BRAND);
			systemInfo.put(PropVal.PRODUCT[index],             Build.PRODUCT);
			systemInfo.put(PropVal.HARDWARE[index],            Build.HARDWARE);
			// Release is prefixed, so a release of "9" is stored as "Android 9".
			systemInfo.put(PropVal.OSRELEASE[index],           "Android " + Build.VERSION.RELEASE);
			systemInfo.put(PropVal.SDKINT[index],              Build.VERSION.SDK_INT);
			systemInfo.put(PropVal.OSCODE[index],              Build.ID);
			systemInfo.put(PropVal.DISPLAY[index],             Build.DISPLAY);
			systemInfo.put(PropVal.DEVICE[index],              Build.DEVICE);
			systemInfo.put(PropVal.FINGERPRINT[index],         Build.FINGERPRINT);

			//for other usage
			systemInfo.put(PropVal.OEMCODE[index],             Build.MANUFACTURER.toLowerCase());
			// OEMCODE and OEMINFO are lower-cased copies of manufacturer and model, so a
			// manufacturer "XYZ" is stored as "xyz"; DEVICETYPE and HWSER repeat board and
			// hardware unchanged.
			systemInfo.put(PropVal.OEMINFO[index],             Build.MODEL.toLowerCase());
			systemInfo.put(PropVal.DEVICETYPE[index],          Build.BOARD);
			systemInfo.put(PropVal.HWSER[index],               Build.HARDWARE);
		}
		catch (Exception e)
		{
			ErrorMgr.getInstance().insert(7000,
			        "DeviceInfo Fail: " + Helper.getErrorInfo(e));
			
			e.printStackTrace();
		}

		try
		{
			systemInfo.put(PropVal.ANDROIDID[index],           WebUtils.getAndroidID());
			systemInfo.put(PropVal.LANGUAGE[index],            WebUtils.getAndroidLanguage());

			// The first two entries are read as CPU name and clock; a shorter array throws here
			// and skips the rest of this block, including the MAC and connectivity keys.
			String cpuInfo[] = Tools.getCpuInfo2();
			systemInfo.put(PropVal.CPU[index],                 cpuInfo[0]);
			systemInfo.put(PropVal.CPUCLOCK[index],            cpuInfo[1]);
			systemInfo.put(PropVal.CPUABI[index],              Build.CPU_ABI);
			systemInfo.put(PropVal.CPUABI2[index],             Build.CPU_ABI2);
			systemInfo.put(PropVal.CPUSERIAL[index],           Tools.getCPUSerial());
			systemInfo.put(PropVal.RAMSIZE[index],             Tools.getTotalMemorySize());

			systemInfo.put(PropVal.MAC[index],                 WebUtils.getWifiMacAddress());
			systemInfo.put(PropVal.ETHERNETMAC[index],         WebUtils.getEthernetMacAddress1());
			systemInfo.put(PropVal.BTMAC[index],               WebUtils.getBluetoothMac1());

			systemInfo.put(PropVal.CONNECTIVITY[index],        Tools.getNetworkType());

		}
		catch (Exception e)
		{
			ErrorMgr.getInstance().insert(7000,
			        "SystemInfo: " + Helper.getErrorInfo(e));
			
			e.printStackTrace();
		}

		try
		{
			systemInfo.put(PropVal.SERVERENTRY[index],         ConfigGet.entry.getBaseEntry());
			// The socket protocol label is a fixed string, not read from config.
			systemInfo.put(PropVal.SOCKVERS[index],            "v4");
		}
		catch (Exception e)
		{
			ErrorMgr.getInstance().insert(7000,
			        "SystemInfo: " + Helper.getErrorInfo(e));
			
			e.printStackTrace();
		}

		try
		{
			// If any of the three playlist lookups throws, the rest are skipped and the failure is
			// recorded under its own code 7004 rather than 7000.
			systemInfo.put(PropVal.PL_VIEW_SIGN[index],        ConfigPlaylist.getPlaylistView().signature);
			systemInfo.put(PropVal.PL_AUDIO_SIGN[index],       ConfigPlaylist.getPlaylistAudio().signature);
			systemInfo.put(PropVal.PL_SUBTITLE_SIGN[index],    ConfigPlaylist.getPlaylistSubtitle().signature);
		}
		catch (Exception e)
		{
			ErrorMgr.getInstance().insert(7004,
			        "SystemInfo: " + Helper.getErrorInfo(e));
			
			e.printStackTrace();
		}

		// Global values are copied last, each turned into text by String.valueOf, so a null
		// becomes "null" and a key that matches an earlier one replaces it; an entry that fails is
		// skipped without an ErrorMgr record.
		for (Map.Entry<String, Object> entry : GlobalGet.getReportValues(simplified).valueSet())
		{
			String key = entry.getKey();
			Object value = entry.getValue();
			try
			{
				systemInfo.put(key, String.valueOf(value));
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}

		return systemInfo;
	}
}
