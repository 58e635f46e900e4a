/*
 * Exposes an int index through a getter. No constructor or setter assigns it, so it reads 0.
 */
package android.core.compat.event;

 public class IndexHolder {   private  int index;
    public int getIndex()
     {return this.index;}
}
