/*
 * Checks how App keeps the signed-in user both in memory and in UserCache. updateUser replaces the
 * user and saves it, but carries the current password over. mergeUser folds a fresh copy into the
 * current one without writing to the cache. getSafeUser hands out a copy with its credentials
 * cleared. Every test starts from the same user, saved by signIn with a password, social ids and
 * gift fields set.
 */
package android.core.compat.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.core.compat.bean.GiftNumberBean;
import android.core.compat.bean.UserBasicBean;
import android.core.compat.bean.UserGiftTopBean;
import android.core.compat.storage.UserCache;

import com.telritix.hookupmeet.AppTestRunner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(AppTestRunner.class)
public class AppUserStoreTest {

    /**
     * The gift beans are set so the merge test can tell a kept object from a replaced one.
     */
    @Before
    public void signIn() {
        UserBasicBean user = user("u1");
        user.setPassword("pw");
        user.setFacebookid("fb");
        user.setGoogletoken("gt");
        user.setRTgiftnumber(new GiftNumberBean());
        user.setRTtoponeuser(new UserGiftTopBean());
        App.updateUser(user);
    }

    private static UserBasicBean user(String code) {
        UserBasicBean user = new UserBasicBean();
        user.setUsercode(code);
        return user;
    }

    /**
     * Reads back what was actually persisted, separately from the in-memory current user.
     */
    private static UserBasicBean stored() {
        return new UserCache(App.getInstance()).loadUser();
    }

    @Test
    public void updateKeepsThePasswordAndSaves() {
        UserBasicBean fresh = user("u1");
        fresh.setNickname("Ann");
        App.updateUser(fresh);
        assertEquals("pw", App.getCurrentUser().getPassword());
        assertEquals("Ann", stored().getNickname());
        assertEquals("pw", stored().getPassword());
    }

    @Test
    public void mergeKeepsPasswordAndGiftFieldsWithoutSaving() {
        GiftNumberBean gifts = App.getCurrentUser().getRTgiftnumber();
        // The incoming user carries no password and no gift fields, so anything present afterwards
        // came from the current user.
        App.mergeUser(user("u1"));
        assertEquals("pw", App.getCurrentUser().getPassword());
        assertSame(gifts, App.getCurrentUser().getRTgiftnumber());
        assertNotNull(App.getCurrentUser().getRTtoponeuser());
        // The cached user still holds the value saved by signIn, which shows the merge wrote
        // nothing.
        assertEquals("fb", stored().getFacebookid());
    }

    @Test
    public void safeCopyDropsCredentials() {
        UserBasicBean safe = App.getSafeUser();
        assertEquals("u1", safe.getUsercode());
        assertNull(safe.getPassword());
        assertNull(safe.getFacebookid());
        assertNull(safe.getGoogletoken());
        // The current user keeps its password, so the safe copy is not the same object.
        assertEquals("pw", App.getCurrentUser().getPassword());
    }
}
