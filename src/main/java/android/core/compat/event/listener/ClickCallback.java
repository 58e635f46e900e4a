/*
 * Two-way callback for a confirm-or-cancel choice, with one method per outcome.
 */
package android.core.compat.event.listener;

public interface ClickCallback {

	void onConfirm();

	void onCancel();

}
