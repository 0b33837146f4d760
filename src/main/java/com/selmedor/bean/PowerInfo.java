/*
 * Holds a power schedule: a boolean flag, a string and a list of ChildInfo entries, each with an
 * on time, an off time and a list of weekday tokens. Both classes cross process boundaries as
 * Parcelables, and the list travels through ChildInfo.CREATOR. getNextPowerOn and getNextPowerOff
 * ask each entry for its next on or off moment from the current clock and keep the soonest. The
 * tokens must match what day_to_string produces, or an entry never fires.
 */
package com.selmedor.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Vector;

public class PowerInfo implements Parcelable,Cloneable {

	public boolean switcher = false;
	public String signage = "";
	public List<ChildInfo> items;

	public static class ChildInfo implements Parcelable,Cloneable {
		public int id = 0;
		public boolean switcher = true;
		public int hour_on = 0;
		public int minute_on = 0;
		public int hour_off = 0;
		public int minute_off = 0;
		/**
		 * Weekday tokens compared against day_to_string, such as "tues" and "thur"; a token
		 * spelled any other way never matches.
		 */
		public String[] days_of_week;
		
		public ChildInfo() {}
		
		private ChildInfo(Parcel source) {
			id = source.readInt();
			switcher = source.readInt() > 0;
			hour_on = source.readInt();
			minute_on = source.readInt();
			hour_off = source.readInt();
			minute_off = source.readInt();
			days_of_week = source.createStringArray();
		}
		
		public static final Parcelable.Creator<ChildInfo> CREATOR = new Parcelable.Creator<ChildInfo>() {

			@Override
			public ChildInfo[] newArray(int size) {
				return new ChildInfo[size];
			}

			@Override
			public ChildInfo createFromParcel(Parcel source) {
				return new ChildInfo(source);
			}
		};
		
		public static final Parcelable.Creator<ChildInfo> getCreator() {
			return CREATOR;
		}

		@Override
		public Object clone() throws CloneNotSupportedException {
			ChildInfo info = null;
			try {
				info = (ChildInfo) super.clone();
			} catch (CloneNotSupportedException e) {
				e.printStackTrace();
			}
			return info;
		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeInt(id);
			dest.writeInt(switcher ? 1:0);
			dest.writeInt(hour_on);
			dest.writeInt(minute_on);
			dest.writeInt(hour_off);
			dest.writeInt(minute_off);
			dest.writeStringArray(days_of_week);
		}
		
		/**
		 * Returns today at hour_on:minute_on if today is listed and that time hasn't passed,
		 * otherwise that time on the first listed day among the next seven. Example: days
		 * {"mon","wed"}, on 08:00, now Monday 09:30; today fails because 9 > 8, i=1 is Tuesday
		 * (not listed), i=2 is Wednesday, so Wednesday 08:00:00.000 is returned. i=7 is the same
		 * weekday next week, so a single listed day whose time has passed today lands one week on.
		 * Returns null if no token matches; days_of_week must be non-null, since nothing here
		 * catches the exception from Arrays.asList.
		 */
		private Calendar getLatestPoweron() {
			Vector<String> days = new Vector<String>(Arrays.asList(days_of_week));
			Calendar ret = Calendar.getInstance();
			
			int today = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
			int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
			int minute = Calendar.getInstance().get(Calendar.MINUTE);
			
			// The current minute equal to the on minute counts as passed, so that case falls
			// through to later days.
			if(days.contains(day_to_string(today)) && (hour < hour_on
					|| (hour==hour_on && minute<minute_on))){
				ret.set(Calendar.HOUR_OF_DAY, hour_on);
				ret.set(Calendar.MINUTE, minute_on);
				ret.set(Calendar.SECOND, 0);
				ret.set(Calendar.MILLISECOND, 0);
				return ret;
			}
			
			for(int i=1; i<=7; i++){
				Calendar c = Calendar.getInstance();
				c.add(Calendar.DATE, i);
				int day = c.get(Calendar.DAY_OF_WEEK);
				if(days.contains(day_to_string(day))){
					c.set(Calendar.HOUR_OF_DAY, hour_on);
					c.set(Calendar.MINUTE, minute_on);
					c.set(Calendar.SECOND, 0);
					c.set(Calendar.MILLISECOND, 0);
					return c;
				}
			}
			return null;
		}
		
