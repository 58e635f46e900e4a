package android.core.compat.event;

/**
 * The flag is fixed by the constructor. BlockDialog posts it as true after a successful block.
 */
public class BlockEvent {
   private  boolean flag=false;
    public BlockEvent(boolean flag) {
        this.flag=flag;
     }
     public boolean isFlag()
     {return flag;}

}
