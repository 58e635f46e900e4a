/*
 * Has just an empty constructor and no fields, so instances carry only their type.
 */
package android.core.compat.event;

public class SyncEvent   {
    public SyncEvent() {
     }

}
