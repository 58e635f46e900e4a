/*
 * Runs a two-step report flow for a target identified by targetId and targetType. The user first
 * taps one of seven reason rows, which sets reportType and swaps the list for a panel holding a
 * reason field and a submit button. Submit sends everything through ApiClient.report while a
 * loading indicator shows, and on success the dialog closes after a short pause. The pending
 * request handle is kept so that dismiss can cancel it. The context must be a BaseActivity,
 * because every message and loading call casts it.
 */
package android.core.compat.dialog;

import android.app.Dialog;
import android.content.Context;
import android.core.compat.api.ApiClient;
import android.core.compat.api.ResultCallback;
import android.core.compat.app.BaseActivity;
import android.core.compat.bean.ResponseBean;
import android.core.compat.constant.ResponseCode;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.telritix.hookupmeet.R;

import org.xutils.common.Callback;
import org.xutils.x;

public class ReportBlockDialog extends Dialog implements View.OnClickListener {
    private Context context;
    /**
     * -1 means no reason chosen yet; submitReport refuses to send while it holds that value.
     */
    private int reportType = -1;
    private String targetId;
    /**
     * Passed to ApiClient.report unchanged, alongside targetId.
     */
    private int targetType;
    private View rootView;
    /**
     * Handle of the in-flight report call; dismiss cancels it and clears it.
     */
    Callback.Cancelable request;

    LinearLayout reportItemsLayout;
    LinearLayout submitLayout;
    EditText reasonEdit;
    View itemType1, itemType2, itemType3, itemType4;
    private Button submitButton;

    public ReportBlockDialog(Context context, String targetId, int targetType) {
        super(context, R.style.StarsDialog);
        this.context = context;
        // The layout is set before initViews, whose findViewById calls need it.
        setContentView(R.layout.dialog_report_block);
        this.targetId = targetId;
        this.targetType = targetType;
        setCancelable(true);
        initViews();
    }


    private void initViews() {
        // The window is set to match parent and wrap content, then the explicit screen-width value
        // below overrides the width.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        Window dialogWindow = getWindow();
        // This local context from getContext() shadows the field and is used only to read display
        // metrics.
        Context context = getContext();
        WindowManager.LayoutParams params = dialogWindow.getAttributes();
        params.width = context.getResources().getDisplayMetrics().widthPixels;
        dialogWindow.setAttributes(params);
        dialogWindow.setBackgroundDrawableResource(R.drawable.bg_null);
        // Taps on the root view reach onClick and dismiss the dialog.
        rootView = findViewById(R.id.rlRoot);
        reportItemsLayout = (LinearLayout) findViewById(R.id.llReportItem);
        submitLayout = (LinearLayout) findViewById(R.id.llReportSubmit);
        reasonEdit = (EditText) findViewById(R.id.etReportReason);
        submitButton = (Button) findViewById(R.id.btnSubmit);
        itemType1 = findViewById(R.id.llReportItemType1);
        itemType2 = findViewById(R.id.llReportItemType2);
        itemType3 = findViewById(R.id.llReportItemType3);
        itemType4 = findViewById(R.id.llReportItemType4);
        // Reason rows 5 to 7 get only a click listener and are not kept in fields.
        findViewById(R.id.llReportItemType5).setOnClickListener(this);
        findViewById(R.id.llReportItemType6).setOnClickListener(this);
        findViewById(R.id.llReportItemType7).setOnClickListener(this);
        submitButton.setOnClickListener(this);
        itemType1.setOnClickListener(this);
        itemType2.setOnClickListener(this);
        itemType3.setOnClickListener(this);
        itemType4.setOnClickListener(this);

        rootView.setOnClickListener(this);

        // Every show of a new instance starts on the reason list, with the submit panel hidden.
        reportItemsLayout.setVisibility(View.VISIBLE);
        submitLayout.setVisibility(View.GONE);

        reasonEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Submit is enabled only while the reason text is non-empty. Before the first
                // edit, its state is whatever the layout declares.
                if (s.length() > 0) {
                    submitButton.setEnabled(true);
                } else {
                    submitButton.setEnabled(false);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    private void submitReport(String content) {
        // Without a chosen reason, the user sees an error message and no request is sent.
        if (reportType == -1) {
            ((BaseActivity) context).ShowTopErrMsg(R.string.reason_report_error);
            return;
        }
        ((BaseActivity) context).ShowLoading(context.getString(R.string.submitting));
        // content is the raw reason text; the returned Cancelable is stored so dismiss can stop
        // the call.
        request = ApiClient.report(this.targetId, this.targetType, reportType, content, new ResultCallback<ResponseBean>() {
            @Override
            public void onSuccess(ResponseBean data) {
                ((BaseActivity) context).DismissLoading();
                // Only ResponseCode.SUCCESS counts as success. It shows a confirmation and posts
                // dismiss 1500 ms later, so the dialog stays up meanwhile.
                if (data.getStatus() == ResponseCode.SUCCESS) {
                    ((BaseActivity) context).ShowTopMsg(R.string.feedback_post_success);
                    x.task().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dismiss();
                        }
                    }, 1500);
                } else {
                    ((BaseActivity) context).showSerErrorMsg(data.getStatus());
                }
            }

            // On error only the loading indicator is hidden. No message is shown and the dialog
            // stays on the submit panel, so the user can submit again.
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ((BaseActivity) context).DismissLoading();
            }

            @Override
            public void onFinished() {
            }
        });
    }

    @Override
    public void dismiss() {
        // Cancelling after super.dismiss also covers the root-tap and back paths, which leave a
        // request still running.
        super.dismiss();
        if (null != request) {
            request.cancel();
            request = null;
        }
    }

    @Override
    public void onClick(View v) {
        // Every reason row makes the same panel swap; they differ only in the reportType they
        // store, 1 to 7.
        switch (v.getId()) {
            case R.id.btnSubmit:
                submitReport(reasonEdit.getText().toString());
                break;
            case R.id.rlRoot:
                dismiss();
                break;
            case R.id.llReportItemType1:
                reportType = 1;
                reportItemsLayout.setVisibility(View.GONE);
                submitLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.llReportItemType2:
                reportType = 2;
                reportItemsLayout.setVisibility(View.GONE);
                submitLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.llReportItemType3:
                reportType = 3;
                reportItemsLayout.setVisibility(View.GONE);
                submitLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.llReportItemType4:
                reportType = 4;
                reportItemsLayout.setVisibility(View.GONE);
                submitLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.llReportItemType5:
                reportType = 5;
                reportItemsLayout.setVisibility(View.GONE);
                submitLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.llReportItemType6:
                reportType = 6;
                reportItemsLayout.setVisibility(View.GONE);
                submitLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.llReportItemType7:
                reportType = 7;
                reportItemsLayout.setVisibility(View.GONE);
                submitLayout.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Adds nothing beyond Dialog.show.
     */
    @Override
    public void show() {
        super.show();
    }
}
