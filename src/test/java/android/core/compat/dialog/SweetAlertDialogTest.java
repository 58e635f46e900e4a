/*
 * Tests SweetAlertDialog hosted on a plain AppCompatActivity. It checks which views each dialog
 * type shows, which listener a button runs, and when the dialog closes. Clicks are logged into a
 * shared list, so a test can tell a listener call from a plain dismissal. Each test builds and
 * shows its own dialog and then inspects views by id.
 */
package android.core.compat.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import com.telritix.hookupmeet.AppTestRunner;
import com.telritix.hookupmeet.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(AppTestRunner.class)
public class SweetAlertDialogTest {

    /**
     * Rebuilt before each test; every dialog in the test is attached to it.
     */
    private Activity activity;
    /**
     * Each listener call appends a tag, so an empty list means no listener ran.
     */
    private final List<String> clicks = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    /** The conversation list's delete question: the action sits on the "cancel" button. */
    private SweetAlertDialog deleteQuestion() {
        SweetAlertDialog dlg = new SweetAlertDialog(activity, SweetAlertDialog.WARNING_TYPE);
        // Text is set from resource ids as well as plain strings; both forms are used here.
        dlg.setContentText(R.string.ui_empty);
        dlg.setCancelText("Delete");
        dlg.setConfirmText("Cancel");
        dlg.setCancelClickListener(d -> clicks.add("delete"));
        dlg.setTitleText(R.string.dialog_ok);
        dlg.show();
        return dlg;
    }

    @Test
    public void cancelButtonRunsItsListenerAndCloses() {
        SweetAlertDialog dlg = deleteQuestion();
        Button cancel = dlg.findViewById(R.id.sweet_cancel);
        assertEquals(View.VISIBLE, cancel.getVisibility());
        assertEquals("Delete", cancel.getText().toString());
        // The cancel listener runs and the dialog closes, so both the log and isShowing are
        // checked.
        cancel.performClick();
        assertEquals("[delete]", clicks.toString());
        assertFalse(dlg.isShowing());
    }

    @Test
    public void confirmWithoutListenerOnlyCloses() {
        SweetAlertDialog dlg = deleteQuestion();
        // No confirm listener is set, so the click must only dismiss.
        dlg.findViewById(R.id.sweet_confirm).performClick();
        assertTrue(clicks.isEmpty());
        assertFalse(dlg.isShowing());
    }

    @Test
    public void progressTypeHasNoButtonsAndStaysOnBack() {
        SweetAlertDialog dlg = new SweetAlertDialog(activity, SweetAlertDialog.PROGRESS_TYPE);
        dlg.setTitleText("Loading");
        dlg.show();
        assertEquals(View.VISIBLE, dlg.findViewById(R.id.sweet_progress).getVisibility());
        assertEquals(View.GONE, dlg.findViewById(R.id.sweet_confirm).getVisibility());
        assertEquals(View.GONE, dlg.findViewById(R.id.sweet_cancel).getVisibility());
        // A progress dialog ignores back, so the user cannot close it while it shows.
        dlg.onBackPressed();
        assertTrue(dlg.isShowing());
    }

    @Test
    public void errorTypeShowsOnlyTheErrorIconAndOk() {
        SweetAlertDialog dlg = new SweetAlertDialog(activity, SweetAlertDialog.ERROR_TYPE);
        dlg.show();
        assertEquals(View.VISIBLE, dlg.findViewById(R.id.sweet_error).getVisibility());
        assertEquals(View.GONE, dlg.findViewById(R.id.sweet_success).getVisibility());
        // No confirm text is set, so the button keeps the label OK.
        assertEquals("OK", ((Button) dlg.findViewById(R.id.sweet_confirm)).getText().toString());
    }
}
