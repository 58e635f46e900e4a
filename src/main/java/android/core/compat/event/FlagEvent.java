package android.core.compat.event;

/**
 * Whether the local data is ready, fixed by the constructor. The default false is always overwritten.
 */
public class FlagEvent {

    private boolean success = false;
    public FlagEvent(boolean success) {
        this.success=success;
     }
     public boolean isSuccess()
     {return this.success;}

}
