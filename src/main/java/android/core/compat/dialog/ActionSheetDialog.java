package android.core.compat.dialog;

import android.app.Dialog;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;

/**
 * Dialog that closes with a 300 ms exit: the container slides down by its own height while the
 * background fades out, then dismiss runs after the same delay. Clicks arrive through onClick,
 * which maps a view's id to an item position and reports it to the listener once the exit has
 * played. The dismissing flag is shared by every close path, so taps and the back key start at
 * most one exit.
 */
public class ActionSheetDialog extends Dialog implements View.OnClickListener {

    private OnItemClickListener listener;

    private View backgroundView;

    private LinearLayout container;

    private boolean dismissing;

    private boolean cancelable;

    private Flags state;

    private boolean hasCancelOption;

    /**
     * Once dismissing is set, every later call returns at once, so repeated taps or back presses
     * post a single delayed dismiss. Handler() binds to the calling thread's Looper, so this must
     * run on a thread that has one, such as the main thread.
     */
    public void dismissWithAnimation() {
        if (dismissing)
            return;
        else
            startExitAnimations();
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ActionSheetDialog.this.dismiss();
            }
        }, 300);
        dismissing = true;
    }

    @Override
    public void onClick(final View view) {
        // A click on id 10 is ignored entirely while the dialog is not cancelable.
        if (view.getId() == 10 && !cancelable) {
            return;
        }
        // The click is ignored only when the flag is enabled, a cancel option exists and id 101
        // was tapped. Every other click closes the dialog. Positions are id minus 101, so id 103
        // gives position 2. Ids 100 and 10 close without a callback.
        if (!this.state.enabled || !hasCancelOption || view.getId() != 101) {
            dismissWithAnimation();
            if (view.getId() != 100 && view.getId() != 10 && listener != null) {
                Handler handler = new Handler();
                // The listener is called 300 ms later, the same delay as the dismiss posted just
                // before, so it fires after the exit animation has played.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        listener.onItemClick(view.getId() - 100 - 1);
                    }
                }, 300);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back event is handled, and auto-repeats fall through. It plays the exit
        // animation instead of closing at once and returns true, so the default back handling is
        // skipped.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            dismissWithAnimation();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    protected ActionSheetDialog() {
        super(null);
    }

    private Animation createTranslateAnimation() {
        Animation translateAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 1f);
        translateAnimation.setDuration(300);
        // Fill-after keeps the end position, so the sheet stays off-screen until the delayed
        // dismiss removes the window.
        translateAnimation.setFillAfter(true);
        return translateAnimation;
    }

    private Animation createAlphaAnimation() {
        Animation alphaAnimation = new AlphaAnimation(1f, 0f);
        alphaAnimation.setDuration(300);
        alphaAnimation.setFillAfter(true);
        return alphaAnimation;
    }

    private void startExitAnimations() {
        container.startAnimation(createTranslateAnimation());
        backgroundView.startAnimation(createAlphaAnimation());
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    private class Flags {
        private Boolean enabled;
    }

}
