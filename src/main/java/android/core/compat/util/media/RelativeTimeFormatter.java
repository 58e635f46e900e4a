/*
 * Turns epoch milliseconds into chat timestamps by moving one Calendar back through boundaries
 * (start of today, start of yesterday, start of that year) and returning at the first boundary the
 * time falls after. formatRelativeTime gives the longer forms with clock times; formatShortTime
 * shows only a label for yesterday. Unit words come from string resources and are pasted into the
 * patterns, so they must not contain unquoted pattern letters. A zero timestamp gives an empty
 * string.
 */
package android.core.compat.util.media;

import android.core.compat.app.App;

import com.telritix.hookupmeet.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 相对时间格式化器
 */
public class RelativeTimeFormatter {

    /**
     * 长消息时间显示
     */
    public static String formatRelativeTime(long timestamp) {
        if(timestamp == 0){
            return "";
        }

        Calendar time = Calendar.getInstance();
        time.setTimeInMillis(timestamp);
        Date date = time.getTime();

        String  formatted = "";
        Calendar now = Calendar.getInstance();
        // Any time after now is shown as a date only.
        if (now.before(time)){
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy" + App.getInstance().getResources().getString(R.string.time_year) +
                    "MM" + App.getInstance().getResources().getString(R.string.time_month) + "dd");
            formatted = formatter.format(date);
            return formatted;
        }
        // Each later check reuses the same Calendar, so these steps must keep their order:
        // midnight today, then midnight yesterday, then the start of yesterday's year.
        now.set(Calendar.HOUR_OF_DAY, 0);
        now.set(Calendar.MINUTE, 0);
        now.set(Calendar.SECOND, 0);
        now.set(Calendar.MILLISECOND, 0);
        if(now.before(time)){
            SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
            formatted = formatter.format(date);
            return formatted;
        }
        now.add(Calendar.DAY_OF_MONTH, -1);
        if(now.before(time)){
            SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
            String strDate = formatter.format(date);
            formatted = App.getInstance().getResources().getString(R.string.time_yesterday) + " " + strDate;
            return formatted;
        }

        // Because the month is set on yesterday's date, on the first day of a year the boundary is
        // the start of the previous year.
        now.set(Calendar.DAY_OF_MONTH, 1);
        now.set(Calendar.MONTH, Calendar.JANUARY);
        if(now.before(time)){
            SimpleDateFormat formatter = new SimpleDateFormat("M" + App.getInstance().getResources().getString(R.string.time_month) + "d HH:mm");
            formatted = formatter.format(date);
            return formatted;
        }

        // Anything before that year start gets the full date with time.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy" + App.getInstance().getResources().getString(R.string.time_year) +
                "MM" + App.getInstance().getResources().getString(R.string.time_month) + "dd" + App.getInstance().getResources().getString(R.string.time_day) + " HH:mm");
        formatted = formatter.format(date);

        return formatted;
    }

    /**
     * 短消息时间显示
     */
    public static String formatShortTime(long timestamp) {
        if(timestamp == 0){
            return "";
        }

        Calendar time = Calendar.getInstance();
        time.setTimeInMillis(timestamp);
        Date date = time.getTime();

        String  formatted = "";
        Calendar now = Calendar.getInstance();
        // Seconds and milliseconds keep their current values, so only times after 23:59 plus the
        // current seconds count as future here.
        now.set(Calendar.HOUR_OF_DAY, 23);
        now.set(Calendar.MINUTE, 59);
        if (now.before(time)){
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy" + App.getInstance().getResources().getString(R.string.time_year) +
                    "MM" + App.getInstance().getResources().getString(R.string.time_month) + "dd");
            formatted = formatter.format(date);
            return formatted;
        }
        now.set(Calendar.HOUR_OF_DAY, 0);
        now.set(Calendar.MINUTE, 0);
        now.set(Calendar.SECOND, 0);
        now.set(Calendar.MILLISECOND, 0);
        if(now.before(time)){
            SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
            formatted = formatter.format(date);
            return formatted;
        }
        now.add(Calendar.DAY_OF_MONTH, -1);
        // Yesterday shows the label alone, without a clock time.
        if(now.before(time)){
            formatted = App.getInstance().getResources().getString(R.string.time_yesterday);
            return formatted;
        }

        now.set(Calendar.DAY_OF_MONTH, 1);
        now.set(Calendar.MONTH, Calendar.JANUARY);
        if(now.before(time)){
            SimpleDateFormat formatter = new SimpleDateFormat("M" + App.getInstance().getResources().getString(R.string.time_month) + "d HH:mm");
            formatted = formatter.format(date);
            return formatted;
        }

        SimpleDateFormat formatter = new SimpleDateFormat("yyyy" + App.getInstance().getResources().getString(R.string.time_year) +
                "MM" + App.getInstance().getResources().getString(R.string.time_month) + "dd HH:mm");
        formatted = formatter.format(date);

        return formatted;
    }

}
