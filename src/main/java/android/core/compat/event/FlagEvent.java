package android.core.compat.event;

/**
 * The flag is fixed by the constructor. The default false is always overwritten.
 */
public class FlagEvent {

    private boolean flag = false;
    public FlagEvent(boolean flag) {
        this.flag=flag;
     }
     public boolean isFlag()
     {return this.flag;}

}
