/*
 * Carries one string value fixed at construction. A null value is kept as null.
 */
package android.core.compat.event;

public class MessageEvent {
    private String value;
    public MessageEvent(String value) {
        this.value=value;
     }
     public String getValue()
     {return this.value;}
}
