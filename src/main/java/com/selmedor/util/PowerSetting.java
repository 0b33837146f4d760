package com.selmedor.util;

import android.content.Intent;

import com.selmedor.application.AppConfigs;
import com.selmedor.application.MyApplication;

import java.util.Calendar;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PowerSetting {
	
	boolean mSwitchOn = false;
	
	public void getBoardType() {
 	}
	
	/**
	 * Reads the auto-power flag and the on/off timing list from AppConfigs, then broadcasts them.
	 * Every failure is only printed, so a bad value means no broadcast is sent.
	 */
	public void doParseTiming(){
		try {
			String autopower = AppConfigs.getAutopower();
				String data = AppConfigs.getOnOffTiming();
			// Any value above zero turns switching on. A non-numeric value throws here, before the
			// timing JSON is parsed, so nothing is sent.
			mSwitchOn = (Integer.parseInt(autopower)>0);
			
			JSONArray alldata = new JSONArray(data);

			doPowerSetting_zhsd(alldata);
		
		} catch (NumberFormatException e) {
		e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void doPowerSetting(String strOn, String strOff,String days[]) {
	}
	
	/**
	 * Builds one payload: checkSwitch and type, plus one settings entry per timer mapping on to
	 * wakeupTime, off to sleepTime and days to week names. Every entry carries the same switch
	 * flag, and a timer missing on, off or days drops the whole broadcast.
	 */
	private void doPowerSetting_zhsd(JSONArray timers){
		
		try {
			JSONObject settings=new JSONObject();
			settings.put("checkSwitch", mSwitchOn);
			settings.put("type", 0);
			JSONArray tds = new JSONArray();
			for (int i=0; i<timers.length(); i++) {
				JSONObject timer = timers.getJSONObject(i);
				JSONObject ts = new JSONObject();
				ts.put("switch", mSwitchOn);
				ts.put("wakeupTime", timer.getString("on"));
				ts.put("sleepTime", timer.getString("off"));
				ts.put("week", convert2Weekdays(timer.getJSONArray("days")));
				tds.put(ts);
			}			
			settings.put("settings", tds);
			Intent powerOnOffTimerIntent = new Intent("com.zhsd.setting.POWER_ON_OFF_TIMER");
			powerOnOffTimerIntent.putExtra("data", settings.toString());
			powerOnOffTimerIntent.putExtra("owner", "0");
			MyApplication.getInstance().sendBroadcast(powerOnOffTimerIntent);
			
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Maps day numbers 1 to 7, starting at Sunday, to names, e.g. ["2"," 6"] gives
	 * ["monday","friday"]. Values are trimmed, anything else is skipped, duplicates are kept, and
	 * on an error the names gathered so far are returned.
	 */
	private static JSONArray convert2Weekdays(JSONArray nums) {
		JSONArray dest = new JSONArray();
		try {
			for (int num=0; num<nums.length(); num++) {
				String dayofweek = nums.getString(num);
				if (dayofweek.trim().equals("1")) {
					dest.put("sunday");
				} else if (dayofweek.trim().equals("2")) {
					dest.put("monday");
				} else if (dayofweek.trim().equals("3")) {
					dest.put("tuesday");
				} else if (dayofweek.trim().equals("4")) {
					dest.put("wednesday");
				} else if (dayofweek.trim().equals("5")) {
					dest.put("thursday");
				} else if (dayofweek.trim().equals("6")) {
					dest.put("friday");
				} else if (dayofweek.trim().equals("7")) {
					dest.put("saturday");
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return dest;
	}
	
	/**
	 * 获取当前日期是星期几<br>
	 * 
	 * @return 当前日期是星期几
	 */
	private static String getDayofWeek() {
	     Calendar c = Calendar.getInstance();
	     c.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
	     // DAY_OF_WEEK runs from 1 for Sunday to 7, the same numbering convert2Weekdays expects,
	     // and is read at a fixed UTC+8 offset whatever the device zone is.
	     String mWay = String.valueOf(c.get(Calendar.DAY_OF_WEEK));
	     return mWay;
	}

}
