/*
 * Five constants in a fixed order, with ordinal values zero to four.
 */
package android.core.compat.openpage;

@SuppressWarnings("all")
public enum PageAnim {
    none, present,slide,fade,zoom
}
