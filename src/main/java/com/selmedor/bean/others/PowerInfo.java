/*
 * Models a weekly power schedule: a switcher, a signage string and a list of ChildInfo entries,
 * each with an on time, an off time and the weekdays it applies to. getNextPowerOn and
 * getNextPowerOff ask every entry for its next matching time from now and keep the earliest. The
 * whole structure, including the nested list, travels as a Parcelable, with the list written by
 * writeTypedList and rebuilt with ChildInfo.CREATOR.
 */
package com.selmedor.bean.others;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Vector;

public class PowerInfo implements Parcelable,Cloneable {
    public boolean switcher;
    public String signage;

    /**
     * May be null: the default constructor does not set it, and a null list written to a parcel
     * reads back null. getNextPowerOn and getNextPowerOff need it non-null.
     */
    public List<ChildInfo> items;

    /**
     * One weekly rule with an on time and an off time in 24-hour clock. Its days_of_week entries
     * are compared to the strings from day_to_string, so they must be spelled exactly like them,
     * for example "tues" or "thur".
     */
    public static class ChildInfo implements Parcelable, Cloneable {
        public int id;
        public boolean switcher;
        public int hour_on;
        public int minute_on;
        public int hour_off;
        public int minute_off;

        public String[] days_of_week;

        /**
         * days_of_week stays null here. For a null array getLatestPoweron throws, while
         * getLatestPoweroff returns null.
         */
        public ChildInfo(){
            id = 0;
            switcher = true;
            hour_on = 0;
            minute_on = 0;
            hour_off = 0;
            minute_off = 0;
        }

        /**
         * Reads in writeToParcel's order. switcher is stored as an int, 1 for true, and any
         * positive value reads back as true.
         */
        private ChildInfo(Parcel in){
            this.id = in.readInt();
            this.switcher = (in.readInt() > 0);
            this.hour_on = in.readInt();
            this.minute_on = in.readInt();
            this.hour_off = in.readInt();
            this.minute_off = in.readInt();
            this.days_of_week = in.createStringArray();
        }
        public static Creator<ChildInfo> getCreator() {
            return CREATOR;
        }

