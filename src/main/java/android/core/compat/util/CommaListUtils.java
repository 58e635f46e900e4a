/*
 * Builds and tidies comma-separated strings: a bit mask becomes a comma-wrapped list of its set
 * powers of two, and trailing commas and spaces are stripped.
 */
package android.core.compat.util;

import android.text.TextUtils;

public class CommaListUtils {

    static String[] bitValues = {"1", "2", "4", "8", "16", "32", "64", "128", "256","512","1024","2048","4096"};

    /**
     * Only bits 0 through 12 are checked, one per entry of bitValues; for example 5 gives ",1,4,"
     * with commas at both ends, and 0 gives an empty string.
     */
    public static String bitsToList(int bitflag) {
        String result = ",";
        for(int i=0; i<bitValues.length; i++) {
            int bit = Integer.parseInt(bitValues[i]);
            if((bitflag & bit) > 0) {
                result += bit + ",";
            }
        }

        if(",".equals(result)) result = "";
        return result;
    }

    /**
     * Each pass removes every space and one trailing comma, so "a,, " becomes "a," and then "a".
     */
    public static String trimTrailingSeparators(String token) {
        do {
            token = removeSpacesAndTrailingComma(token);
        } while(token.endsWith(",") || token.endsWith(" "));

        return token;
    }

    public static String removeSpacesAndTrailingComma(String token) {
        token = removeTrailingComma(token.replaceAll(" ", ""));
        return token;
    }

    public static String removeTrailingComma(String token) {
        if(TextUtils.isEmpty(token) ) {
            token = "";
        } else {
            if(token.endsWith(",")) token = token.substring(0, token.length() - 1);
        }

        return token;
    }

}
