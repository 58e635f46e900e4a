/*
 * An empty class with no members, so an instance carries only its type.
 */
package android.core.compat.event;

public class NoticeEvent {

}
