/*
 * The constructor takes a string but stores nothing, so instances hold no state.
 */
package android.core.compat.event;

public class ConnectEvent {
    public ConnectEvent(String data) {
     }

}
