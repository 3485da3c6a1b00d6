/*
 * Date helpers that parse server date strings, format them for list and countdown displays, and
 * track through shared preferences whether the calendar day has changed since the last check.
 * Parsing methods swallow failures: they print the stack trace and return a default such as an
 * empty string, -1 or the original input. Most calendar fields come from the deprecated
 * java.util.Date getters, which read in the device's default time zone. isNewDay and saveMsg share
 * three preference keys through SPUtils, and isNewDay rewrites them on every call.
 */
package com.jalvaro.taowaitao.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.text.format.Time;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The lint suppression covers every SimpleDateFormat in the class, each of which is built without
 * an explicit Locale.
 */
@SuppressLint("SimpleDateFormat")
public class DateUtils {
    public static String parseWeiboCreateTime(String created_at) {//Thu Feb 26 00:07:28 +0800 2015
        String cal = "";
        try {
            // The deprecated Date(String) constructor parses strings like the example after the
            // signature; a parse failure throws IllegalArgumentException, which is caught and
            // leaves cal empty.
            Date date = new Date(created_at);

            String month = String.valueOf(date.getMonth() + 1);
            if (month.length() == 1) {
                month = "0" + month;
            }
            String day = String.valueOf(date.getDate());
            if (day.length() == 1) {
                day = "0" + day;
            }
            String hour = String.valueOf(date.getHours());
            if (hour.length() == 1) {
                hour = "0" + hour;
            }
            String minute = String.valueOf(date.getMinutes());
            if (minute.length() == 1) {
                minute = "0" + minute;
            }
            // getYear counts years since 1900 and getMonth is zero-based, hence the +1900 here and
            // the +1 above; with each field padded to two digits the result reads yyyy.MM.dd
            // HH.mm.
            cal = (date.getYear() + 1900) + "." + month + "." + day
                    + " " + hour + "." + minute;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cal;
    }

    /**
     * Parses yyyy-MM-dd to epoch milliseconds at local midnight; null, empty or unparseable input
     * returns -1.
     */
    public static long getTimestamp(String datetime) {
        long value = -1;
        if (!TextUtils.isEmpty(datetime)) {
            try {
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                Date date = format.parse(datetime);
                value = date.getTime();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return value;
    }


    /**
     * flag selects the yyyy-MM-dd HH:mm:ss pattern, while false delegates to the date-only
     * overload; both paths use -1 as the failure value.
     */
    public static long getTimestamp(String datetime, boolean flag) {
        long value = -1;
        if (flag) {
            if (!TextUtils.isEmpty(datetime)) {
                try {
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    Date date = format.parse(datetime);
                    value = date.getTime();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            value = getTimestamp(datetime);
        }
        return value;
    }


    /**
     * Shows HH:mm when the parsed time falls on today's calendar date and MM-dd otherwise, so
     * 09:05 today gives "09:05". If parsing fails the input is returned unchanged.
     */
    public static String getListDate(String datetime) {
        String value = datetime;
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date date = format.parse(datetime);
            long timestamp = date.getTime();
            timestamp = System.currentTimeMillis();
            Date now = new Date();
            // Comparing year, month and day separately matches any time on the same calendar day.
            if (date.getYear() == now.getYear() && date.getMonth() == now.getMonth() && date.getDate() == now.getDate()) {

                int hours = date.getHours();
                String hoursStr = hours + "";
                if (hoursStr.length() < 2) {
                    hoursStr = "0" + hoursStr;
                }

                int min = date.getMinutes();
                String minStr = min + "";
                if (minStr.length() < 2) {
                    minStr = "0" + minStr;
                }
                value = hoursStr + ":" + minStr;

            } else {
                int month = date.getMonth() + 1;
                String monthStr = month + "";
                if (monthStr.length() < 2) {
                    monthStr = "0" + monthStr;
                }
                int day = date.getDate();
                String dayStr = day + "";
                if (dayStr.length() < 2) {
                    dayStr = "0" + dayStr;
                }
                value = monthStr + "-" + dayStr;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }


    public static String getHistoryDate(long timestamp) {

        String value = "";
        try {
            // timestamp is treated as a count of hours: it becomes seconds by multiplying by 3600,
            // is shifted by a fixed offset in seconds, then turned into milliseconds. Month and
            // day are not padded, so single-digit values stay one character.
            long total = timestamp * 3600;
            total = total + 1417605107;
            total = total * 1000l;
            Date date = new Date(total);
            int month = date.getMonth() + 1;
            String monthStr = month + "";
            int day = date.getDate();
            String dayStr = day + "";
            value = monthStr + "/" + dayStr;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }


    /**
     * Builds the time left until datetime from day, hour and minute parts, omitting any zero part.
     * With 95,000,000 ms left: 1 day (86,400,000), then 8,600,000 / 3,600,000 = 2 hours, then
     * 1,400,000 / 60,000 = 23 minutes. A past time, less than a minute left, or an unparseable
     * string yields an empty string.
     */
    public static String getCodeLeaveDate(String datetime) {
        String value = "";
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date date = format.parse(datetime);
            Date now = new Date();
            long timestamp = date.getTime();
            long currentTime = System.currentTimeMillis();

            long dis = timestamp - currentTime;

            if (dis > 0) {

                // The l suffixes make these long, so day * one_day and hour * one_hours below are
                // computed in long arithmetic.
                long one_day = 24 * 3600 * 1000l;
                long one_hours = 3600 * 1000l;
                long one_min = 60 * 1000l;

                int day = (int) (dis / one_day);
                if (day > 0) {
                    value = value + day + "天";
                }

                int hour = (int) ((dis - day * one_day) / one_hours);
                if (hour > 0) {
                    value = value + hour + "小时";
                }

                int minutes = (int) ((dis - day * one_day - hour * one_hours) / one_min);
                if (minutes > 0) {
                    value = value + minutes + "分";
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;


    }


    public static String getFeedbackDate(long timestamp) {
        Date date = new Date(timestamp);
        // The pattern puts the AM/PM marker before a 12-hour hh:mm, using the default locale's
        // text.
        SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日 ahh:mm");
        return format.format(date);
    }

    /**
     * 判断是否是新的一天（与上次保存的日期比较）
     */
    public static boolean isNewDay(Context mContext) {
        // Reads the stored year, month and day (-1 when never saved); any missing value means
        // true. Otherwise each stored field is compared alone against today's, and any smaller one
        // returns true, so a second call on the same day returns false.
        Time now = new Time();
        now.setToNow();
        final int year = now.year;
        final int month = now.month;
        final int date = now.monthDay;
        final int oldyear = (Integer) SPUtils.get(mContext, "OLD_YEAR", -1);
        final int oldmonth = (Integer) SPUtils.get(mContext, "OLD_MONTH", -1);
        final int olddate = (Integer) SPUtils.get(mContext, "OLD_DAY", -1);
        // Saving here, after the old values are already held in locals, records today whatever the
        // comparison returns.
        saveMsg(mContext);
        if (oldyear != -1 && oldmonth != -1 && olddate != -1) {
            if (oldyear < year) {
                return true;
            }
            if (oldmonth < month) {
                return true;
            }
            if (olddate < date) {
                return true;
            }
            return false;
        } else {
            return true;
        }
    }

    /**
     * Time.month is zero-based. isNewDay only compares values written by this method, so both sides
     * share that base.
     */
    public static void saveMsg(Context mContext) {
        Time now = new Time();
        now.setToNow();
        final int year = now.year;
        final int month = now.month;
        final int date = now.monthDay;
        SPUtils.put(mContext, "OLD_YEAR", year);
        SPUtils.put(mContext, "OLD_MONTH", month);
        SPUtils.put(mContext, "OLD_DAY", date);
    }
}
