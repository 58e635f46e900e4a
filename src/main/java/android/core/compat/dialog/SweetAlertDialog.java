/*
 * Stores the title, content, button texts and listeners in fields, and refresh copies them onto
 * the views, choosing from the alert type which icon frame and buttons are visible. Setters may
 * run before the dialog is shown: until onCreate has looked up the views, refresh returns at once,
 * and onCreate's own refresh applies what was stored. Each setter returns the dialog so calls can
 * be chained.
 */
package android.core.compat.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.telritix.hookupmeet.R;

/**
 * Alert dialog in one of several types: an icon (error, success with an animated tick, warning or a
 * progress wheel), a title, an optional content text and up to two buttons. A button click runs its
 * listener, then closes the dialog.
 */
public class SweetAlertDialog extends Dialog implements View.OnClickListener {

    /**
     * Only ERROR, SUCCESS, WARNING and PROGRESS have an icon frame in refresh; NORMAL_TYPE,
     * CUSTOM_IMAGE_TYPE and any other number show no icon.
     */
    public static final int NORMAL_TYPE = 0;
    public static final int ERROR_TYPE = 1;
    public static final int SUCCESS_TYPE = 2;
    public static final int WARNING_TYPE = 3;
    public static final int CUSTOM_IMAGE_TYPE = 4;
    public static final int PROGRESS_TYPE = 5;

    public interface OnSweetClickListener {
        void onClick(SweetAlertDialog dialog);
    }

    private int alertType;
    private String titleText, contentText, confirmText, cancelText;
    private boolean showCancel;
    private OnSweetClickListener confirmListener, cancelListener;

    private TextView titleView, contentView;
    private Button confirmButton, cancelButton;
    private View errorFrame, successFrame, warningFrame, progressWheel;
    private SuccessTickView successTick;

    public SweetAlertDialog(Context context) {
        this(context, NORMAL_TYPE);
    }

    public SweetAlertDialog(Context context, int alertType) {
        super(context, R.style.alert_dialog);
        this.alertType = alertType;
        // A progress dialog stays until the code dismisses it.
        setCancelable(alertType != PROGRESS_TYPE);
        // Outside taps never close the dialog, whatever its type or cancelable setting.
        setCanceledOnTouchOutside(false);
    }

    /**
     * With mustAnswer the dialog cannot be closed by back or outside taps: only its buttons close it.
     */
    public SweetAlertDialog(Context context, int alertType, boolean mustAnswer) {
        this(context, alertType);
        // mustAnswer can only turn cancelling off; false keeps the two-argument constructor's
        // choice, so a progress dialog stays non-cancelable either way.
        if (mustAnswer) setCancelable(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_sweet_alert);
        titleView = (TextView) findViewById(R.id.sweet_title);
        contentView = (TextView) findViewById(R.id.sweet_content);
        confirmButton = (Button) findViewById(R.id.sweet_confirm);
        cancelButton = (Button) findViewById(R.id.sweet_cancel);
        errorFrame = findViewById(R.id.sweet_error);
        successFrame = findViewById(R.id.sweet_success);
        successTick = (SuccessTickView) findViewById(R.id.sweet_success_tick);
        warningFrame = findViewById(R.id.sweet_warning);
        progressWheel = findViewById(R.id.sweet_progress);
        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        // Must come after the lookups above: this is the point where values given to setters
        // before show reach the views.
        refresh();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs on each show, so the tick animates every time a success dialog appears
        // again.
        if (alertType == SUCCESS_TYPE) successTick.animateTick();
    }

    private void refresh() {
        if (titleView == null) return;
        titleView.setText(titleText);
        titleView.setVisibility(TextUtils.isEmpty(titleText) ? View.GONE : View.VISIBLE);
        contentView.setText(contentText);
        contentView.setVisibility(TextUtils.isEmpty(contentText) ? View.GONE : View.VISIBLE);
        // A null or empty confirm text falls back to the dialog_ok string.
        confirmButton.setText(TextUtils.isEmpty(confirmText) ? getContext().getString(R.string.dialog_ok) : confirmText);
        cancelButton.setText(cancelText);
        // A progress dialog hides both buttons and is also non-cancelable, so only code can close
        // it.
        cancelButton.setVisibility(showCancel && alertType != PROGRESS_TYPE ? View.VISIBLE : View.GONE);
        confirmButton.setVisibility(alertType == PROGRESS_TYPE ? View.GONE : View.VISIBLE);
        errorFrame.setVisibility(alertType == ERROR_TYPE ? View.VISIBLE : View.GONE);
        successFrame.setVisibility(alertType == SUCCESS_TYPE ? View.VISIBLE : View.GONE);
        warningFrame.setVisibility(alertType == WARNING_TYPE ? View.VISIBLE : View.GONE);
        progressWheel.setVisibility(alertType == PROGRESS_TYPE ? View.VISIBLE : View.GONE);
    }

    public SweetAlertDialog setTitleText(String text) {
        titleText = text;
        refresh();
        return this;
    }

    public SweetAlertDialog setTitleText(int resId) {
        return setTitleText(getContext().getString(resId));
    }

    public SweetAlertDialog setContentText(String text) {
        contentText = text;
        refresh();
        return this;
    }

    public SweetAlertDialog setContentText(int resId) {
        return setContentText(getContext().getString(resId));
    }

    public SweetAlertDialog setConfirmText(String text) {
        confirmText = text;
        refresh();
        return this;
    }

    public SweetAlertDialog setConfirmText(int resId) {
        return setConfirmText(getContext().getString(resId));
    }

    /**
     * Setting a cancel text also shows the cancel button.
     */
    public SweetAlertDialog setCancelText(String text) {
        cancelText = text;
        // Any non-null text, even an empty one, shows the cancel button; null hides it again.
        showCancel = text != null;
        refresh();
        return this;
    }

    public SweetAlertDialog setCancelText(int resId) {
        return setCancelText(getContext().getString(resId));
    }

    public SweetAlertDialog setConfirmClickListener(OnSweetClickListener listener) {
        // Setting a listener calls no refresh, since it changes no view.
        confirmListener = listener;
        return this;
    }

    public SweetAlertDialog setCancelClickListener(OnSweetClickListener listener) {
        cancelListener = listener;
        return this;
    }

    @Override
    public void onClick(View v) {
        // Only the two buttons use this listener, so any click not on confirm counts as cancel.
        OnSweetClickListener listener = v.getId() == R.id.sweet_confirm ? confirmListener : cancelListener;
        if (listener != null) listener.onClick(this);
        // The listener runs while the dialog is still open and may dismiss it itself, so this
        // check avoids a second dismiss; without a listener the click just closes the dialog.
        if (isShowing()) dismiss();
    }
}
