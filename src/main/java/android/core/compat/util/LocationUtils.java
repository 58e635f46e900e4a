/*
 * Collects text, location and dialog helpers. applyReplaceRules rewrites text with the CensorWords
 * regex map, indexOfNthMatch finds the nth regex match, and isValidEmail checks a basic address
 * shape. distanceLabel turns two coordinates into a coarse distance band via the haversine
 * formula. randomLocation builds a GPSBean inside a fixed box, and showRateUsDialog shows the
 * rating dialog while the AppPrefs flag allows.
 */
package android.core.compat.util;

import android.content.Context;
import android.core.compat.app.CensorWords;
import android.core.compat.bean.GPSBean;
import android.core.compat.dialog.RateUsStarDialog;

import com.telritix.hookupmeet.R;

import java.math.BigDecimal;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LocationUtils {


    public static String applyReplaceRules(String input) {
        for (String key : CensorWords.censorMap.keySet()) {
            // Each key is a case-insensitive regex and its value a replaceAll replacement, so "$"
            // in a value refers to groups; rules apply in the map's key order, each seeing the
            // previous output.
            Pattern pattern = Pattern.compile(key, Pattern.CASE_INSENSITIVE);
            input = pattern.matcher(input).replaceAll(CensorWords.censorMap.get(key));
        }
        return input;
    }

    public static int indexOfNthMatch(String str, String regex, int matchIndex) {
        try {
            Pattern pattern = Pattern.compile(regex);
            Matcher matcher = pattern.matcher(str);
            int count = 0;
            while (matcher.find()) {
                if (++count == matchIndex) {
                    break;
                }
            }
            // Returns the start of the matchIndex-th match, counting from 1: ("a,b,c", ",", 2)
            // gives 3. With fewer matches, a matchIndex below 1 or a bad regex, start() or compile
            // throws and the result is -1.
            return matcher.start();
        } catch (Exception e) {
            return -1;
        }

    }


    public static String distanceLabel(BigDecimal longitudeA, BigDecimal latitudeA, BigDecimal longitudeB, BigDecimal latitudeB) {
        //获取两地经纬度的距离（单位为米）
        if (longitudeA == null || latitudeA == null || longitudeB == null || latitudeB == null) {
            return "";
        }
        double radLatA = toRadians(new BigDecimal(latitudeA + "").doubleValue());
        double radLatB = toRadians(new BigDecimal(latitudeB + "").doubleValue());
        //计算得到以弧度为单位的经度之差
        double lonDiff = toRadians(new BigDecimal(longitudeA + "").doubleValue()) - toRadians(new BigDecimal(longitudeB + "").doubleValue());
        // Haversine formula: the central angle in radians between the two points, later scaled by
        // the equatorial radius.
        double distance = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin((radLatA - radLatB) / 2), 2) + Math.cos(radLatA) * Math.cos(radLatB) * Math.pow(Math.sin(lonDiff / 2), 2)));
        //按照地球半径：6378.137千米（单位为米）
        double earthRadius = 6378137.0000;
        distance = distance * earthRadius;
        // Math.round returns a long and the division is integral, so distance becomes whole metres.
        distance = Math.round(distance * 10000) / 10000;
        // Upper bounds of each band, in metres: 7300 m gives "< 10 km", and 500000 m or more gives
        // "> 500 km".
        if (distance < 5000) {
            return "< 5 km";
        } else if (distance < 10000) {
            return "< 10 km";
        } else if (distance < 20000) {
            return "< 20 km";
        } else if (distance < 50000) {
            return "< 50 km";
        } else if (distance < 80000) {
            return "< 80 km";
        } else if (distance < 100000) {
            return "< 100 km";
        } else if (distance < 200000) {
            return "< 200 km";
        } else if (distance < 500000) {
            return "< 500 km";
        } else {
            return "> 500 km";
        }

    }

    private static double toRadians(double degrees) {
        return degrees * Math.PI / 180;
    }

    public static boolean isValidEmail(String email) {
        String check = "[\\w\\.\\-]+@([\\w\\-]+\\.)+[\\w\\-]+";
        if (!email.matches(check)) {
            return false;
        }
        return true;
    }

    public static GPSBean randomLocation() {
        // 经纬度范围的起点与跨度
        double LON_MIN = -97.214551;
        double LON_SPAN = 16.722882999999996;
        double LAT_MIN = 32.559447;
        double LAT_SPAN = 12.118442000000002;


        // Longitude falls in -97.214551..-80.491668 and latitude in 32.559447..44.677889, rounded
        // half up to 6 decimals.
        BigDecimal longitude = new BigDecimal(LON_SPAN * Math.random() + LON_MIN).setScale(6, BigDecimal.ROUND_HALF_UP);
        BigDecimal latitude = new BigDecimal(LAT_SPAN * Math.random() + LAT_MIN).setScale(6, BigDecimal.ROUND_HALF_UP);

        GPSBean gpsBean = new GPSBean();
        gpsBean.setLatitude(latitude);
        gpsBean.setLongitude(longitude);
        return gpsBean;
    }

    public static void showRateUsDialog(Context context) {
        // shouldShowRateUs defaults to true, so the dialog shows until hideRateUsForDays is called.
        if (AppPrefs.shouldShowRateUs()) {
            RateUsStarDialog dialog = new RateUsStarDialog(context);
            dialog.setMatchText(context.getString(R.string.rate_us_in_the_google_play));
            dialog.show();
        }
    }

}
