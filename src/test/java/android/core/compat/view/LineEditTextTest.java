/*
 * Checks LineEditText's right-drawable listener. An ACTION_UP over the drawable at the right edge
 * reports a toggle, while a tap over the text does not. The listener flips the input type between
 * visible and hidden password.
 */
package android.core.compat.view;

import android.os.SystemClock;
import android.text.InputType;
import android.view.MotionEvent;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.telritix.hookupmeet.AppTestRunner;
import com.telritix.hookupmeet.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;

@RunWith(AppTestRunner.class)
public class LineEditTextTest {

    /**
     * Only an ACTION_UP is sent, with y fixed at 5 inside the 60-pixel height, and the down and
     * event times equal.
     */
    private static void tap(LineEditText view, float x) {
        long now = SystemClock.uptimeMillis();
        view.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, 5, 0));
    }

    /** The password dialogs' eye: each tap on the right drawable flips between shown and hidden text. */
    @Test
    public void eyeTapTogglesThePasswordInputType() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        final LineEditText password = new LineEditText(activity);
        // The drawable's intrinsic width sets the tap area at the right edge.
        password.setCompoundDrawablesWithIntrinsicBounds(null, null,
                ContextCompat.getDrawable(activity, R.drawable.icon_like_off), null);
        password.setDrawableRightListener((view, isShow) -> password.setInputType(isShow
                ? InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                : InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD));
        password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        // Laid out 400 wide, so x = 395 falls on the drawable and x = 10 on the text.
        password.layout(0, 0, 400, 60);

        tap(password, 10);
        // A tap over the text leaves the hidden password type unchanged.
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, password.getInputType());
        tap(password, 395);
        assertEquals(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, password.getInputType());
        // A second tap on the drawable flips isShow back, hiding the text again.
        tap(password, 395);
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, password.getInputType());
    }
}
