package android.core.compat.event.listener;

/**
 * Start and end arrive as strings; T is not used by the method.
 */
public interface RangeCallback<T> {

	public void onRangeChanged(String start, String end, int type, int step);

}
