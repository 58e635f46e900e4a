package android.core.compat.event;

/**
 * Whether the user is now blocked, fixed by the constructor. BlockDialog posts true after a successful block.
 */
public class BlockEvent {
   private  boolean blocked=false;
    public BlockEvent(boolean blocked) {
        this.blocked=blocked;
     }
     public boolean isBlocked()
     {return blocked;}

}
