/*
 * Wraps the shared SpUtils store with one typed getter or setter per PrefKeys entry, each
 * supplying the default used when nothing is stored. Several writes pass a span in seconds as a
 * third argument: one day for the temporary token, a chosen number of days for the rate-us flag,
 * one or five days for the ad flag, and the time to the next UTC midnight for the pop and verify
 * counts. canUseFeature ties the counters together, spending a free use first and then, for users
 * whose verify state is 2, a capped verify quota. The class holds no state itself.
 */
package android.core.compat.util;

import android.core.compat.app.App;
import android.core.compat.constant.PrefKeys;
import android.core.compat.config.filter.SortType;
import android.core.compat.spcache.SpUtils;
import android.text.TextUtils;

import java.util.UUID;

public class AppPrefs {

    public static void clearFirstRunFlag() {
        SpUtils.getInstance().setBoolean(PrefKeys.FIRST_RUN, false);
    }

    public static void saveTempToken(String token) {
        // 86400 seconds is one day.
        SpUtils.getInstance().setString(PrefKeys.TEMP_TOKEN, token, 86400);
    }

    public static void hideMessageTip() {
        SpUtils.getInstance().setBoolean(PrefKeys.M_FLAG, false);
    }

    public static void clearNFlag() {
        SpUtils.getInstance().setBoolean(PrefKeys.N_FLAG, false);
    }

    public static void setTFlag(boolean flag) {
        SpUtils.getInstance().setBoolean(PrefKeys.T_FLAG, flag);
    }

    public static void hideRateUsForDays(int days) {
        // The span is days times 86400 seconds, so 7 days gives 604800; shouldShowRateUs reads the
        // same key with a default of true.
        SpUtils.getInstance().setBoolean(PrefKeys.G_FLAG, false, 86400 * days);
    }

    public static void setQFlag(boolean flag) {
        SpUtils.getInstance().setBoolean(PrefKeys.Q_FLAG, flag);
    }

    public static void setSFlag(boolean flag) {
        SpUtils.getInstance().setBoolean(PrefKeys.S_FLAG, flag);
    }

    /**
     * The day's pop count while nothing is stored: 9 for gold users, otherwise 4.
     */
    private static int defaultPopCount() {
        // With no current user the non-gold count of 4 applies.
        if (App.getCurrentUser() == null) {
            return 4;
        }
        return App.getCurrentUser().getIsgold() == 1 ? 9 : 4;
    }

    public static void decrementPopCount() {
        // The same default as getPopCount is used, so a gold user with nothing stored goes from 9
        // to 8 on the first call.
        int currentCount = SpUtils.getInstance().getInt(PrefKeys.POP_COUNT, defaultPopCount());
        currentCount--;
        // The count never goes below 0; each write also resets the span to end at the next UTC
        // midnight.
        if (currentCount <= 0) {
            currentCount = 0;
        }
        SpUtils.getInstance().setInt(PrefKeys.POP_COUNT, currentCount, DateUtils.getSecondsUntilNextDay());
    }

    public static void setRFlag(boolean flag) {
        SpUtils.getInstance().setBoolean(PrefKeys.R_FLAG, flag);
    }

    public static void setHFlag(boolean flag) {
        SpUtils.getInstance().setBoolean(PrefKeys.H_FLAG, flag);
    }

    private static void incrementVerifyCount() {
        int currentCount = SpUtils.getInstance().getInt(PrefKeys.VERIFY_COUNT);
        // Each increment rewrites the count with a span ending at the next UTC midnight.
        SpUtils.getInstance().setInt(PrefKeys.VERIFY_COUNT, ++currentCount, DateUtils.getSecondsUntilNextDay());
    }

    public static void saveVersionRecord(String record) {
        SpUtils.getInstance().setString(PrefKeys.VERSION_RECORD, record);
    }

    public static void saveCityCode(String city) {
        SpUtils.getInstance().setString(PrefKeys.CITY_CODE, city);
    }

    public static void decrementFreeCount() {
        // Floors at 0, so with a count of 0 the stored value stays 0; unlike the pop count, this
        // write carries no span.
        int currentCount = getFreeCount();
        currentCount--;
        if (currentCount < 0) {
            currentCount = 0;
        }
        SpUtils.getInstance().setInt(PrefKeys.FREE_COUNT, currentCount);
    }

    public static void clearAllPrefs() {
        SpUtils.getInstance().clearAll();
    }

    public static boolean shouldShowWelcome() {
        return SpUtils.getInstance().getBoolean(PrefKeys.SHOW_WELCOME, true);
    }

    public static String getDeviceUuid() {
        // Generated once and stored; later calls return the stored value as long as it is
        // non-empty.
        String devUuid = SpUtils.getInstance().getString(PrefKeys.DEVICE_UUID);
        if (TextUtils.isEmpty(devUuid)) {
            String random = UUID.randomUUID().toString();
            SpUtils.getInstance().setString(PrefKeys.DEVICE_UUID, random);
            devUuid = random;
        }
        return devUuid;
    }

    public static boolean shouldShowAd() {
        return SpUtils.getInstance().getBoolean(PrefKeys.SHOW_AD, true);
    }

    public static int getSortOrder() {
        // With nothing stored, SortType.NEWEST's value is returned; setSortOrder writes the same
        // int.
        return SpUtils.getInstance().getInt(PrefKeys.SORT_ORDER, SortType.NEWEST.getValue());
    }

    public static boolean isVerifiedOnly() {
        return SpUtils.getInstance().getBoolean(PrefKeys.VERIFIED_ONLY, false);
    }

    public static int getFreeCount() {
        return SpUtils.getInstance().getInt(PrefKeys.FREE_COUNT, 0);
    }

