/*
 * Signs a user up, opens the premium purchase page, picks rlItem12 and tries buying with each of
 * the two payment options in turn. After each Buy tap it waits for the latest dialog to close,
 * which marks the attempt as over. It then checks that the page stays open and that neither the
 * local user nor the server's copy has premium (isgold 0). Finally it runs the main looper's fake
 * clock to check that the banner steps once per 5 s while open and stops after destroy.
 */
package android.core.compat.activity;

import android.core.compat.api.ApiClient;
import android.core.compat.app.App;
import android.core.compat.bean.UserBasicBean;
import android.os.Looper;

import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.telritix.hookupmeet.AppTestRunner;
import com.telritix.hookupmeet.R;
import com.telritix.hookupmeet.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static com.telritix.hookupmeet.Jobs.awaitWithClock;
import static com.telritix.hookupmeet.Jobs.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** Premium purchase: WeChat and Alipay cannot complete here, so the user stays without premium. */
@RunWith(AppTestRunner.class)
public class PaymentJobTest {
    /**
     * The signed-up user is the session the page and getUserInfo work with.
     */
    @Rule
    public ServerRule server = new ServerRule();

    @Test
    public void aPaymentAttemptLeavesTheUserWithoutPremium() throws Exception {
        UserBasicBean me = server.signUp("hal");
        ActivityController<PaymentActivity> controller = Robolectric.buildActivity(PaymentActivity.class).setup();
        PaymentActivity pay = controller.get();
        tap(pay.findViewById(R.id.rlItem12));
        tap(pay.findViewById(R.id.llWechat));
        tap(pay.findViewById(R.id.btnBuy));
        // Buy shows a dialog for the attempt, and it closing means the attempt has ended.
        awaitWithClock(() -> !ShadowDialog.getLatestDialog().isShowing());
        tap(pay.findViewById(R.id.llAlipay));
        tap(pay.findViewById(R.id.btnBuy));
        awaitWithClock(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertFalse(pay.isFinishing());
        assertEquals(0, App.getCurrentUser().getIsgold());
        // Reads the server's copy of the user with the session id, so the check does not rest on
        // the local user alone.
        UserBasicBean onServer = JSON.parseObject(ApiClient.getUserInfo(me.getSessionid()).getResult(), UserBasicBean.class);
        assertEquals(0, onServer.getIsgold());

        // the banner moves on every 5 s while the page is open, and stops with it
        ViewPager banner = pay.findViewById(R.id.view_page);
        int shown = banner.getCurrentItem();
        // Runs 5 s of posted work on the main looper, one banner step.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(shown + 1, banner.getCurrentItem());
        controller.pause().stop().destroy();
        // Ten seconds would be two more steps if the banner still ran after destroy.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(shown + 1, banner.getCurrentItem());
    }
}
