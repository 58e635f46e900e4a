package android.core.compat.event;

/**
 * A profile opened from a list was liked (type 3) or passed or blocked (other types): the list updates
 * the row at position.
 */
public class BrowseEvent {
    private int position;
    private int type;

    public BrowseEvent(int position, int type) {
        this.position = position;
        this.type = type;
    }

    public int getPosition() {
        return position;
    }

    public int getType() {
        return type;
    }
}