    public static boolean isFirstRun() {
        return SpUtils.getInstance().getBoolean(PrefKeys.FIRST_RUN, true);
    }

    public static boolean shouldShowMessageTip() {
        return SpUtils.getInstance().getBoolean(PrefKeys.M_FLAG, true);
    }

    public static boolean isNFlag() {
        return SpUtils.getInstance().getBoolean(PrefKeys.N_FLAG, true);
    }

    public static boolean isTFlag() {
        return SpUtils.getInstance().getBoolean(PrefKeys.T_FLAG, false);
    }

    public static boolean shouldShowRateUs() {
        return SpUtils.getInstance().getBoolean(PrefKeys.G_FLAG, true);
    }

    public static boolean isQFlag() {
        return SpUtils.getInstance().getBoolean(PrefKeys.Q_FLAG, false);
    }

    public static boolean isSFlag() {
        return SpUtils.getInstance().getBoolean(PrefKeys.S_FLAG, false);
    }

    public static int getPopCount() {
        return SpUtils.getInstance().getInt(PrefKeys.POP_COUNT, defaultPopCount());
    }

    public static boolean isRFlag() {
        return SpUtils.getInstance().getBoolean(PrefKeys.R_FLAG, false);
    }

    public static boolean isHFlag() {
        return SpUtils.getInstance().getBoolean(PrefKeys.H_FLAG, false);
    }

    public static boolean canUseFeature(String feature) {
        // Free uses are spent before the verify quota: with a free count of 1 the call stores 0
        // and returns true, and the next call falls through to the verify-state check.
        if (getFreeCount() > 0) {
            decrementFreeCount();
            return true;
        }
        if (App.getCurrentUser().getVerifystate() == 2) {
            return tryConsumeVerifyQuota();
        }
        return false;
    }

    private static boolean tryConsumeVerifyQuota() {
        int used = SpUtils.getInstance().getInt(PrefKeys.VERIFY_COUNT);
        // Stored counts 0, 1 and 2 pass and are raised by one, so three grants are possible before
        // the count reaches 3 and further calls return false.
        if (used > 2) {
            return false;
        }

        incrementVerifyCount();
        return true;
    }

    public static String getVersionRecord() {
        return SpUtils.getInstance().getString(PrefKeys.VERSION_RECORD);
    }

    public static int getCityCode() {
        return SpUtils.getInstance().getInt(PrefKeys.CITY_CODE);
    }

    public static void dismissWelcome() {
        SpUtils.getInstance().setBoolean(PrefKeys.SHOW_WELCOME, false);
    }

    public static void suppressAdForPeriod() {
        int duration = 86400;
        if (App.getCurrentUser() != null) {
            // Gold users get 432000 seconds, five days; everyone else, including when no user is
            // loaded, gets 86400, one day.
            duration = App.getCurrentUser().getIsgold() == 1 ? 432000 : 86400;
        }
        SpUtils.getInstance().setBoolean(PrefKeys.SHOW_AD, false, duration);
    }

    public static void saveUserName(String name) {
        SpUtils.getInstance().setString(PrefKeys.USER_NAME, name);
    }

    public static void setSortOrder(SortType type) {
        SpUtils.getInstance().setInt(PrefKeys.SORT_ORDER, type.getValue());
    }

    public static void setVerifiedOnly(boolean enabled) {
        SpUtils.getInstance().setBoolean(PrefKeys.VERIFIED_ONLY, enabled);
    }

    public static boolean isSimGpsEnabled() {
        return SpUtils.getInstance().getBoolean(PrefKeys.SIM_GPS, false);
    }

    public static void setSimGpsEnabled(boolean enabled) {
        SpUtils.getInstance().setBoolean(PrefKeys.SIM_GPS, enabled);
    }

    public static boolean isAgreementAccepted() {
        return SpUtils.getInstance().getBoolean(PrefKeys.AGREEMENT_ACCEPTED, false);
    }

    public static void setAgreementAccepted(boolean accepted) {
        SpUtils.getInstance().setBoolean(PrefKeys.AGREEMENT_ACCEPTED, accepted);
    }

    public static boolean isShowPostMomentTip() {
        return SpUtils.getInstance().getBoolean(PrefKeys.POST_MOMENT_TIP, true);
    }

    public static boolean isShowImproveInfo() {
        // The stored flag is inverted relative to the name: setImproveInfoShown writes false,
        // after which this returns false.
        return SpUtils.getInstance().getBoolean(PrefKeys.IMPROVE_INFO_SHOWN, true);
    }

    public static void setImproveInfoShown() {
        SpUtils.getInstance().setBoolean(PrefKeys.IMPROVE_INFO_SHOWN, false);
    }

    public static boolean isOnlineFilter() {
        return SpUtils.getInstance().getBoolean(PrefKeys.ONLINE_FILTER, false);
    }

    public static void setOnlineFilter(boolean on) {
        SpUtils.getInstance().setBoolean(PrefKeys.ONLINE_FILTER, on);
    }

    public static boolean isDistanceFilter() {
        return SpUtils.getInstance().getBoolean(PrefKeys.DISTANCE_FILTER, false);
    }

    public static void setDistanceFilter(boolean on) {
        SpUtils.getInstance().setBoolean(PrefKeys.DISTANCE_FILTER, on);
    }

    public static boolean isVerifiedFilter() {
        return SpUtils.getInstance().getBoolean(PrefKeys.VERIFIED_FILTER, false);
    }

    public static void setVerifiedFilter(boolean on) {
        SpUtils.getInstance().setBoolean(PrefKeys.VERIFIED_FILTER, on);
    }
}
