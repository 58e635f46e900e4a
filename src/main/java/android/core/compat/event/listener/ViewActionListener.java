package android.core.compat.event.listener;

import android.view.View;

/**
 * Single callback for a value chosen in a view, with that value's label.
 */
public interface ViewActionListener {
	
	void onAction(View view, int value, String label);
}
