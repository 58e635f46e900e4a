/*
 * Registration step for the birth date. onCreate pre-fills pendingUser with age 25 and a birthday
 * 25 years before today, and shows that birthday. The date picker limits the choice to between 100
 * and 18 years before today and writes the age and formatted birthday back into pendingUser.
 * Continue with an age under 18 shows an error dialog. Confirming it posts "Register" on EventBus,
 * which closes every subscribed registration step, and finishes this one. Otherwise Continue opens
 * RegisterAddressActivity.
 */
package android.core.compat.register;

import android.content.Intent;
import android.core.compat.app.App;
import android.core.compat.app.BaseActivity;
import android.core.compat.dialog.SweetAlertDialog;
import android.core.compat.event.MessageEvent;
import android.core.compat.util.DateUtils;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.telritix.hookupmeet.R;

import java.util.Calendar;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_register_age)
public class RegisterAgeActivity extends BaseActivity {

    @ViewInject(R.id.btnContinue)
    private Button btnContinue;
    @ViewInject(R.id.tvAge)
    private TextView tvAge;

    @Event({R.id.toolbar_rl_back, R.id.btnContinue, R.id.llAge})
    private void OnClick(View v) {
        switch (v.getId()) {
            case R.id.toolbar_rl_back:
                if (!isFinishing()) finish();
                break;
            case R.id.btnContinue:
                // The check reads pendingUser's stored age, not tvAge's text, so a cleared label
                // alone does not block continuing.
                if (App.pendingUser.getAge() < 18) {
                    showErrorMsg(R.string.age_too_small, new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            // Every registration activity subscribed to "Register", this one
                            // included, finishes on this post, ending the whole flow.
                            EventBus.getDefault().post(new MessageEvent("Register"));
                            finish();
                        }
                    });
                    return;
                }
                openNextPage();
                break;
            case R.id.llAge:
                showDatePickDlg();
                break;
        }
    }

    private void initData() {
        // The age is set directly to match the birthday computed below, so Continue works without
        // ever opening the picker.
        App.pendingUser.setAge(25);
        Calendar today = Calendar.getInstance();
        today.setTime(new Date());
        Calendar birthday = Calendar.getInstance();
        // Calendar is lenient, so a today of February 29 becomes March 1 when the year 25 back is
        // not a leap year. The time-of-day fields keep the current time.
        birthday.set(today.get(Calendar.YEAR) - 25, today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
        App.pendingUser.setBirthday(DateUtils.formatDate(birthday.getTime()));
        tvAge.setText(App.pendingUser.getBirthday());
    }

    protected void initToolbar() {
        setToolBgAlpha(0.f);
        showTitle(2);
    }

    @Subscribe
    public void onCloseActivityEvent(MessageEvent event) {
        if ("Register".equals(event.getValue())) finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        toolbar_rl_back.setVisibility(View.VISIBLE);
        toolbar_rl_none.setVisibility(View.INVISIBLE);

        initToolbar();
        EventBus.getDefault().register(this);

        // Runs on every creation, so a recreated activity resets pendingUser's age and birthday to
        // the defaults.
        initData();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    protected void openNextPage() {
        startActivity(new Intent(this, RegisterAddressActivity.class));
    }

    /**
     * Public and overridable; it sets both the title strip and the body background of the picker.
     */
    public int getTimePickerViewBg() {
        return ContextCompat.getColor(mContext, R.color.white);
    }

    protected void showDatePickDlg() {
        Calendar today = Calendar.getInstance();
        today.setTime(new Date());
        Calendar earliest = Calendar.getInstance();
        // Earliest selectable date is 100 years back on the same month and day; latest is 18 years
        // back.
        earliest.set(today.get(Calendar.YEAR) - 100, today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
        Calendar latest = Calendar.getInstance();
        latest.set(today.get(Calendar.YEAR) - 18, today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
        Calendar selected = Calendar.getInstance();
        // If the stored birthday is missing or unparseable, the picker opens at the latest allowed
        // date, 18 years ago.
        Date date = DateUtils.parseDate(App.pendingUser.getBirthday());
        if (date != null) {
            selected.setTime(date);
        } else {
            selected.setTime(latest.getTime());
        }
        TimePickerBuilder timePickerBuilder = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                // The age is stored before the check, so an under-18 pick clears the label but
                // leaves the young age in pendingUser, and Continue then shows the error dialog.
                App.pendingUser.setAge(DateUtils.getAgeInYears(date));
                App.pendingUser.setBirthday(DateUtils.formatDate(date));
                if (App.pendingUser.getAge() >= 18) {
                    tvAge.setText(App.pendingUser.getBirthday());
                } else {
                    tvAge.setText("");
                }
            }
        });
        // Order is year, month, day, hour, minute, second; only the three date columns are shown.
        timePickerBuilder.setType(new boolean[]{true, true, true, false, false, false});
        timePickerBuilder.setCancelText(getString(R.string.cancel));
        timePickerBuilder.setSubmitText(getString(R.string.confirm));
        timePickerBuilder.setContentTextSize(20);
        timePickerBuilder.setSubCalSize(20);
        timePickerBuilder.setOutSideCancelable(true);
        timePickerBuilder.isCyclic(false);
        timePickerBuilder.setTextColorCenter(ContextCompat.getColor(mContext, R.color.text_color));
        timePickerBuilder.setTitleColor(ContextCompat.getColor(mContext, R.color.text_color));
        timePickerBuilder.setSubmitColor(ContextCompat.getColor(mContext, R.color.theme_color_vice));
        timePickerBuilder.setCancelColor(ContextCompat.getColor(mContext, R.color.text_color));
        timePickerBuilder.setTitleBgColor(getTimePickerViewBg());
        timePickerBuilder.setBgColor(getTimePickerViewBg());
        timePickerBuilder.isDialog(false);
        timePickerBuilder.setDate(selected);
        // Bounds the wheels to the range computed above.
        timePickerBuilder.setRangDate(earliest, latest);
        timePickerBuilder.build().show();
    }

}