        public Object clone() throws CloneNotSupportedException {
            ChildInfo o = null;
            try {
                o = (ChildInfo) super.clone();
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
            return o;
        }

        @Override
        public void writeToParcel(Parcel parcel, int flag) {
            parcel.writeInt(id);
            parcel.writeInt(switcher?1:0);
            parcel.writeInt(hour_on);
            parcel.writeInt(minute_on);
            parcel.writeInt(hour_off);
            parcel.writeInt(minute_off);
            parcel.writeStringArray(days_of_week);
        }

        public static final Creator<ChildInfo> CREATOR = new Creator<ChildInfo>() {
            @Override
            public ChildInfo[] newArray(int size) {
                return new ChildInfo[size];
            }

            @Override
            public ChildInfo createFromParcel(Parcel source) {
                return new ChildInfo(source);
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Finds the next on time from now: today if today is listed and hour_on:minute_on has not
         * yet passed, otherwise the first listed day among the next seven. Example: on a Monday at
         * 08:30 with hour_on 9 and "mon" listed, it returns today at 09:00:00.000. At 09:30 with
         * only "mon" listed, days 1 to 6 miss and i = 7 gives next Monday 09:00. An empty list
         * returns null.
         */
        private Calendar getLatestPoweron() {
            Vector<String> days = new Vector<String>(Arrays.asList(days_of_week));
            Calendar today = Calendar.getInstance();
            Calendar date = Calendar.getInstance();
            int day = date.get(Calendar.DAY_OF_WEEK);
            int hour = date.get(Calendar.HOUR_OF_DAY);
            int minute = date.get(Calendar.MINUTE);

            if(days.contains(day_to_string(day))){
                // The comparison is strict, so at exactly hour_on:minute_on today is skipped and
                // the search moves to later days.
                if(hour < hour_on || (hour == hour_on && minute < minute_on)){
                    today.set(Calendar.HOUR_OF_DAY, hour_on);
                    today.set(Calendar.MINUTE, minute_on);
                    today.set(Calendar.SECOND, 0);
                    today.set(Calendar.MILLISECOND, 0);
                    return today;
                }
            }

            for(int i=1;i<=7;i++){
                Calendar calendar = Calendar.getInstance();
                calendar.add(Calendar.DAY_OF_MONTH, i);
                int day_of_week = calendar.get(Calendar.DAY_OF_WEEK);
                if(days.contains(day_to_string(day_of_week))){
                    calendar.set(Calendar.HOUR_OF_DAY, hour_on);
                    calendar.set(Calendar.MINUTE, minute_on);
                    calendar.set(Calendar.SECOND, 0);
                    calendar.set(Calendar.MILLISECOND, 0);
                    return calendar;
                }
            }
            return null;
        }
        /**
         * Same search as getLatestPoweron, but using hour_off:minute_off. Any exception, such as a
         * null days_of_week, is printed and turns into a null result.
         */
        public Calendar getLatestPoweroff() {
             try {
                 Vector<String> days = new Vector<String>(Arrays.asList(days_of_week));
                 Calendar today = Calendar.getInstance();
                 Calendar date = Calendar.getInstance();
                 int day = date.get(Calendar.DAY_OF_WEEK);
                 int hour = date.get(Calendar.HOUR_OF_DAY);
                 int minute = date.get(Calendar.MINUTE);

                 if (days.contains(day_to_string(day))) {
                     if (hour < hour_off || (hour == hour_off && minute < minute_off)) {
                         today.set(Calendar.HOUR_OF_DAY, hour_off);
                         today.set(Calendar.MINUTE, minute_off);
                         today.set(Calendar.SECOND, 0);
                         today.set(Calendar.MILLISECOND, 0);
                         return today;
                     }
                 }

                 for (int i = 1; i <= 7; i++) {
                     Calendar calendar = Calendar.getInstance();
                     calendar.add(Calendar.DAY_OF_MONTH, i);
                     int day_of_week = calendar.get(Calendar.DAY_OF_WEEK);
                     if (days.contains(day_to_string(day_of_week))) {
                         calendar.set(Calendar.HOUR_OF_DAY, hour_off);
                         calendar.set(Calendar.MINUTE, minute_off);
                         calendar.set(Calendar.SECOND, 0);
                         calendar.set(Calendar.MILLISECOND, 0);
                         return calendar;
                     }
                 }
             }catch(Exception e){
                 e.printStackTrace();
             }
                return null;
        }


        /**
         * Maps Calendar.DAY_OF_WEEK values, 1 for Sunday through 7 for Saturday, to the names
         * expected in days_of_week. Any other number gives an empty string.
         */
        private String day_to_string(int day){
           String result = "";
           switch(day){
               case 1:
                   result = "sun";
                   break;
               case 2:
                   result = "mon";
                   break;
               case 3:
                   result = "tues";
                   break;
               case 4:
                   result = "wed";
                   break;
               case 5:
                   result = "thur";
                   break;
               case 6:
                   result = "fri";
                   break;
               case 7:
                   result = "sat";
                   break;
           }
           return result;
        }

    }

    public PowerInfo(){
        switcher = false;
        signage = "";
    }

    private PowerInfo(Parcel in){
        this.switcher = (in.readInt() > 0);
        this.signage = in.readString();
        this.items = in.createTypedArrayList(ChildInfo.CREATOR);
    }
    public static Creator<PowerInfo> getCreator() {
        return CREATOR;
    }

    /**
     * Shallow copy: the clone shares the same items list and ChildInfo objects with the original.
     */
    public Object clone() throws CloneNotSupportedException {
        PowerInfo o = null;
        try {
            o = (PowerInfo) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return o;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flag) {
        parcel.writeInt(switcher?1:0);
        parcel.writeString(signage);
        parcel.writeTypedList(items);
    }

    public static final Creator<PowerInfo> CREATOR = new Creator<PowerInfo>() {
        @Override
        public PowerInfo[] newArray(int size) {
            return new PowerInfo[size];
        }

        @Override
        public PowerInfo createFromParcel(Parcel source) {
            return new PowerInfo(source);
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Keeps the entry whose next on time is closest to now. diff starts at 2147483647 ms
     * (Integer.MAX_VALUE, about 24.8 days), and every candidate lies under eight days ahead, so
     * the first non-null one always wins. A later candidate replaces it only if strictly sooner,
     * so ties keep the earlier entry. Returns null if items is empty or no entry yields a time.
     */
    public Calendar getNextPowerOn() {
        Calendar minTime = null;
        long diff = 2147483647;
        for(int i=0;i<items.size();i++){
            Calendar latestOn = items.get(i).getLatestPoweron();
            if(latestOn != null && latestOn.getTimeInMillis()-Calendar.getInstance().getTimeInMillis() < diff){
                diff = latestOn.getTimeInMillis() - Calendar.getInstance().getTimeInMillis();
                minTime = latestOn;
            }
        }
        return minTime;
    }

    /**
     * Same selection as getNextPowerOn, applied to each entry's getLatestPoweroff.
     */
    public Calendar getNextPowerOff(){
        Calendar minTime = null;
        long diff = 2147483647;
        for(int i=0;i<items.size();i++){
            Calendar latestOff = items.get(i).getLatestPoweroff();
            if(latestOff != null && latestOff.getTimeInMillis()-Calendar.getInstance().getTimeInMillis() < diff){
                diff = latestOff.getTimeInMillis() - Calendar.getInstance().getTimeInMillis();
                minTime = latestOff;
            }
        }
        return minTime;
    }
}
