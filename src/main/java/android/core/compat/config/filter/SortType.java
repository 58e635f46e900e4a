/*
 * Lists three sort orders with the integer codes 1, 2 and 3, which getValue returns.
 */
package android.core.compat.config.filter;

public enum SortType {

    NEWEST(1),LAST_ONLINE(2),DISTANCE(3);
    private  int value;
    private SortType(int value)
    {
        this.value=value;
    }
    public  int getValue()
    {
        return value;
    }
}