		/**
		 * Same search as getLatestPoweron but for hour_off:minute_off. Any exception, such as the
		 * one from a null days_of_week, is printed and becomes a null return.
		 */
		public Calendar getLatestPoweroff() {
			try{
				Vector<String> days = new Vector<String>(Arrays.asList(days_of_week));
				Calendar ret = Calendar.getInstance();
	
				int today = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
				int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
				int minute = Calendar.getInstance().get(Calendar.MINUTE);
	
				if (days.contains(day_to_string(today)) && (hour < hour_off
						|| (hour == hour_off && minute < minute_off))) {
					ret.set(Calendar.HOUR_OF_DAY, hour_off);
					ret.set(Calendar.MINUTE, minute_off);
					ret.set(Calendar.SECOND, 0);
					ret.set(Calendar.MILLISECOND, 0);
					return ret;
				}
	
				for (int i = 1; i <= 7; i++) {
					Calendar c = Calendar.getInstance();
					c.add(Calendar.DATE, i);
					int day = c.get(Calendar.DAY_OF_WEEK);
					if (days.contains(day_to_string(day))) {
						c.set(Calendar.HOUR_OF_DAY, hour_off);
						c.set(Calendar.MINUTE, minute_off);
						c.set(Calendar.SECOND, 0);
						c.set(Calendar.MILLISECOND, 0);
						return c;
					}
				}
			}catch(Exception e){
				e.printStackTrace();
			}
			return null;
		}
		
		/**
		 * Maps Calendar's DAY_OF_WEEK constants, SUNDAY=1 to SATURDAY=7, to the tokens stored in
		 * days_of_week; any other value gives an empty string.
		 */
		private String day_to_string(int day) {
			switch(day){
			case Calendar.SUNDAY:
				return "sun";
			case Calendar.MONDAY:
				return "mon";
			case Calendar.TUESDAY:
				return "tues";
			case Calendar.WEDNESDAY:
				return "wed";
			case Calendar.THURSDAY:
				return "thur";
			case Calendar.FRIDAY:
				return "fri";
			case Calendar.SATURDAY:
				return "sat";
			}
			return "";
		}
	}

	public PowerInfo() {}
	
	private PowerInfo(Parcel source) {
		switcher = source.readInt() > 0;
		signage = source.readString();
		items = source.createTypedArrayList(ChildInfo.CREATOR);
	}
	
	public static final Parcelable.Creator<PowerInfo> CREATOR = new Parcelable.Creator<PowerInfo>() {

		@Override
		public PowerInfo[] newArray(int size) {
			return new PowerInfo[size];
		}

		@Override
		public PowerInfo createFromParcel(Parcel source) {
			return new PowerInfo(source);
		}
	};
	
	public static final Parcelable.Creator<PowerInfo> getCreator() {
		return CREATOR;
	}

	/**
	 * super.clone copies the items reference, so the copy shares one list and its ChildInfo
	 * objects with the original.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
		PowerInfo info = null;
		try {
			info = (PowerInfo) super.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		return info;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(switcher ? 1:0);
		dest.writeString(signage);
		// Each ChildInfo is written by its own writeToParcel; the constructor reads them back with
		// createTypedArrayList and ChildInfo.CREATOR, so the two sides stay paired.
		dest.writeTypedList(items);
	}
	
	/**
	 * Picks the entry whose on time comes soonest. small starts at Integer.MAX_VALUE ms, about
	 * 24.8 days, which is longer than the seven-day search, so any found time wins. An entry
	 * with no on time is skipped. An empty list returns null. Neither switcher flag is
	 * consulted.
	 */
	public Calendar getNextPowerOn() {
		long small = Integer.MAX_VALUE;
		Calendar ret = null;
		for(int i=0; i<items.size(); i++){
			ChildInfo item = items.get(i);
			Calendar c = item.getLatestPoweron();
			if(c != null && c.getTimeInMillis()-Calendar.getInstance().getTimeInMillis() < small){
				small = c.getTimeInMillis()-Calendar.getInstance().getTimeInMillis();
				ret = c;
			}
		}
		return ret;
	}
	
	/**
	 * Same selection as getNextPowerOn over off times. items must be set first: the public
	 * constructor leaves it null, and size() is called without a check.
	 */
	public Calendar getNextPowerOff() {
		long small = Integer.MAX_VALUE;
		Calendar ret = null;
		for(int i=0; i<items.size(); i++){
			ChildInfo item = items.get(i);
			Calendar c = item.getLatestPoweroff();
			if(c != null && c.getTimeInMillis()-Calendar.getInstance().getTimeInMillis() < small){
				small = c.getTimeInMillis()-Calendar.getInstance().getTimeInMillis();
				ret = c;
			}
		}
		return ret;
	}

}
