/*
 * Compares and converts date strings with SimpleDateFormat. The comparison methods share one
 * formatter per pattern, created on first use and kept in a static map. parseToSeconds and
 * formatSeconds build a new formatter on each call.
 */
package com.cyvetix.cultour.utils;

import android.util.ArrayMap;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtils2 {
    private static ArrayMap<String, SimpleDateFormat> formatCache = new ArrayMap<String, SimpleDateFormat>();

    public static boolean isBeforeDate(String time1, String time2) throws ParseException {
        return isBefore("yyyy-MM-dd", time1, time2);
    }

    public static boolean isBeforeDateTime(String time1, String time2) throws ParseException {
        return isBefore("yyyy-MM-dd HH:mm:ss", time1, time2);
    }

    /**
     * Both strings are parsed with the same pattern; a parse error throws ParseException, and
     * equal times return false because before is strict.
     */
    public static boolean isBefore(String format, String date, String compareToDate) throws ParseException {
        SimpleDateFormat sdf = getFormat(format);
        Date date1 = sdf.parse(date);
        Date date2 = sdf.parse(compareToDate);
        return date1.before(date2);
    }

    /**
     * A formatter is created and stored only on a cache miss, so each pattern string gets one
     * instance that later calls reuse.
     */
    private static SimpleDateFormat getFormat(String format) {
        SimpleDateFormat sdf;
        if(formatCache.containsKey(format)) {
            sdf = formatCache.get(format);
        } else {
            sdf = new SimpleDateFormat(format);
            formatCache.put(format, sdf);
        }
        return sdf;
    }

    /**
     * 按指定格式将时间字符串转换为秒数
     */
    public static long parseToSeconds(String expireDate, String type) {
        long seconds = 0;
        // Null, empty or whitespace-only input returns 0, and so does a string that fails to
        // parse; callers cannot tell those cases from the epoch itself.
        if (expireDate == null || expireDate.trim().equals("")) {

            return seconds;
        }

        SimpleDateFormat format = new SimpleDateFormat(type);
        try {
            Date d = format.parse(expireDate);
            // Integer division drops the milliseconds, e.g. 1500 ms becomes 1.
            seconds = d.getTime() / 1000;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return seconds;
    }

    /**
     * Formats a timestamp in milliseconds into a string with the given pattern.
     */
    public static String formatSeconds(Long millis, String type) {
        // The argument is milliseconds since the epoch, passed to Date as is; a null value throws
        // NullPointerException when unboxed.
        SimpleDateFormat mFormat = new SimpleDateFormat(type);
        Date d = new Date(millis);
        return mFormat.format(d);
    }



}
