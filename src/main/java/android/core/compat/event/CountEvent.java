package android.core.compat.event;

/**
 * Holds a count fixed at construction. It has no range check, so negatives pass through.
 */
public class CountEvent {
   private int count = 0;
    public CountEvent(int count) {
        this.count=count;
    }
     public int getCount()
     {return count;}
}
