/*
 * Lists four durations, each tied to a fixed integer code from 1 to 4 that getValue returns.
 */
package android.core.compat.config.duration;

public enum DurationType {
    ONE_MONTH(1),
    THREE_MONTH(2),
    SIX_MONTH(3),
    ONE_YEAR(4);

    private  int value;
    private  DurationType(int value)
    {
        this.value=value;
    }
    public  int getValue()
    {
        return value;
    }
}
