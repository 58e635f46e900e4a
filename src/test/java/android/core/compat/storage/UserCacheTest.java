/*
 * Checks that UserCache keeps a single user. After two saves, a fresh cache over the same
 * application loads only the second user, and clearing leaves nothing to load.
 */
package android.core.compat.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.core.compat.bean.UserBasicBean;

import com.telritix.hookupmeet.AppTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

@RunWith(AppTestRunner.class)
public class UserCacheTest {

    @Test
    public void keepsOneUserThroughSqliteAndClears() {
        UserCache cache = new UserCache(RuntimeEnvironment.getApplication());
        UserBasicBean first = new UserBasicBean();
        first.setUsercode("u1");
        first.setPassword("secret");
        cache.saveUser(first);
        UserBasicBean second = new UserBasicBean();
        second.setUsercode("u2");
        second.setNickname("Ann");
        cache.saveUser(second);

        // A new instance is used, so the user must come from SQLite and not from the first
        // instance's memory.
        UserBasicBean loaded = new UserCache(RuntimeEnvironment.getApplication()).loadUser();
        assertEquals("u2", loaded.getUsercode());
        assertEquals("Ann", loaded.getNickname());
        // The first user's password does not carry over to the second, which never had one.
        assertNull(loaded.getPassword());

        cache.clearUsers();
        assertNull(cache.loadUser());
    }
}
