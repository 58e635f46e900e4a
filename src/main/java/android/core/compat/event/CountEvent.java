package android.core.compat.event;

/**
 * Holds the filter screen's type (its IntentKeys.inputType extra), fixed at construction. It has no
 * range check, so negatives pass through.
 */
public class CountEvent {
   private int type = 0;
    public CountEvent(int type) {
        this.type=type;
    }
     public int getType()
     {return type;}
}
