/*
 * Turns a Date into a chat-list time label. Under a minute is a resource "just now" text and today
 * shows the clock time. The previous day gets a yesterday prefix, up to six days back shows the
 * weekday, and older dates show month name plus day. Month and weekday names come from
 * string-array resources, so the lookups need the App instance. The formatters are static and
 * shared; SimpleDateFormat keeps mutable state, so they should not be used from several threads at
 * once.
 */
package android.core.compat.util;

import android.core.compat.app.App;
import android.net.ParseException;

import com.telritix.hookupmeet.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateFormatter {

    private static String isoPattern              = "yyyy-MM-dd'T'HH:mm:ss'Z'";
    private static SimpleDateFormat isoFormat           = new SimpleDateFormat(isoPattern, Locale.CHINA);
    // 时分;
    private static String timePattern             = "h:mm a";
    private static SimpleDateFormat timeFormat          = new SimpleDateFormat(
            timePattern, Locale.CHINA);
    // 昨天,时分;
    private static String yesterdayTimePattern    = "h:mm a";
    private static SimpleDateFormat yesterdayTimeFormat = new SimpleDateFormat(
            yesterdayTimePattern, Locale.CHINA);
    // 星期,时分;
    private static String weekTimePattern         = "h:mm a";
    private static SimpleDateFormat weekTimeFormat      = new SimpleDateFormat(
            weekTimePattern, Locale.CHINA);
    private static String monthDayTimePattern     = "M/d h:mm a";
    private static SimpleDateFormat monthDayTimeFormat  = new SimpleDateFormat(
            monthDayTimePattern, Locale.CHINA);
    private static String shortDatePattern        = "M/d";
    private static SimpleDateFormat shortDateFormat     = new SimpleDateFormat(
            shortDatePattern, Locale.CHINA);
    private static String longDatePattern         = "MMM d, yyyy";
    private static SimpleDateFormat longDateFormat      = new SimpleDateFormat(
            longDatePattern, Locale.CHINA);
    private static String monthDayPattern         = "MMM d";
    private static SimpleDateFormat monthDayFormat      = new SimpleDateFormat(
            monthDayPattern, Locale.CHINA);
    private static String slashDatePattern        = "M/d, yyyy";
    private static SimpleDateFormat slashDateFormat     = new SimpleDateFormat(
            slashDatePattern, Locale.US);
    private static String slashDateTimePattern    = "M/d, yyyy h:mm a";
    private static SimpleDateFormat slashDateTimeFormat = new SimpleDateFormat(
            slashDateTimePattern, Locale.US);

    private static String compactDateTimePattern  = "HH:mm MMM.dd";
    private static SimpleDateFormat compactDateTimeFormat = new SimpleDateFormat(
            compactDateTimePattern, Locale.US);

    public static String getMonthName(Date date) {
        String[] monthNames = App.getInstance().getResources()
                .getStringArray(R.array.month);
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        // Calendar.MONTH is zero-based, so the month array needs twelve entries starting with
        // January.
        int month = cal.get(Calendar.MONTH);
        month = month < 0 ? 0 : month;
        String name = monthNames[month];
        return name;
    }

    public static String getWeekdayName(Date date) {
        String[] weekdayNames = App.getInstance().getResources()
                .getStringArray(R.array.week);
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        // DAY_OF_WEEK runs from 1 for Sunday to 7, so the index runs 0 to 6 and the week array
        // must start with Sunday.
        int weekday = cal.get(Calendar.DAY_OF_WEEK) - 1;
        weekday = weekday < 0 ? 0 : weekday;
        String name = weekdayNames[weekday];
        return name;
    }

    public static String formatMessageTime(Date date) {
        if (date == null) {
            return App.getInstance().getResources()
                    .getString(R.string.Just_Now);
        }
        String newTime = "";
        try {
            long timeDiff = System.currentTimeMillis() - date.getTime();
            // Counts whole 24-hour periods by integer division, e.g. 30 hours gives 1 and 23 hours
            // gives 0. A future date gives a negative difference, so less than a day ahead counts
            // as 0 and further ahead falls into the weekday branch.
            long elapsedDays = timeDiff / (24 * 60 * 60 * 1000);
            if (elapsedDays == 0) {
                if (timeDiff < 60 * 1000) {
                    newTime = App.getInstance().getResources()
                            .getString(R.string.Just_Now);
                } else {
                    Calendar dateCalendar = Calendar.getInstance();
                     dateCalendar.setTime(date);
                    // Under 24 hours but on a different day of the month means the date fell
                    // before midnight, so it is labelled yesterday even though elapsedDays is 0.
                    int dateDay=dateCalendar.get(Calendar.DATE);
                    Calendar nowCalendar = Calendar.getInstance();
                    nowCalendar.setTimeInMillis(System.currentTimeMillis());
                   int currentDay=nowCalendar.get(Calendar.DATE);
                    // less than a day ago but on another calendar day means yesterday
                    if (currentDay != dateDay){
                        newTime=App.getInstance().getResources().getString(R.string.Yesterday)+ " " + yesterdayTimeFormat.format(date);
                    }else {
                        newTime = timeFormat.format(date);
                    }
                }
            } else if (elapsedDays == 1) {

                newTime = App.getInstance().getResources()
                        .getString(R.string.Yesterday)
                        + " "
                        + yesterdayTimeFormat.format(date);
            } else if (elapsedDays <= 6) {
                // Reached for two to six full days back, and for the negative counts of future
                // dates.
                String weekday = getWeekdayName(date);
                newTime = weekday + " " + weekTimeFormat.format(date);
            } else {
                String monthDay = null;
                Date now = new Date();
                Calendar nowCalendar = Calendar.getInstance();
                nowCalendar.setTime(now);
                // Both years are offset by 1900, so the comparison is plain year equality.
                int currentYear = nowCalendar.get(Calendar.YEAR) - 1900;

                Calendar dateCalendar = Calendar.getInstance();
                dateCalendar.setTime(date);
                int dateYear = dateCalendar.get(Calendar.YEAR) - 1900;

                if (dateYear == currentYear) {
                    String time = monthDayTimeFormat.format(date);
                    // Splitting on the slash drops the numeric month. The second piece is the day
                    // followed by the time, plus the year for other years, and the month name is
                    // prefixed instead.
                    String[] times = time.split("/");
                    monthDay = times[1];
                } else {
                    String time = slashDateTimeFormat.format(date);
                    String[] times = time.split("/");
                    monthDay = times[1];
                }

                newTime = getMonthName(date) + " " + monthDay;
            }

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return newTime;
    }

}
