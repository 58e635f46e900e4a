/*
 * Checks that UILoadingView shows one state view at a time over the content it holds. Loading
 * hides the content, and an error or custom view replaces the previous state view. showContent
 * removes the state view and shows the content again.
 */
package android.core.compat.view;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.telritix.hookupmeet.AppTestRunner;
import com.telritix.hookupmeet.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(AppTestRunner.class)
public class UILoadingViewTest {

    @Test
    public void showsOneStateAtATimeOverItsContent() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        UILoadingView view = new UILoadingView(activity);
        TextView content = new TextView(activity);
        view.addView(content);
        // The counter is an array so that the click lambdas can increase it.
        final int[] retries = {0};

        view.showLoading();
        assertEquals(View.GONE, content.getVisibility());
        assertEquals(View.VISIBLE, view.findViewById(R.id.ui_loading_wheel).getVisibility());

        view.showNetworkError(v -> retries[0]++);
        // The error view replaces the loading wheel instead of stacking on it.
        assertNull(view.findViewById(R.id.ui_loading_wheel));
        view.findViewById(R.id.ui_loading_error).performClick();
        assertEquals(1, retries[0]);

        view.showCustom(v -> retries[0]++);
        assertNull(view.findViewById(R.id.ui_loading_error));
        // The custom view replaces the error view, leaving the content and one state view.
        assertEquals(2, view.getChildCount());
        // The state view is added after the content, so it sits at index 1.
        view.getChildAt(1).performClick();
        assertEquals(2, retries[0]);

        view.showContent();
        assertEquals(View.VISIBLE, content.getVisibility());
        assertEquals(1, view.getChildCount());
        // The content must be the same view object as before.
        assertTrue(view.getChildAt(0) == content);
    }
}
