/*
 * Tests the AppPrefs quotas, which depend on the current user's verifystate and isgold. The signIn
 * helper sets these by replacing the app's current user. Free uses are spent first. Verified users
 * then get three uses a day, with an expiry stored alongside the count. The pop count starts at a
 * daily default that depends on gold status.
 */
package android.core.compat.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.core.compat.app.App;
import android.core.compat.bean.UserBasicBean;
import android.core.compat.constant.PrefKeys;
import android.core.compat.spcache.SpUtils;

import com.telritix.hookupmeet.AppTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(AppTestRunner.class)
public class AppPrefsTest {

    private static void signIn(int verifystate, int isgold) {
        UserBasicBean user = new UserBasicBean();
        user.setUsercode("u1");
        user.setVerifystate(verifystate);
        user.setIsgold(isgold);
        App.updateUser(user);
    }

    @Test
    public void freeUsesGoFirstThenOnlyVerifiedUsersGetThreeADay() {
        signIn(0, 0);
        // One free use is stored in the shared SpUtils preferences.
        SpUtils.getInstance().setInt(PrefKeys.FREE_COUNT, 1);
        assertTrue(AppPrefs.canUseFeature("peer"));
        assertEquals(0, AppPrefs.getFreeCount());
        // Once the free use is spent, an unverified user (verifystate 0) has no other quota.
        assertFalse(AppPrefs.canUseFeature("peer"));

        // With verifystate 2 the daily quota of three applies, and the fourth use is refused.
        signIn(2, 0);
        assertTrue(AppPrefs.canUseFeature("peer"));
        assertTrue(AppPrefs.canUseFeature("peer"));
        assertTrue(AppPrefs.canUseFeature("peer"));
        assertFalse(AppPrefs.canUseFeature("peer"));
        // The expiry is stored under the count key with the suffix "#expires" in the "app_prefs"
        // preferences.
        long expires = App.getInstance().getSharedPreferences("app_prefs", 0).getLong(PrefKeys.VERIFY_COUNT + "#expires", 0);
        // The expiry modulo 86400000 is its offset from the last UTC midnight. A value within a
        // second either side of zero counts as midnight.
        long pastMidnight = expires % 86400000L;
        assertTrue("quota ends at a UTC midnight", pastMidnight < 1000 || pastMidnight > 86399000);
    }

    @Test
    public void popCountStartsAtTheDayDefaultAndStopsAtZero() {
        signIn(0, 0);
        assertEquals(4, AppPrefs.getPopCount());
        // Five decrements from 4 must stop at 0 instead of going negative.
        for (int i = 0; i < 5; i++) AppPrefs.decrementPopCount();
        assertEquals(0, AppPrefs.getPopCount());

        // Clearing the preferences stops the non-gold count of 0 from carrying over to the gold
        // user.
        SpUtils.getInstance().clearAll();
        signIn(0, 1);
        // A gold user (isgold 1) starts at 9.
        assertEquals(9, AppPrefs.getPopCount());
        AppPrefs.decrementPopCount();
        assertEquals(8, AppPrefs.getPopCount());
    }
}
