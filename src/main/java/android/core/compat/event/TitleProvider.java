/*
 * getTitle never returns, because throw null raises a NullPointerException on every call.
 */
package android.core.compat.event;

public class TitleProvider {
 public String getTitle(){
    throw null;
 }
}
