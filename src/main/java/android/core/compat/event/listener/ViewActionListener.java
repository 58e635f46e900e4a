package android.core.compat.event.listener;

import android.view.View;

/**
 * Single callback for view actions, keyed by an int action code.
 */
public interface ViewActionListener {
	
	void onAction(View view, int action, String content);
}
