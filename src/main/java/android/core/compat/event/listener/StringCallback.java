/*
 * Single-method callback that delivers one String result to its receiver.
 */
package android.core.compat.event.listener;

public interface StringCallback {

	public void onResult(String msg);

}
