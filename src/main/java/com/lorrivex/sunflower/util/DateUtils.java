/*
 * Date helpers used for day keys and readable durations. The default-pattern formatter is held per
 * thread because SimpleDateFormat is not thread-safe, while format builds a fresh instance on each
 * call.
 */
package com.lorrivex.sunflower.util;

import android.text.TextUtils;

import com.lorrivex.sunflower.assistant.toast.Logger;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

    private static final ThreadLocal<SimpleDateFormat> formatHolder = new ThreadLocal<SimpleDateFormat>() {

        @Override
        protected SimpleDateFormat initialValue() {
            return newFormat();
        }

        protected SimpleDateFormat newFormat() {
            // defaultPattern is read when a thread first needs a formatter, so changing it later
            // affects only threads that have not formatted yet.
            return new SimpleDateFormat(defaultPattern, Locale.US);
        }
    };

    public static String defaultPattern = "yyyy-MM-dd HH:mm:ss";

    public static String formatAfterSeconds(int seconds) {
        final Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.SECOND, seconds);
        final Date time = calendar.getTime();
        if (time != null) {
            return formatHolder.get().format(time);
        }
        return "";
    }

    public static Date parse2(String time) {
        try {
            if (!TextUtils.isEmpty(time)) {
                // Returns null for empty input or text that does not match the default pattern.
                return formatHolder.get().parse(time);
            }
        } catch (Exception e) {
            Logger.logDebug("WeDateUtils", e.getMessage());
        }
        return null;
    }

    public static String today() {
        // Day string in the default time zone; AppLimitHook uses it as its SharedPreferences key.
        return format(new Date(), "yyyy-MM-dd");
    }

    public static String format(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.US).format(date);
    }

    public static String formatDuration(long duration) {
        // Seconds below a minute are dropped: 3,900,000 ms is 3900 s, giving 1 hour and 5 minutes,
        // while anything under 60 s yields an empty string.
        duration /= 1000;
        long hour = duration / 3600;
        long remain = duration % 3600;
        long minute = remain / 60;
        StringBuilder sb = new StringBuilder();
        if (hour > 0) {
            sb.append(hour).append(" 小时");
        }
        if (minute > 0) {
            if (hour > 0) {
                sb.append(" ");
            }
            sb.append(minute).append(" 分钟");
        }
        return sb.toString();
    }

    public static String formatDailyDuration(long duration) {
        String s = formatDuration(duration);
        // The prefix is added only when there is some text, so a sub-minute duration stays empty.
        if (!TextUtils.isEmpty(s)) {
            s = "每天 " + s;
        }
        return s;
    }
}
