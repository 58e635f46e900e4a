/*
 * Carries one int position set by the constructor. Any int passes unchecked, negatives included.
 */
package android.core.compat.event;

public class PositionEvent {
    private int position = 0;

    public PositionEvent(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }


}
