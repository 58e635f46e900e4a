/*
 * Formats, parses and computes with dates through shared SimpleDateFormat instances and Calendar
 * arithmetic. The formats use the default locale and time zone, except the display format, which
 * fixes Locale.CHINA for month names. getSecondsUntilNextDay gives AppPrefs the span up to the
 * next UTC midnight for its daily counters.
 */
package android.core.compat.util;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateUtils {
    /**
     * SimpleDateFormat keeps mutable state while formatting and parsing, so these shared instances
     * must not be used by two threads at once.
     */
    private static final SimpleDateFormat fullDateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private static final SimpleDateFormat shortDateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    public static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    private static final SimpleDateFormat usDateFormat = new SimpleDateFormat("MM/dd/yyyy");
    private static final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
    private static final SimpleDateFormat displayFormat = new SimpleDateFormat("MMM d, yyyy", Locale.CHINA);

    /**
     * 格式化日期为 "MMM d, yyyy" 格式
     * 如果日期为null，返回空字符串
     */
    public static String formatDisplayDate(Date date) {
        if (date != null) {
            return displayFormat.format(date);
        } else {
            return "";
        }
    }

    /**
     * 格式化日期为 "yyyy-MM-dd" 格式
     */
    public static String formatDate(Date date) {
        // Unlike formatDisplayDate there is no null check, so the caller must pass a date.
        return dateFormat.format(date);
    }

    /**
     * 解析日期字符串为Date对象
     */
    public static Date parseDate(String dateStr) {
        if (!TextUtils.isEmpty(dateStr)) {
            try {
                // The format is lenient by default, so out-of-range fields roll over: month 13 of
                // one year parses as January of the next; text that still fails to parse gives
                // null.
                return dateFormat.parse(dateStr);
            } catch (Exception e) {
            }
        }
        return null;
    }

    /**
     * 计算年龄（精确到年）
     * 如果 currentDate 比 birthDate 早，返回 -1
     */
    public static int getAgeInYears(Date birthDate) {
        Calendar today = Calendar.getInstance();
        Calendar birth = Calendar.getInstance();
        birth.setTime(birthDate);

        int currentYear = today.get(Calendar.YEAR);
        int currentMonth = today.get(Calendar.MONTH) + 1;
        int currentDay = today.get(Calendar.DAY_OF_MONTH);

        int birthYear = birth.get(Calendar.YEAR);
        int birthMonth = birth.get(Calendar.MONTH) + 1;
        int birthDay = birth.get(Calendar.DAY_OF_MONTH);

        // Any birth date after today, by year, then month, then day, yields -1.
        if (birthYear > currentYear || (birthYear == currentYear && birthMonth > currentMonth) ||
                (birthYear == currentYear && birthMonth == currentMonth && birthDay > currentDay)) {
            return -1;
        }

        int age = currentYear - birthYear;

        // Age drops by one while this year's birthday is still ahead: birth month 6 day 20 with
        // today month 6 day 19 and 30 years between gives 29; on day 20 it gives 30.
        if (currentMonth <= birthMonth) {
            if (currentMonth == birthMonth && currentDay >= birthDay) {
                // 生日已过
            } else {
                age--;
            }
        }

        return age;
    }

    /**
     * 获取当前UTC时间戳（毫秒）
     */
    public static long getUtcTimeMillis() {
        // Epoch milliseconds do not depend on the calendar's time zone, so the result is simply
        // the current epoch time.
        Calendar cal = Calendar.getInstance();
        cal.clear();
        cal.setTime(new Date());
        cal.setTimeZone(TimeZone.getTimeZone("GMT"));
        return cal.getTimeInMillis();
    }

    /**
     * 获取从当前时间到下一个UTC零点的秒数
     * 返回0到86400之间的整数
     */
    public static int getSecondsUntilNextDay() {
        Date now = new Date();
        long oneDayMs = 24 * 60 * 60 * 1000;
        // Epoch time counts from UTC midnight, so the remainder is the time since today's UTC
        // midnight: at 23:00 UTC, 3600000 ms remain, returning 3600. Truncating to seconds means
        // under one second left returns 0.
        long millisUntilNextDay = oneDayMs - now.getTime() % oneDayMs;
        return (int) (millisUntilNextDay / 1000L);
    }
}
