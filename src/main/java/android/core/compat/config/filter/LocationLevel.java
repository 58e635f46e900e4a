/*
 * Lists three location levels with the integer codes 2, 3 and 4, which getValue returns.
 */
package android.core.compat.config.filter;

 public enum  LocationLevel {
    Country(2),State(3),City(4);

    private  int value;
    private LocationLevel(int value)
    {
          this.value=value;
    }
    public  int getValue()
    {
        return value;
    }

}
