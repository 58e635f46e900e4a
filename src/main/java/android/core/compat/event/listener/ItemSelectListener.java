package android.core.compat.event.listener;

/**
 * Selection callback passing the chosen item plus an int.
 */
public interface ItemSelectListener<T> {

	public void onSelect(T mSelect, int msg);

}
