package android.core.compat.event.listener;

/**
 * Selection callback passing the chosen item and its position.
 */
public interface ItemSelectListener<T> {

	public void onSelect(T item, int position);

}
