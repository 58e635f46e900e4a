package android.core.compat.util;

import com.telritix.hookupmeet.R;

import org.xutils.x;

import java.util.Calendar;
import java.util.Date;

public class ZodiacUtils {

    /**
     * First day of the later sign in each month, January first.
     */
    private static final int[] SIGN_START_DAYS = {20, 19, 21, 20, 21, 21, 23, 23, 23, 23, 22, 22};
    /**
     * The sign of the start of each month, January first, and the one after December's cut.
     */
    private static final int[] SIGNS = {R.string.sign_capricorn, R.string.sign_aquarius, R.string.sign_pisces,
            R.string.sign_aries, R.string.sign_taurus, R.string.sign_gemini, R.string.sign_cancer, R.string.sign_leo,
            R.string.sign_virgo, R.string.sign_libra, R.string.sign_scorpio, R.string.sign_sagittarius,
            R.string.sign_capricorn};

    /**
     * The localized name of the sun sign of a "yyyy-MM-dd" birthday, or "" when it cannot be read.
     */
    public static String getZodiac(String birthday) {
        Date date = DateUtils.parseDate(birthday);
        if (date == null) return "";
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        int month = calendar.get(Calendar.MONTH);
        int sign = calendar.get(Calendar.DAY_OF_MONTH) < SIGN_START_DAYS[month] ? SIGNS[month] : SIGNS[month + 1];
        return x.app().getString(sign);
    }
}
