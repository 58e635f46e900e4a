package android.core.compat.event;

/**
 * The constructor discards every argument. The object keeps none of those values.
 */
public class MediaItem {

    public MediaItem(String title, String Imgurl, String coverUri, int width, int height, String mimeType) {
    }


}
