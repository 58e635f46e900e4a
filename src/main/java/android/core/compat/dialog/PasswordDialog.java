/*
 * A centred dialog that asks the user to re-enter their password before an action goes ahead.
 * Confirm needs at least six characters, and then compares the text with getPassword() on
 * App.getCurrentUser(). On a match it dismisses and calls the callback's onConfirm; otherwise it
 * shows an alert toast and stays open. Cancel dismisses and calls onCancel. The forgot-password
 * link dismisses and opens the "ResetPassword" page on the host BaseActivity. Every dismissal
 * first closes the keyboard through the host activity, so the context must be a BaseActivity. The
 * icon on the field switches between visible and masked input.
 */
package android.core.compat.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.core.compat.app.App;
import android.core.compat.app.BaseActivity;
import android.core.compat.event.listener.ClickCallback;
import android.core.compat.view.LineEditText;
import android.core.compat.view.toastmsg.ToastMessage;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.telritix.hookupmeet.R;

public class PasswordDialog extends Dialog {
    private Context context;
    private TextView titleText, contentText;
    private TextView forgotPasswordText;
    private Button confirmButton, cancelButton;
    private LineEditText passwordEdit;
    private ClickCallback callback;

    public PasswordDialog(Context context, int titleResId, int messageResId, ClickCallback callback) {
        super(context, R.style.StarsDialog);
        getWindow().setGravity(Gravity.CENTER);
        this.context = context;
        this.callback = callback;
        // Back presses and outside touches close the dialog through dismiss() without calling
        // onCancel. Only the cancel button reports a cancel.
        setCancelable(true);
        initViews(titleResId, messageResId);
    }

    private void initViews(int titleResId, int messageResId) {
        LayoutInflater inflater = (LayoutInflater.from(context));
        setCanceledOnTouchOutside(true);

        // The view is inflated with no parent, so the window width is set by hand below.
        View view = inflater.inflate(R.layout.dialog_password, null);

        setContentView(view);
        titleText = (TextView) view.findViewById(R.id.tvTitle);
        contentText = (TextView) view.findViewById(R.id.tvContent);
        forgotPasswordText = (TextView) view.findViewById(R.id.tvFGPassword);
        passwordEdit = (LineEditText) view.findViewById(R.id.letPassword);
        confirmButton = (Button) view.findViewById(R.id.btnConfirm);
        cancelButton = (Button) view.findViewById(R.id.btnCancle);

        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // 80% of the screen width; for example, 1080 px gives 864 px.
        params.width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.8);
        window.setAttributes(params);
        window.setBackgroundDrawableResource(R.drawable.bg_null);

        // A resource id of 0 keeps the text from the layout.
        if (titleResId != 0) {
            titleText.setText(titleResId);
        }

        if (messageResId != 0) {
            contentText.setText(messageResId);
        }

        forgotPasswordText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed, which closes the keyboard, before the page is opened on
                // the host activity.
                dismiss();
                ((BaseActivity) context).openPage("ResetPassword");
            }
        });

        passwordEdit.setDrawableRightListener(new LineEditText.DrawableRightListener() {
            @Override
            public void onDrawableRightClick(View view, boolean isShow) {

                // When isShow is true, the field shows plain text with a theme-tinted open-eye
                // icon. When false, it goes back to masked input with the closed icon.
                if (isShow) {
                    Drawable rightDrawable = context.getResources().getDrawable(R.drawable.icon_password_show);
                    // 调用 setBounds 方法来设定 左上右下 的位置，这里让图片保持原始大小
                    rightDrawable.setBounds(0, 0, rightDrawable.getIntrinsicWidth(), rightDrawable.getIntrinsicHeight());
                    rightDrawable.setColorFilter(ContextCompat.getColor(App.getInstance(), R.color.theme_color), PorterDuff.Mode.SRC_IN);
                    passwordEdit.setCompoundDrawablesWithIntrinsicBounds(null, null, rightDrawable, null);
                    passwordEdit.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {

                    Drawable rightDrawable = context.getResources().getDrawable(R.drawable.icon_password_close);
                    // 调用 setBounds 方法来设定 左上右下 的位置，这里让图片保持原始大小
                    rightDrawable.setBounds(0, 0, rightDrawable.getIntrinsicWidth(), rightDrawable.getIntrinsicHeight());
                    passwordEdit.setCompoundDrawablesWithIntrinsicBounds(null, null, rightDrawable, null);
                    passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dismiss runs before the callback, so the dialog is already closing when onCancel
                // runs.
                dismiss();
                if (callback != null) {
                    callback.onCancel();
                }
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String pwd = passwordEdit.getText().toString();

                // Length is checked before the password itself. "abc12" has 5 characters, so it
                // gets the length message and is never compared.
                if (!TextUtils.isEmpty(pwd) && pwd.length() >= 6) {

                    // A match closes the dialog and then calls onConfirm. A mismatch keeps it open
                    // and shows an alert toast.
                    if (pwd.equals(App.getCurrentUser().getPassword())) {
                        dismiss();
                        if (callback != null) {
                            callback.onConfirm();
                        }
                    } else {
                        ToastMessage.makeText((Activity) context, context.getString(R.string.error_password), ToastMessage.STYLE_ALERT).show();
                    }
                } else {
                    ToastMessage.makeText((Activity) context, context.getString(R.string.enter_reg_password_length), ToastMessage.STYLE_ALERT).show();
                }
            }
        });
    }

    /**
     * Every way of closing, including the cancel button and an outside touch, first hides the
     * keyboard through the host BaseActivity.
     */
    @Override
    public void dismiss() {
        ((BaseActivity) context).closeKeyboard();
        super.dismiss();
    }
}
