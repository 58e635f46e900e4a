package android.core.compat.event.listener;

/**
 * The chosen values and their labels arrive as comma-joined strings, with the sum of the values
 * (the one value when one is chosen); T is not used by the method.
 */
public interface RangeCallback<T> {

	public void onSelectionChanged(String values, String labels, int valueSum, int position);

}
