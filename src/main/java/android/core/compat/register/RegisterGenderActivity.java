/*
 * Lets the user pick one of three gender rows during registration, shows the choice through row,
 * label and icon styling, and writes it to the shared App.pendingUser so later steps can read it.
 * Clicks arrive through the xUtils @Event binding on OnClick, which restyles all three rows at
 * once; continuing goes through next(), which starts RegisterAgeActivity. The screen registers
 * with EventBus in onCreate and unregisters in onDestroy, so a "Register" MessageEvent posted
 * while it is alive finishes it.
 */
package android.core.compat.register;

import android.content.Intent;
import android.core.compat.app.App;
import android.core.compat.app.BaseActivity;
import android.core.compat.event.MessageEvent;
import android.core.compat.view.toastmsg.ToastMessage;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.telritix.hookupmeet.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * Second registration step, after the nickname. Each row stores a gender code in App.pendingUser. A code of 0 means
 * nothing is chosen yet, and next() refuses to continue on 0.
 */
@ContentView(R.layout.activity_register_gender)
public class RegisterGenderActivity extends BaseActivity {

    @ViewInject(R.id.rlGenderMan)
    private View rlGenderMan;
    @ViewInject(R.id.rlGenderWoman)
    private View rlGenderWoman;
    @ViewInject(R.id.rlGenderCouple)
    private View rlGenderCouple;
    @ViewInject(R.id.tvGenderMan)
    private TextView tvGenderMan;
    @ViewInject(R.id.tvGenderWoman)
    private TextView tvGenderWoman;
    @ViewInject(R.id.tvGenderCouple)
    private TextView tvGenderCouple;
    @ViewInject(R.id.ivGenderMan)
    private ImageView ivGenderMan;
    @ViewInject(R.id.ivGenderWoman)
    private ImageView ivGenderWoman;
    @ViewInject(R.id.ivGenderCouple)
    private ImageView ivGenderCouple;

    /**
     * One handler serves all five bound ids. Each row case sets all three rows, not just its own,
     * so exactly one row looks selected after any row tap and the stored code matches the
     * highlighted row.
     */
    @Event({R.id.rlGenderMan, R.id.rlGenderWoman, R.id.rlGenderCouple, R.id.btnContinue, R.id.toolbar_rl_back})
    private void OnClick(View v) {
        switch (v.getId()) {
            case R.id.rlGenderMan:
                // needShowGenderTips returns false in this class, so this guard never stops the
                // change here. An override that returns true leaves both the styling and the
                // stored code untouched.
                if (needShowGenderTips()) {
                    return;
                }
                rlGenderMan.setSelected(true);
                rlGenderWoman.setSelected(false);
                rlGenderCouple.setSelected(false);
                tvGenderMan.setTextColor(ContextCompat.getColor(mContext, R.color.white));
                tvGenderWoman.setTextColor(ContextCompat.getColor(mContext, R.color.text_color_vice));
                tvGenderCouple.setTextColor(ContextCompat.getColor(mContext, R.color.text_color_vice));
                ivGenderMan.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.icon_man_s));
                ivGenderWoman.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.icon_woman_d));
                ivGenderCouple.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.icon_couple_d));
                // The rows write 1, 2 and 4, and none of them writes 0, so any successful row tap
                // satisfies the check in next().
                App.pendingUser.setGender(1);
                break;

            case R.id.rlGenderWoman:
                if (needShowGenderTips()) {
                    return;
                }
                rlGenderMan.setSelected(false);
                rlGenderWoman.setSelected(true);
                rlGenderCouple.setSelected(false);
                tvGenderMan.setTextColor(ContextCompat.getColor(mContext, R.color.text_color_vice));
                tvGenderWoman.setTextColor(ContextCompat.getColor(mContext, R.color.white));
                tvGenderCouple.setTextColor(ContextCompat.getColor(mContext, R.color.text_color_vice));
                ivGenderMan.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.icon_man_d));
                ivGenderWoman.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.icon_woman_s));
                ivGenderCouple.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.icon_couple_d));
                App.pendingUser.setGender(2);
                break;
            case R.id.rlGenderCouple:
                if (needShowGenderTips()) {
                    return;
                }
                rlGenderMan.setSelected(false);
                rlGenderWoman.setSelected(false);
                rlGenderCouple.setSelected(true);
                tvGenderMan.setTextColor(ContextCompat.getColor(mContext, R.color.text_color_vice));
                tvGenderWoman.setTextColor(ContextCompat.getColor(mContext, R.color.text_color_vice));
                tvGenderCouple.setTextColor(ContextCompat.getColor(mContext, R.color.white));
                ivGenderMan.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.icon_man_d));
                ivGenderWoman.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.icon_woman_d));
                ivGenderCouple.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.icon_couple_s));
                App.pendingUser.setGender(4);
                break;

            case R.id.btnContinue:
                next();
                break;

            case R.id.toolbar_rl_back:
                // Skips finish when the activity is already closing.
                if (!isFinishing()) {
                    finish();
                }
                break;

            default:
                break;
        }
    }

    public boolean needShowGenderTips(){
        return false;
    }

    private void next() {
        // Worked case: pressing continue without tapping a row leaves the code at 0 and only shows
        // the alert. After a tap on the woman row the code is 2 and the age screen opens.
        if (App.pendingUser.getGender() == 0) {
            ToastMessage.makeText(this, getString(R.string.enter_reg_gender_format_error), ToastMessage.STYLE_ALERT)
                    .show();
        } else {
            openNextPage();
        }
    }

    protected void initToolbar() {
        setToolBgAlpha(0);
        showTitle(2);
    }

    @Subscribe
    public void onCloseActivityEvent(MessageEvent event) {
        // The literal comes first, so a null event value compares false instead of throwing.
        if ("Register".equals(event.getValue())) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        toolbar_rl_back.setVisibility(View.VISIBLE);
        toolbar_rl_none.setVisibility(View.INVISIBLE);
        initToolbar();
        // EventBus holds the subscriber until the unregister in onDestroy. The two calls must stay
        // paired, or the finished activity stays reachable and keeps receiving events.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back on key down finishes the screen and returns true, consuming the key so the
        // superclass handling does not also run.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    protected void openNextPage() {
        // Unlike the nickname step, which routes by page name through openPage, this step starts
        // the age screen directly and stays in the stack beneath it.
        startActivity(new Intent(this, RegisterAgeActivity.class));
    }

}
