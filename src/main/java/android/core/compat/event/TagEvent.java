/*
 * Declares no members, so an instance conveys nothing beyond its type.
 */
package android.core.compat.event;

public class TagEvent {


}
