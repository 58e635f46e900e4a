/*
 * Full-width dialog offering block, or block and report, for one user. Tapping the root view
 * closes it. Block calls ApiClient.blockUser while the host activity shows loading. On a SUCCESS
 * status it shows a message, posts BlockEvent(true) on the default EventBus and closes 1500 ms
 * later. Any other status, or a network error, shows an error message and leaves the dialog open.
 * Block and report opens ReportBlockDialog and closes this one, and closing always cancels a
 * pending request.
 */
package android.core.compat.dialog;

import android.app.Dialog;
import android.content.Context;
import android.core.compat.api.ApiClient;
import android.core.compat.api.ResultCallback;
import android.core.compat.app.BaseActivity;
import android.core.compat.bean.ResponseBean;
import android.core.compat.constant.ResponseCode;
import android.core.compat.event.BlockEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.telritix.hookupmeet.R;

import org.greenrobot.eventbus.EventBus;
import org.xutils.common.Callback;
import org.xutils.x;

public class BlockDialog extends Dialog implements View.OnClickListener {

    TextView blockButton;
    TextView blockAndReportButton;
    /**
     * Handle for the in-flight block request. dismiss uses it to cancel the request and then sets
     * it to null.
     */
    Callback.Cancelable request;
    private Context context;
    private View rootView;
    private String userCode;
    private int targetType;

    /**
     * context must be a BaseActivity, because blockUser casts it to show loading and messages. Any
     * other Context type fails with ClassCastException on the first tap on block. setupViews needs
     * the content view set first, which is why setContentView comes before it.
     */
    public BlockDialog(Context context, String userCode, int targetType) {
        super(context, R.style.StarsDialog);
        this.context = context;
        setContentView(R.layout.dialog_block);
        this.userCode = userCode;
        this.targetType = targetType;
        setCancelable(true);
        setupViews();
    }

    private void blockUser() {
        ((BaseActivity) context).ShowLoading();
        // Each tap starts a new request and overwrites the handle. Only the latest request is
        // cancelled by dismiss.
        request = ApiClient.blockUser(userCode, new ResultCallback<ResponseBean>() {
            @Override
            public void onSuccess(ResponseBean result) {
                ((BaseActivity) context).DismissLoading();
                if (result.getStatus() == ResponseCode.SUCCESS) {
                    ((BaseActivity) context).ShowTopMsg(R.string.feedback_post_success);
                    EventBus.getDefault().post(new BlockEvent(true));
                    // The dialog closes 1500 ms later rather than at once, so the success message
                    // stays on screen meanwhile. The close goes through the overridden dismiss,
                    // which also clears the request handle.
                    x.task().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            BlockDialog.this.dismiss();
                        }
                    }, 1500);

                } else {
                    ((BaseActivity) context).ShowSerErrorTopMsg(result.getStatus());
                }

            }

            @Override
            public void onError(Throwable ex, boolean b) {
                ((BaseActivity) context).DismissLoading();
                ((BaseActivity) context).ShowTopErrMsg(R.string.system_network_error);
            }

            @Override
            public void onFinished() {

            }
        });
    }

    private void setupViews() {
        // Makes the window as wide as the screen in pixels and swaps its background for bg_null,
        // so only the layout itself draws.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        int width = getContext().getResources().getDisplayMetrics().widthPixels;
        lp.width = width;
        window.setAttributes(lp);
        window.setBackgroundDrawableResource(R.drawable.bg_null);
        rootView = findViewById(R.id.rlRoot);
        blockButton = (TextView) findViewById(R.id.tvBlock);
        blockAndReportButton = (TextView) findViewById(R.id.tvBlockAndReport);
        blockButton.setOnClickListener(this);
        blockAndReportButton.setOnClickListener(this);
        rootView.setOnClickListener(this);
    }


    @Override
    public void dismiss() {
        super.dismiss();
        // A second dismiss finds the handle null and skips the cancel, so repeated closes are
        // harmless.
        if (request != null) {
            request.cancel();
            request = null;
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rlRoot:
                dismiss();
                break;
            case R.id.tvBlock:
                blockUser();
                break;
            case R.id.tvBlockAndReport:
                // The report dialog is shown before this one closes. Both use the same context,
                // userCode and targetType.
                new ReportBlockDialog(context, userCode, targetType).show();
                dismiss();
                break;
        }
    }

    @Override
    public void show() {
        super.show();

    }
}
