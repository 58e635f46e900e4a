/*
 * Callback pair for saving a result Bundle or closing; T is not used by its methods.
 */
package android.core.compat.event.listener;

import android.os.Bundle;

public interface LifecycleCallback<T> {

	public void onSave(Bundle result);

	public void onClose();
}
