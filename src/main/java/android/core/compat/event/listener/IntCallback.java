/*
 * Single-method callback that delivers one int value to its receiver.
 */
package android.core.compat.event.listener;

public interface IntCallback {

	void onValue(int result);

}
