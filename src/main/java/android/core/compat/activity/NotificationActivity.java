/*
 * Shows the signed-in user's four notification preferences (chat, match, liked-me, system) as
 * switches and writes each toggle back to the cached current user. The stored values use 1 for on
 * and 2 for off, and any value other than 1 shows as off. Changes stay in memory until the screen
 * is destroyed. At that point the user is saved and a user-info sync is started. Without a current
 * user the screen closes at once.
 */
package android.core.compat.activity;

import android.core.compat.app.App;
import android.core.compat.app.BaseActivity;
import android.core.compat.service.ServiceLauncher;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;

import com.kyleduo.switchbutton.SwitchButton;
import com.telritix.hookupmeet.R;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(value = R.layout.activity_notification)
public class NotificationActivity extends BaseActivity {

    /**
     * Both toolbar buttons are wired here, but only the back button acts, by closing the screen; a
     * tap on the other does nothing.
     */
    @Event(value = {R.id.toolbar_rl_back, R.id.toolbar_rl_none})
    private void OnClick(View view) {
        if (view.getId() == R.id.toolbar_rl_back) {
            this.finish();
        }
    }

    @ViewInject(R.id.att_notic_sb_new_msg)
    SwitchButton act_notic_sb_new_msg;
    @ViewInject(R.id.att_notic_sb_new_match)
    SwitchButton act_notic_sb_new_match;
    @ViewInject(R.id.att_notic_sb_new_likeme)
    SwitchButton act_notic_sb_new_likeme;
    @ViewInject(R.id.att_notic_sb_new_sys_msg)
    SwitchButton act_notic_sb_new_sys_msg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setToolbarTitle(getString(R.string.set_notic));
        toolbar_rl_back.setVisibility(View.VISIBLE);
        toolbar_rl_none.setVisibility(View.INVISIBLE);
        // The switch setup below reads the current user many times, so with no signed-in user the
        // screen closes before any of those reads.
        if (App.getCurrentUser() == null) {
            this.finish();
            return;
        }

        // Only a stored value of exactly 1 checks a switch; 0, 2 or any other value leaves it off.
        if (App.getCurrentUser().getNoticechat() == 1) {
            act_notic_sb_new_msg.setChecked(true);
        } else {
            act_notic_sb_new_msg.setChecked(false);
        }
        if (App.getCurrentUser().getNoticematch() == 1) {
            act_notic_sb_new_match.setChecked(true);
        } else {
            act_notic_sb_new_match.setChecked(false);
        }
        if (App.getCurrentUser().getNoticelikeme() == 1) {
            act_notic_sb_new_likeme.setChecked(true);
        } else {
            act_notic_sb_new_likeme.setChecked(false);
        }

        if (App.getCurrentUser().getNoticesystem() == 1) {
            act_notic_sb_new_sys_msg.setChecked(true);
        } else {
            act_notic_sb_new_sys_msg.setChecked(false);
        }

        // The listeners are attached only after the initial setChecked calls, so loading the
        // stored state does not fire them and rewrite the user. Each toggle writes 1 when checked
        // and 2 when unchecked. For example, switching chat off stores 2, which shows as off the
        // next time the screen opens.
        act_notic_sb_new_msg.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    App.getCurrentUser().setNoticechat(1);
                } else {
                    App.getCurrentUser().setNoticechat(2);
                }
            }
        });

        // Each listener fetches the current user again on every toggle instead of keeping a
        // reference, so it always writes to whatever user object App holds at that moment.
        act_notic_sb_new_sys_msg.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    App.getCurrentUser().setNoticesystem(1);
                } else {
                    App.getCurrentUser().setNoticesystem(2);
                }
            }
        });

        act_notic_sb_new_match.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    App.getCurrentUser().setNoticematch(1);
                } else {
                    App.getCurrentUser().setNoticematch(2);
                }
            }
        });

        act_notic_sb_new_likeme.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    App.getCurrentUser().setNoticelikeme(1);
                } else {
                    App.getCurrentUser().setNoticelikeme(2);
                }
            }
        });

    }


    /**
     * Saving comes before the sync is started so that the sync sees the toggles made on this
     * screen. Both run before the superclass teardown.
     */
    @Override
    protected void onDestroy() {
        App.saveCurrentUser();
        ServiceLauncher.startSyncUserInfo(0);
        super.onDestroy();
    }
}
