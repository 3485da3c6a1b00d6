/*
 * Static helpers that format the current time or a given Date with fixed SimpleDateFormat
 * patterns, turn second-based Unix timestamps held in strings into date text, parse one fixed
 * pattern back into a Date, and render the gap between two dates as a relative label. Each call
 * builds its own SimpleDateFormat, so no formatter instance is shared between threads.
 */
package com.jalvaro.taowaitao.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * Format Date to String
 */

public class DateUtil {
    /**
     * time stamp: call example DateUtil.getFullTimeStamp();
     */
    public static String getFullTimeStamp() {
        // The pattern yields 17 fixed-width digits, year through milliseconds, with no separators,
        // so these strings sort in time order.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmssSSS");
        Date date = new Date();
        return sdf.format(date);

    }

    public static String getSimpleTimeStamp() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        Date date = new Date();
        return sdf.format(date);
    }

    public static String getTimeStampByPattern(String pattern) {
        // pattern goes straight to SimpleDateFormat, so an invalid pattern throws
        // IllegalArgumentException to the caller.
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        Date date = new Date();
        return sdf.format(date);
    }

    public static String getTodayStr() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date date = new Date();
        return sdf.format(date);
    }

    public static String getDateTimeStamp(Date date1) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return sdf.format(date1);
    }
    /**
     * Returns null when str does not match yyyy-MM-dd HH:mm:ss; the ParseException is only
     * printed, so callers must check for null.
     */
    public static Date getDateByString(String str){
        SimpleDateFormat sim = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date dateTime= null;
        try {
            dateTime = sim.parse(str);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return dateTime;
    }

    public static String TimeStamp2Date(String timestampString) {
        // The input is seconds since the epoch; multiplying by 1000 gives the milliseconds Date
        // expects, so "60" becomes 60000 ms. A non-numeric string throws NumberFormatException.
        Long timestamp = Long.parseLong(timestampString) * 1000;
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(timestamp));
    }

    public static String TimeStamp2SimpleDate(String timestampString) {
        String date;
        // A null timestamp short-circuits to the fixed literal below instead of being parsed and
        // formatted.
        if (timestampString == null)
            date = "20151001";
        else {
            Long timestamp = Long.parseLong(timestampString) * 1000;
            date = new SimpleDateFormat("yyyy-MM-dd").format(new Date(timestamp));
        }
        return date;
    }

    public static String TimeStamp2SetDate(String timestampString, String format) {
        String date;
        if (timestampString == null)
            date = "20151001";
        else {
            Long timestamp = Long.parseLong(timestampString) * 1000;
            date = new SimpleDateFormat(format).format(new Date(timestamp));
        }
        return date;
    }

    public static String twoDateDistance(Date startDate, Date endDate) {
        // Returns null if either date is null. The limits are tested in rising order, so each
        // branch reports the largest unit below its limit, truncated by integer division: a
        // 90-minute gap is 5,400,000 ms, fails the hour test, and gives 1 with the hours suffix. A
        // negative gap always lands in the first branch, where Math.abs yields its seconds.
        if (startDate == null || endDate == null) {
            return null;
        }
        long timeLong = endDate.getTime() - startDate.getTime();
        if (timeLong < 60 * 1000) {
            return Math.abs(timeLong / 1000) + "秒前";
        } else if (timeLong < 60 * 60 * 1000) {
            timeLong = timeLong / 1000 / 60;
            return Math.abs(timeLong) + "分钟前";
        } else if (timeLong < 60 * 60 * 24 * 1000) {
            timeLong = timeLong / 60 / 60 / 1000;
            return Math.abs(timeLong) + "小时前";
        } else if (timeLong < 60 * 60 * 24 * 1000 * 7) {
            timeLong = timeLong / 1000 / 60 / 60 / 24;
            return Math.abs(timeLong) + "天前";
        } else if (timeLong < 60 * 60 * 24 * 1000L * 7 * 4) {
            timeLong = timeLong / 1000 / 60 / 60 / 24 / 7;
            return Math.abs(timeLong) + "周前";
        } else {
            // Gaps of four weeks or more show startDate as an absolute timestamp, fixed to
            // GMT+08:00 rather than the device zone.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            sdf.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
            return sdf.format(startDate);
        }
    }
}
