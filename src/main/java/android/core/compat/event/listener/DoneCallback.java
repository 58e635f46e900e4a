/*
 * Callback that carries no data and signals that some work has finished.
 */
package android.core.compat.event.listener;

public interface DoneCallback {

	void onDone();

}
