/*
 * Registration step where the user picks a location and the choice is written into the shared
 * App.pendingUser. Tapping the location row first asks for fine-location permission. Only if it is
 * granted does a picker open, seeded with the last code and path; saving stores code, city, state
 * and country and shows the path. Continue requires a non-empty code path on pendingUser, then
 * opens the "RegEmail" page. The activity registers on EventBus in onCreate, unregisters in
 * onDestroy, and finishes when a "Register" message is posted so the whole flow can be closed
 * together.
 */
package android.core.compat.register;

import android.Manifest;
import android.core.compat.app.App;
import android.core.compat.app.BaseActivity;
import android.core.compat.event.listener.BooleanCallback;
import android.core.compat.event.listener.LifecycleCallback;
import android.core.compat.constant.IntentKeys;
import android.core.compat.dialog.LocationChooseDataDialog;
import android.core.compat.dialog.PermissionRequestDialog;
import android.core.compat.event.MessageEvent;
import android.core.compat.util.CommaListUtils;
import android.core.compat.view.toastmsg.ToastMessage;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telritix.hookupmeet.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_register_address)
public class RegisterAddressActivity extends BaseActivity {

    /**
     * Null until the first save, so the picker's first opening receives a null path.
     */
    private String pathString;

    @ViewInject(R.id.rlLocation)
    private RelativeLayout rlLocation;
    @ViewInject(R.id.btnContinue)
    private Button btnContinue;
    @ViewInject(R.id.tvLocationCountry)
    private TextView tvLocationCountry;

    /**
     * Binds clicks on the three listed view ids to this method.
     */
    @Event({R.id.toolbar_rl_back, R.id.btnContinue, R.id.rlLocation})
    private void OnClick(View v) {
        switch (v.getId()) {
            case R.id.toolbar_rl_back:
				if (!isFinishing())
					finish();
                break;
            case R.id.btnContinue:
                next();
                break;
            // 手机定位
            case R.id.rlLocation:
                // A denied permission ends here with nothing opened and nothing stored.
                PermissionRequestDialog dialog = new PermissionRequestDialog(mContext, new BooleanCallback() {
                    @Override
                    public void onResult(boolean granted) {
                        if (!granted) {
                            return;
                        }
                        // Passing the current pathCode and pathString lets a reopened picker start
                        // at the previous choice.
                        LocationChooseDataDialog addressDialog = new LocationChooseDataDialog(mContext, pathCode, pathString, false);
                        addressDialog.setIncludeAll(false);
                        addressDialog.setCallback(new LifecycleCallback() {
                            @Override
                            public void onClose() {
                            }

                            @Override
                            public void onSave(Bundle extras) {
                                // pathCode is also written to pendingUser, which is the value that
                                // next() checks.
                                pathCode = extras.getString(IntentKeys.mapPathCode);
                                App.pendingUser.setCodepath(pathCode);
                                App.pendingUser.setCity(extras.getString(IntentKeys.mapCity));
                                App.pendingUser.setState(extras.getString(IntentKeys.mapState));
                                App.pendingUser.setCountry(extras.getString(IntentKeys.mapCountry));
                                // Built as "country,state,city", the form the picker splits on
                                // reopening. The trimming avoids showing dangling separators when
                                // trailing parts are empty.
                                pathString = App.pendingUser.getCountry() + ","
                                        + App.pendingUser.getState() + "," + App.pendingUser.getCity();
                                tvLocationCountry.setText(CommaListUtils.trimTrailingSeparators(pathString));
                            }
                        });
                        addressDialog.show();
                    }
                }, Manifest.permission.ACCESS_FINE_LOCATION);
                dialog.show();

                break;
        }
    }

    /**
     * Shared between the picker callback, which updates it, and the next opening of the picker,
     * which reads it.
     */
    private String pathCode;

    protected void initToolbar() {
        setToolBgAlpha(0.f);
        showTitle(2);
    }

    /**
     * Default thread mode delivers on the poster's thread. RegisterAgeActivity posts from a click
     * handler, so finish runs on the main thread.
     */
    @Subscribe
    public void onCloseActivityEvent(MessageEvent event) {
        if ("Register".equals(event.getValue())) finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        toolbar_rl_back.setVisibility(View.VISIBLE);
        toolbar_rl_none.setVisibility(View.INVISIBLE);

        // Registration must come before any "Register" post can reach this screen, and it is
        // paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);
        initToolbar();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back on key-down finishes directly, the same as the toolbar back button, and consumes
        // the event.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 下一步
     */
    private void next() {
        // Reads the static pendingUser, so a code path set earlier in the same process also lets
        // the user continue.
        if (TextUtils.isEmpty(App.pendingUser.getCodepath())) {
            ToastMessage.makeText(this, getString(R.string.enter_reg_location_error), ToastMessage.STYLE_ALERT).show();
            return;
        }
        openNextPage();
    }

    /**
     * Protected so that a subclass can route to another page.
     */
    protected void openNextPage() {
        openPage("RegEmail");
    }

}
