/*
 * Single-method callback that delivers a boolean outcome to its receiver.
 */
package android.core.compat.event.listener;

public interface BooleanCallback {

	void onResult(boolean result);

}
