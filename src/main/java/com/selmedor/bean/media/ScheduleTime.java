/*
 * Decides whether the current NTP-corrected time falls within a schedule: an optional day filter,
 * either a weekday or a month-day list, plus a start-to-end range in seconds of the day. Instances
 * come from a Parcel through the public Parcel constructor or CREATOR, since the no-arg
 * constructor is private. isValid reads the clock on each call, so the result can change between
 * calls.
 */
package com.selmedor.bean.media;

import android.os.Parcel;
import android.os.Parcelable;

import com.selmedor.service.ntp.NtpRoutine;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Calendar;

public class ScheduleTime implements Serializable, Parcelable{

    public int type = 0;  //1 = week day; 2 = month day; 3 = specific days
    public int start = 0;
    public int end = 86399;    //  86400 - 1 = 23:59:59
    public String days = "";
    //string format of ids: id1,id2,id3,...; valid week day: 0-6, Sunday is 0. valid month day: 1-31.

    private ScheduleTime() {
    }

    public ScheduleTime(Parcel in) {
        type = in.readInt();
        start = in.readInt();
        end = in.readInt();
        days = in.readString();
    }

    public static Parcelable.Creator<ScheduleTime> getCreator(){
        return CREATOR;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(type);
        out.writeInt(start);
        out.writeInt(end);
        out.writeString(days);
    }

    public static final Parcelable.Creator<ScheduleTime> CREATOR = new Parcelable.Creator<ScheduleTime>() {
        public ScheduleTime[] newArray(int size) {
            return new ScheduleTime[size];
        }

        public ScheduleTime createFromParcel(Parcel in) {
            return new ScheduleTime( in );
        }
    };

    public boolean isValid(){
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(NtpRoutine.getInstance().getStandardTime());  // NTP-corrected time

        boolean isValid = true;

        if( type == 1 ){  //week day
            // Calendar numbers Sunday as 1 and Saturday as 7, so subtracting 1 maps onto the 0-6
            // scheme of days, in which Sunday is 0.
            int week = calendar.get( Calendar.DAY_OF_WEEK ) - 1;
            week = week < 0 ? 0 : week;
            // days is split on commas and matched as exact strings, so "1, 2" with a space does
            // not match 2; an empty days string matches no day and returns false.
            if( !Arrays.asList( days.split(",") ).contains( String.valueOf(week) ) )
                return false;
        } else if( type == 2 ){  //month day
            // DAY_OF_MONTH runs from 1 to 31 and is matched against the days list the same way as
            // the weekday.
            int day = calendar.get( Calendar.DAY_OF_MONTH );
            day = day < 0 ? 0 : day;
            if( !Arrays.asList( days.split(",") ).contains( String.valueOf(day) ) )
                return false;
        } else if( type == -1 ){  //every day
            // Type -1 also skips the time range and is valid all day; type 3 and any other value
            // skip the day filter but still check the range.
            return true;
        }  //3 - specific days

        int hour = calendar.get( Calendar.HOUR_OF_DAY );
        int min = calendar.get( Calendar.MINUTE );
        int second = calendar.get( Calendar.SECOND );

        // Seconds since midnight, so 08:30:15 gives 3600*8 + 60*30 + 15 = 30615, which is then
        // compared with start and end.
        long now = 60 * 60 * hour + 60 * min + second;
        // Both bounds are inclusive. Start 0 includes 00:00:00, and the default end of 86399
        // includes 23:59:59.
        if( now >= start && now <= end ) {
            return isValid;
        }else{
            return false;
        }
    }

}
